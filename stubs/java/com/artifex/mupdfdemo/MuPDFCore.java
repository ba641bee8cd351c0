package com.artifex.mupdfdemo;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for MuPDF's MuPDFCore (MuPDF is a native renderer no registry serves). It renders
 * nothing: it opens a PDF file, refusing with an Exception a file that does not start with
 * "%PDF-", and counts its pages as the "/Type /Page" objects in it (not "/Pages").
 */
public class MuPDFCore {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final int pageCount;

    public MuPDFCore(Context context, String filename) throws Exception {
        String text;
        InputStream in = new FileInputStream(filename);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            text = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        } finally {
            in.close();
        }
        if (!text.startsWith("%PDF-")) {
            throw new Exception("Cannot open document: not a PDF file");
        }
        int count = 0;
        Matcher matcher = PAGE.matcher(text);
        while (matcher.find()) {
            count++;
        }
        pageCount = count;
    }

    public int countPages() {
        return pageCount;
    }

    /** Nothing native to free here. */
    public void onDestroy() {
    }
}
