/*
 * Holds the application's JPush message permission name as a constant.
 */
package com.tc.sport;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.tc.sport.permission.JPUSH_MESSAGE";
    }
}
