package com.obvovex.robert.nyagendia;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the song database that the app ships in assets/test.db. It lives in the same file that
 * AppPreferences' restore writes, so a restore replaces what every screen reads.
 */
public class Connection {
    private static final String DB_PATH = "/data/data/com.obvovex.robert.nyagendia/databases/";
    private static final String DB_NAME = "test.db";
    private final Context context;
    private SQLiteDatabase database;

    public Connection(Context context) {
        this.context = context;
    }

    /**
     * Copies the bundled database only while no database file exists yet, so favourites, notes
     * and edits survive later calls.
     */
    public void copyDataBase() throws IOException {
        File file = new File(DB_PATH + DB_NAME);
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        InputStream input = context.getAssets().open(DB_NAME);
        OutputStream output = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = input.read(buffer)) > 0) {
                output.write(buffer, 0, bytesRead);
            }
        } finally {
            input.close();
            output.close();
        }
    }

    public boolean checkDataBase() {
        return new File(DB_PATH + DB_NAME).exists();
    }

    public void openDataBase() {
        database = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public SQLiteDatabase getWritableDatabase() {
        return database;
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }
}
