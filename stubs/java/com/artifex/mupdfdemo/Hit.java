package com.artifex.mupdfdemo;

/**
 * Stand-in for MuPDF's Hit (MuPDF is a native renderer no registry serves): what a tap on a page
 * hit. The plain stand-in pages have nothing to hit.
 */
public enum Hit {
    Nothing
}
