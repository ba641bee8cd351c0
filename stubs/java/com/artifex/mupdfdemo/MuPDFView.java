package com.artifex.mupdfdemo;

/**
 * Stand-in for MuPDF's MuPDFView (MuPDF is a native renderer no registry serves): what every page
 * view of the reader is.
 */
public interface MuPDFView {

    void releaseBitmaps();
}
