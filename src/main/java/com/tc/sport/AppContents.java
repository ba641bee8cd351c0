package com.tc.sport;

/**
 * Keys of the "config" preferences that SPHelper keeps.
 */
public final class AppContents {

    public static final String USER_IDENT = "userIdent";
    public static final String FIRST_ENTER = "firstEnter";

    private AppContents() {
    }
}
