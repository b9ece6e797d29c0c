/*
 * Robolectric tests that pin down what DBHelper returns from the shipped database and how its
 * writes change it. setUp deletes the copied database file first, so the DBHelper built there
 * copies the assets again and every test starts from the same bundled rows. Stanzas and English
 * titles are read through Util.decrypt, with a different key for each column.
 */
package com.obvovex.robert.nyagendia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private DBHelper db;

    @Before
    public void setUp() {
        AppHost.freshDatabase();
        db = new DBHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void allSongsComeInIdOrderWithReadableStanzas() {
        SongsInfo[] songs = db.getAllSongs();
        StringBuilder ids = new StringBuilder();
        for (SongsInfo song : songs) {
            ids.append(song.getId()).append(' ');
            assertTrue(Util.decrypt("DES", "200@rock", song.getStanza()).startsWith("1. "));
        }
        // Ids come back in numeric order: sorted as text, 10, 11 and 12 would come before 2.
        assertEquals("1 2 3 10 11 12 ", ids.toString());
        assertEquals("Morning Song", Util.decrypt("DES", "@rock200", songs[0].getEnglishTitle()));
    }

    @Test
    public void searchMatchesTheWholeIdOnly() {
        // "10" finds song 10 alone and not songs 1, 11 or 12, so the match is on the entire id,
        // never a prefix or part of it.
        SongsInfo[] found = db.searchSongs("10");
        assertEquals(1, found.length);
        assertEquals("Evening Prayer", found[0].getTitle());
        assertEquals(0, db.searchSongs("4").length);
        // A quote inside the term neither raises an SQL error nor matches song 10.
        assertEquals(0, db.searchSongs("1'0").length);
    }

    @Test
    public void insertSongStoresIdTitleAndStanzaOnly() {
        HashMap<String, String> values = new HashMap<>();
        values.put("id", "20");
        values.put("title", "New Song");
        values.put("stanza", Util.encrypt("DES", "200@rock", "1. A new song"));
        values.put("midi", "song_one");
        db.insertSong(values);

        SongsInfo song = db.searchSongs("20")[0];
        assertEquals("New Song", song.getTitle());
        assertEquals("1. A new song", Util.decrypt("DES", "200@rock", song.getStanza()));
        // midi was supplied as "song_one" but comes back null, so insertSong drops every column
        // except id, title and stanza.
        assertNull(song.getMidi());
    }

    @Test
    public void settingsTableIsReadAndChanged() {
        SettingsInfo[] settings = db.getSettings();
        // The settings table holds one row; font size and mode are written as ints and read back
        // as strings.
        assertEquals(1, settings.length);
        assertEquals("1", settings[0].getFontSize());
        assertEquals("0", settings[0].getMode());

        db.updateFont(3);
        db.updateMode(1);
        settings = db.getSettings();
        assertEquals("3", settings[0].getFontSize());
        assertEquals("1", settings[0].getMode());
    }

    @Test
    public void favouritesChangeOnlyExistingRows() {
        assertTrue(db.isFavorite(3));
        assertFalse(db.isFavorite(1));

        db.updateFavorites(1, 1);
        db.updateFavorites(3, 0);
        // Song 99 has no row, so the update creates none; afterwards song 1 is the only favourite.
        db.updateFavorites(99, 1);
        assertTrue(db.isFavorite(1));
        assertFalse(db.isFavorite(3));
        assertFalse(db.isFavorite(99));
        assertEquals(1, db.getFavorites().length);
        assertEquals("1", db.getFavorites()[0].getId());
    }

    @Test
    public void notesAreKeptVerbatimAndEditsTurnQuotesIntoBackticks() {
        db.addNote(2, "Sing it 'slowly'; \"twice\"");
        db.updateSong(2, "God's Road", Util.encrypt("DES", "200@rock", "Don't stop"));

        SongsInfo song = db.searchSongs("2")[0];
        assertEquals("Sing it 'slowly'; \"twice\"", song.getNotes());
        // updateSong turns the apostrophe in the title into a backtick, yet the stanza's
        // apostrophe survives because it is stored as Base64, which has no quote characters.
        assertEquals("God`s Road", song.getTitle());
        assertEquals("Don't stop", Util.decrypt("DES", "200@rock", song.getStanza()));
    }

    @Test
    public void theBundledDatabaseIsCopiedOnlyOnce() {
        db.addNote(1, "kept");
        // The file from setUp already exists, so Connection.copyDataBase skips the copy and the
        // note added above is still there.
        DBHelper again = new DBHelper(RuntimeEnvironment.getApplication());
        assertEquals("kept", again.searchSongs("1")[0].getNotes());
    }
}
