/*
 * Robolectric tests for AppPreferences, the about screen and the text styling of Song. Preferences
 * are changed through their listeners, the real edit dialog or SharedPreferences directly, and the
 * tests then check both the shown summaries and the stored values. Restore is checked for
 * resetting the database and preferences, for a write that fails, and for being declined. FONTS
 * and DIMENS pair up index by index: each stored font value and the dimension resource used to
 * show text at that size.
 */
package com.obvovex.robert.nyagendia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    /**
     * "9" is no listed size: set through the preference it is replaced by "1", but written
     * straight into SharedPreferences it renders like "3".
     */
    private static final String[] FONTS = {"0", "1", "2", "3", "9"};
    private static final int[] DIMENS = {R.dimen.small, R.dimen.medium, R.dimen.large, R.dimen.xlarge, R.dimen.xlarge};
    private DBHelper db;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        AppHost.freshDatabase();
        db = new DBHelper(RuntimeEnvironment.getApplication());
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Calls the listener without the preference's own save step, so the stored values checked
     * afterwards must have been written by the listener itself.
     */
    private static void change(Preference preference, Object value) {
        preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    private static float size(int dimen) {
        return RuntimeEnvironment.getApplication().getResources().getDimension(dimen);
    }

    /**
     * Clicks the "default" preference, answers its confirmation dialog with the given button, then
     * lets posted work finish.
     */
    private static void restore(AppPreferences screen, int button) {
        Preference restore = screen.findPreference("default");
        restore.getOnPreferenceClickListener().onPreferenceClick(restore);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void modeFontAndUserNameAreSetOnTheirPreferences() {
        AppPreferences screen = AppHost.start("AppPreferences");
        CheckBoxPreference mode = (CheckBoxPreference) screen.findPreference("mode");
        ListPreference font = (ListPreference) screen.findPreference("font");
        EditTextPreference name = (EditTextPreference) screen.findPreference("username");
        assertEquals("Day Mode", mode.getSummary());

        change(mode, true);
        assertEquals("Night Mode", mode.getSummary());
        assertTrue(prefs.getBoolean("mode", false));
        String[] summaries = {"Small", "Medium", "Large", "Extra Large", "Change Text Size"};
        // For "9" the summary falls back to the general prompt and the stored font becomes "1",
        // not the "3" set the round before.
        String[] stored = {"0", "1", "2", "3", "1"};
        for (int i = 0; i < FONTS.length; i++) {
            change(font, FONTS[i]);
            assertEquals(summaries[i], font.getSummary());
            assertEquals(stored[i], prefs.getString("font", ""));
        }
        // The name goes through the real edit dialog because an EditTextPreference saves only when
        // its positive button closes the dialog.
        name.performClick(screen.getPreferenceScreen());
        name.getEditText().setText("Akinyi");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Akinyi", name.getSummary());
        assertEquals("Akinyi", prefs.getString("username", ""));

        change(font, "3");
        // A fresh screen must build its summaries from the stored values, not only from changes
        // made while it was open.
        AppPreferences again = AppHost.start("AppPreferences");
        assertEquals("Akinyi", again.findPreference("username").getSummary());
        assertEquals("Extra Large", ((ListPreference) again.findPreference("font")).getEntry());
        assertEquals("3", prefs.getString("font", ""));
    }

    @Test
    public void restoreBringsBackTheBundledSongsAndDefaultPreferences() {
        db.updateFavorites(1, 1);
        db.addNote(2, "mine");
        db.updateSong(3, "Changed", Util.encrypt("DES", "200@rock", "x"));
        // commit writes synchronously, so nothing is pending when restore runs.
        prefs.edit().putBoolean("mode", true).putString("font", "3").commit();

        restore(AppHost.start("AppPreferences"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("332 Songs Restored Successfully!", ShadowToast.getTextOfLatestToast());
        assertFalse(db.isFavorite(1));
        // Restore brings notes back as an empty string, not null, and undoes the title edit on
        // song 3.
        assertEquals("", db.searchSongs("2")[0].getNotes());
        assertEquals("River of Peace", db.searchSongs("3")[0].getTitle());
        // Preferences reset as well: day mode and font "1".
        assertFalse(prefs.getBoolean("mode", true));
        assertEquals("1", prefs.getString("font", ""));
    }

    @Test
    public void aRestoreThatCannotWriteTheDatabaseDoesNotCrashOrClaimSuccess() throws Exception {
        File dir = new File("/data/data/com.obvovex.robert.nyagendia/databases");
        File kept = new File(dir.getParent(), "databases.kept");
        // Moving the databases directory aside and putting a plain file at its path makes the
        // restore's write fail; finally puts the directory back so later tests keep their data.
        assertTrue(dir.renameTo(kept));
        try {
            assertTrue(dir.createNewFile());
            restore(AppHost.start("AppPreferences"), DialogInterface.BUTTON_POSITIVE);
            // No toast at all appears, and reaching this line shows that no exception escaped the
            // click.
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            dir.delete();
            kept.renameTo(dir);
        }
    }

    @Test
    public void noLeavesTheDatabaseAsItWas() {
        db.addNote(2, "mine");
        restore(AppHost.start("AppPreferences"), DialogInterface.BUTTON_NEGATIVE);
        // Declining keeps the user's note.
        assertEquals("mine", db.searchSongs("2")[0].getNotes());
    }

    @Test
    public void songSizesAndColoursItsTextFromTheSettingsWhenItComesBack() {
        Intent intent = new Intent(AppHost.ACTION + "Song").putExtra("number", "1").putExtra("title", "Song of the Morning")
                .putExtra("stanza", "1. The sun").putExtra("midi", "song_one");
        ActivityController<Song> controller = AppHost.controller(intent);
        TextView stanza = (TextView) controller.get().findViewById(R.id.tfstanza);
        TextView title = (TextView) controller.get().findViewById(R.id.lblDoh);
        // With nothing stored, Song uses the medium dimension and black text.
        assertEquals(size(R.dimen.medium), stanza.getTextSize(), 0.01);
        assertEquals(Color.BLACK, stanza.getCurrentTextColor());

        // Title sizes per font level, rising from 30 to 40, with "9" again shown like "3".
        int[] titles = {30, 33, 36, 40, 40};
        for (int i = 0; i < FONTS.length; i++) {
            prefs.edit().putString("font", FONTS[i]).putBoolean("mode", true).commit();
            // Pausing and resuming applies the new settings, so Song must read them in onResume,
            // not only in onCreate.
            controller.pause().resume();
            assertEquals(size(DIMENS[i]), stanza.getTextSize(), 0.01);
            assertEquals(titles[i], title.getTextSize(), 0.01);
        }
        assertEquals(Color.WHITE, stanza.getCurrentTextColor());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        // Night mode also paints the window background black.
        assertEquals(Color.BLACK, ((ColorDrawable) controller.get().getWindow().getDecorView().getBackground()).getColor());
    }

    @Test
    public void theAboutScreenShowsItsTextInTheChosenSizeAndMode() {
        for (int i = 0; i < FONTS.length; i++) {
            // Odd rounds switch night mode on, so day and night alternate across the five sizes.
            prefs.edit().putString("font", FONTS[i]).putBoolean("mode", i % 2 == 1).commit();
            // A new about screen is started each round, so it reads the preferences as it starts.
            AppSettings about = AppHost.start("about");
            TextView text = (TextView) about.findViewById(R.id.lblText1);
            assertEquals("Appreciation", about.getTitle().toString());
            assertEquals(about.getString(R.string.about_text), text.getText().toString());
            assertEquals(size(DIMENS[i]), text.getTextSize(), 0.01);
            assertEquals(i % 2 == 1 ? Color.WHITE : Color.BLACK, text.getCurrentTextColor());
            // The close button finishes the about screen.
            about.findViewById(R.id.btnClose).performClick();
            assertTrue(about.isFinishing());
        }
    }
}
