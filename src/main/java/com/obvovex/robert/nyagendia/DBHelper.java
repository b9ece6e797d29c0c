/*
 * Data access for the songs database through a Connection object. Every query method follows the
 * same cycle: check that the database exists with checkDataBase, open it, run one statement on the
 * writable database, then close the cursor, database and connection, so no handle stays open
 * between calls. When the check fails, read methods return an empty array and write methods do
 * nothing. Song rows from the nyagendia table are mapped column by column into SongsInfo objects.
 * Favourites live in a separate favorite table keyed by songid, and display settings in a settings
 * table.
 */
package com.obvovex.robert.nyagendia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class DBHelper{

    /**
     * Scratch field reused by the song readers; each row gets a fresh instance, so returned arrays
     * never share entries.
     */
    private SongsInfo songsInfo;
    private Connection connection;
    private SettingsInfo settings;

    /**
     * Runs copyDataBase on every construction. An IOException is only printed and construction
     * still succeeds, leaving later calls to their checkDataBase guard.
     */
    public DBHelper(Context context) {

        connection =  new Connection(context);
        try {
            connection.copyDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts only id, title and stanza taken from the map; a missing key becomes a null value,
     * and the other columns are left to the table's defaults.
     */
    public void insertSong(HashMap<String, String> queryValues) {

        if (connection.checkDataBase()) {
            connection.openDataBase();
            SQLiteDatabase database = connection.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("id", queryValues.get("id"));
            values.put("title", queryValues.get("title"));
            values.put("stanza", queryValues.get("stanza"));
            database.insert("nyagendia", null, values);
            database.close();
            connection.close();
        }
    }

    public SongsInfo[] getAllSongs() {

        ArrayList<SongsInfo> songsList = new ArrayList<>();

        // The column order here fixes the cursor indexes 0 to 9 read below, so both must change
        // together.
        String selectQuery = "SELECT  id, title, stanza, midi,eng_title,eng_number,doh, author, topic, notes FROM nyagendia ORDER BY id ASC";

        // If the database check fails, the empty list yields a zero-length array, never null.
        if (connection.checkDataBase()) {
            connection.openDataBase();
            SQLiteDatabase database = connection.getWritableDatabase();
            Cursor cursor = database.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    songsInfo = null;
                    songsInfo = new SongsInfo();
                    songsInfo.setId(cursor.getString(0));
                    songsInfo.setTitle(cursor.getString(1));
                    songsInfo.setStanza(cursor.getString(2));
                    songsInfo.setMidi(cursor.getString(3));
                    songsInfo.setEnglishTitle(cursor.getString(4));
                    songsInfo.setEngNumber(cursor.getString(5));
                    songsInfo.setDoh(cursor.getString(6));
                    songsInfo.setAuthor(cursor.getString(7));
                    songsInfo.setTopic(cursor.getString(8));
                    songsInfo.setNotes(cursor.getString(9));
                    songsList.add(songsInfo);
                } while (cursor.moveToNext());
            }
            cursor.close();
            database.close();
            connection.close();
        }
        // The local array shadows the songsInfo field; it is sized to the list so toArray fills it
        // in place.
        SongsInfo[] songsInfo = new SongsInfo[songsList.size()];
        songsList.toArray(songsInfo);
        return songsInfo;
    }

    public SongsInfo[] searchSongs(String searchItem) {

        ArrayList<SongsInfo> songsList = new ArrayList<>();

        // The id is bound as a parameter and compared exactly, so "12" matches only id 12, never
        // 120 or 112; an unknown id yields an empty array.
        String selectQuery = "SELECT  id, title, stanza, midi, eng_title,eng_number,doh, author, topic, notes FROM nyagendia WHERE id=?";

        if (connection.checkDataBase()) {
            connection.openDataBase();
            SQLiteDatabase database = connection.getWritableDatabase();
            Cursor cursor = database.rawQuery(selectQuery, new String[]{searchItem});

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    songsInfo = null;
                    songsInfo = new SongsInfo();
                    songsInfo.setId(cursor.getString(0));
                    songsInfo.setTitle(cursor.getString(1));
                    songsInfo.setStanza(cursor.getString(2));
                    songsInfo.setMidi(cursor.getString(3));
                    songsInfo.setEnglishTitle(cursor.getString(4));
                    songsInfo.setEngNumber(cursor.getString(5));
                    songsInfo.setDoh(cursor.getString(6));
                    songsInfo.setAuthor(cursor.getString(7));
                    songsInfo.setTopic(cursor.getString(8));
                    songsInfo.setNotes(cursor.getString(9));

                    // Adding song to list
                    songsList.add(songsInfo);
                } while (cursor.moveToNext());
            }
            // closing connection
            cursor.close();
            database.close();
            connection.close();
        }

        SongsInfo[] songsInfo = new SongsInfo[songsList.size()];
        songsList.toArray(songsInfo);
        return songsInfo;
    }

    public void updateSong(int id, String title, String stanza) {

        // Values are spliced into the SQL text, with each apostrophe turned into a backtick so the
        // quoted literals stay closed: "Don't" is stored as "Don`t".
        String updateSQL = "UPDATE nyagendia SET title='" + title.replace("'", "`") + "', stanza='" + stanza.replace("'", "`") + "' WHERE id=" + id;

        if (connection.checkDataBase()) {
            connection.openDataBase();
            SQLiteDatabase database = connection.getWritableDatabase();
            // execSQL returns nothing, so the caller cannot tell whether a row matched the id.
            database.execSQL(updateSQL);
            database.close();
            connection.close();
        }
    }

    public void addNote(int id, String notes) {

        // The note is bound as a parameter, so any text, quotes included, is stored unchanged; the
        // id is an int and goes straight into the text.
        String updateSQL = "UPDATE nyagendia SET notes=? WHERE id=" + id;

        if (connection.checkDataBase()) {
            connection.openDataBase();
            SQLiteDatabase database = connection.getWritableDatabase();
            database.execSQL(updateSQL, new Object[]{notes});
            database.close();
            connection.close();

        }
    }

    public SongsInfo[] getFavorites() {

        ArrayList<SongsInfo> songsList = new ArrayList<SongsInfo>();

        // Joins each song to its favorite row and keeps those with isfavorite=1, ordered by id.
        String selectQuery = "SELECT id, title, stanza,midi, eng_title,eng_number,doh,author, topic,notes, favorite.songid FROM nyagendia , favorite WHERE favorite.songid = nyagendia.id AND favorite.isfavorite=1 ORDER BY id ASC";
        if (connection.checkDataBase()) {
            connection.openDataBase();
            SQLiteDatabase database = connection.getWritableDatabase();
            Cursor cursor = database.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    songsInfo = null;
                    songsInfo = new SongsInfo();
                    songsInfo.setId(cursor.getString(0));
                    songsInfo.setTitle(cursor.getString(1));
                    songsInfo.setStanza(cursor.getString(2));
                    songsInfo.setMidi(cursor.getString(3));
                    songsInfo.setEnglishTitle(cursor.getString(4));
                    songsInfo.setEngNumber(cursor.getString(5));
                    songsInfo.setDoh(cursor.getString(6));
                    songsInfo.setAuthor(cursor.getString(7));
                    songsInfo.setTopic(cursor.getString(8));
                    songsInfo.setNotes(cursor.getString(9));
                    songsList.add(songsInfo);
                } while (cursor.moveToNext());
            }
            cursor.close();
            database.close();
            connection.close();
        }
        SongsInfo[] songsInfo = new SongsInfo[songsList.size()];
        songsList.toArray(songsInfo);
        return songsInfo;
    }

    /**
     * Reads the flag of every favorite row for the id and keeps the last one. When there is no
     * row, the value stays 0 and the result is false; any non-zero value counts as true.
     */
    public boolean isFavorite(int id) {

        int favorite = 0;

        String selectQuery = "SELECT isfavorite FROM favorite WHERE songid = " + id;

        if (connection.checkDataBase()) {
            connection.openDataBase();
            SQLiteDatabase database = connection.getWritableDatabase();
            Cursor cursor = database.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    favorite = cursor.getInt(0);
                } while (cursor.moveToNext());

            }
            cursor.close();
            database.close();
            connection.close();

        }
        return favorite !=0;
    }

    public int updateFavorites(int id, int fav) {

        // An UPDATE only touches an existing favorite row, so an id with no row stays
        // non-favourite; the method always returns 0.
        String updateSQL = "UPDATE favorite SET isfavorite=" + fav + " WHERE songid=" + id;

        if (connection.checkDataBase()) {
            connection.openDataBase();
            SQLiteDatabase database = connection.getWritableDatabase();
            database.execSQL(updateSQL);
            database.close();
            connection.close();
        }
        return 0;
    }

    public int updateFont(int font) {

        // With no WHERE clause, every row of the settings table receives the new value.
        String updateSQL = "UPDATE settings SET fontsize="+font;
        if (connection.checkDataBase()) {
            connection.openDataBase();
            SQLiteDatabase database = connection.getWritableDatabase();
            database.execSQL(updateSQL);
            database.close();
            connection.close();
        }
        return 0;
    }

    public int updateMode(int mode) {

        // As in updateFont, every settings row gets the mode.
        String updateSQL = "UPDATE settings SET mode="+mode;
        if (connection.checkDataBase()) {
            connection.openDataBase();
            SQLiteDatabase database = connection.getWritableDatabase();
            database.execSQL(updateSQL);
            database.close();
            connection.close();
        }
        return 0;
    }

    public SettingsInfo[] getSettings() {

        ArrayList<SettingsInfo> allSettings = new ArrayList<SettingsInfo>();

        // Font size and mode come back as strings, one SettingsInfo per row.
        String selectQuery = "SELECT fontsize, mode FROM settings";
        if (connection.checkDataBase()) {
            connection.openDataBase();
            SQLiteDatabase database = connection.getWritableDatabase();
            Cursor cursor = database.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    // The settings field is reused like songsInfo; each row gets a new instance.
                    settings = null;
                    settings = new SettingsInfo();
                    settings.setFontSize(cursor.getString(0));
                    settings.setMode(cursor.getString(1));
                    allSettings.add(settings);
                } while (cursor.moveToNext());

            }
            cursor.close();
            database.close();
            connection.close();

        }
        SettingsInfo[] settingsInfo = new SettingsInfo[allSettings.size()];
        allSettings.toArray(settingsInfo);
        return settingsInfo;
    }

}
