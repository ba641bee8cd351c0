/*
 * Opens a database named test_db through DatabaseHelper and closes it at once, using the helper's
 * default version in createDatabase and version 2 in updateDatabase. Each call builds its own
 * helper, so nothing stays open between calls.
 */
package com.tc.sport.util;

import android.content.Context;

public class DBUtil {

    Context context;

    public DBUtil(Context context) {
        this.context = context;
    }

    public void createDatabase() {
        DatabaseHelper databaseHelper = new DatabaseHelper(context, "test_db");
        databaseHelper.getReadableDatabase();
        databaseHelper.close();
    }

    public void updateDatabase() {
        DatabaseHelper databaseHelper = new DatabaseHelper(context, "test_db", 2);
        databaseHelper.getReadableDatabase();
        databaseHelper.close();
    }
}
