/*
 * Drives the launcher list screen and the navigation drawer that the song screens share. Each test
 * resets the database and starts from the launcher intent; rows flattens the list into one string
 * of row texts ended by bars, so order and filtering are checked in a single comparison. Other
 * tests open a song from a row, walk every drawer item on three different screens, and check the
 * back key and the feedback fallback.
 */
package com.obvovex.robert.nyagendia;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SongsTest {
    /**
     * Both are rebuilt for each test in setUp.
     */
    private Songs songs;
    private ListView list;

    @Before
    public void setUp() {
        AppHost.freshDatabase();
        songs = AppHost.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        list = (ListView) songs.findViewById(R.id.listview);
    }

    private String rows() {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row view is a TextView; passing null makes the adapter build a new one. Every
            // row is followed by a bar, so an empty list gives an empty string.
            rows.append(((TextView) list.getAdapter().getView(i, null, list)).getText()).append('|');
        }
        return rows.toString();
    }

    @Test
    public void theLauncherOpensOnEverySongInIdOrder() {
        // Rows come in id order, so 10 follows 3 rather than 1 as text sorting would place it.
        assertEquals("1. Song of the Morning|2. Walking Together|3. River of Peace|10. Evening Prayer|"
                + "11. Harvest Day|12. Light on the Road|", rows());
        // The Songs action resolves to the Songs class as well as the launcher intent.
        assertEquals(Songs.class.getName(), AppHost.target(new Intent(AppHost.ACTION + "Songs")));
    }

    @Test
    public void typingFiltersByTitleOrNumberAndClearingRestores() {
        EditText search = (EditText) songs.findViewById(R.id.tfSearch);
        // Matching ignores case: peAC finds only River of Peace.
        search.setText("peAC");
        assertEquals("3. River of Peace|", rows());
        search.setText("1");
        // A number matches as text, so 1 also finds 10, 11 and 12 but not 2 or 3.
        assertEquals("1. Song of the Morning|10. Evening Prayer|11. Harvest Day|12. Light on the Road|", rows());
        search.setText("");
        // Clearing the field brings back all six rows.
        assertEquals(6, list.getCount());
    }

    @Test
    public void tappingARowOpensTheSongDecryptedAndStyled() {
        list.getAdapter().getView(0, null, list).performClick();
        Song song = AppHost.next(songs);

        assertEquals("1 - Song of the Morning", ((TextView) song.findViewById(R.id.lblDoh)).getText().toString());
        // The subtitle joins the English title and number with two spaces.
        assertEquals("Morning Song  101", ((Toolbar) song.findViewById(R.id.toolbar1)).getSubtitle().toString());
        Spannable stanza = (Spannable) ((TextView) song.findViewById(R.id.tfstanza)).getText();
        String text = stanza.toString();
        assertTrue(text.startsWith("1. The sun comes over the hill,"));
        int chorus = text.indexOf("Chorus:");
        // The seven characters of Chorus: carry one colour span, and so does the leading verse
        // number, while the word after it, characters 3 to 6, carries none.
        assertEquals(1, stanza.getSpans(chorus, chorus + 7, ForegroundColorSpan.class).length);
        assertEquals(1, stanza.getSpans(0, 1, ForegroundColorSpan.class).length);
        assertEquals(0, stanza.getSpans(3, 6, ForegroundColorSpan.class).length);
    }

    /** Each drawer item of Songs, Song and Favorites starts the screen that its action names. */
    @Test
    public void everyDrawerItemStartsItsScreen() {
        Intent song = new Intent(AppHost.ACTION + "Song").putExtra("number", "2").putExtra("title", "Walking Together")
                .putExtra("stanza", "1. We walk").putExtra("midi", "song_two");
        // Three different screens share the drawer, and the same items are checked on each.
        Activity[] screens = {songs, AppHost.start(song), AppHost.start("Favorites")};
        for (Activity screen : screens) {
            NavigationView nav = (NavigationView) screen.findViewById(R.id.nav_view);
            assertDrawerStarts(screen, nav, R.id.about, AppSettings.class);
            assertDrawerStarts(screen, nav, R.id.settings, AppPreferences.class);
            // Opening about and settings leaves the screen running.
            assertFalse(screen.isFinishing());
            assertDrawerStarts(screen, nav, R.id.search, Search.class);
            assertDrawerStarts(screen, nav, R.id.favorites, Favorites.class);
            assertDrawerStarts(screen, nav, R.id.allsongs, Songs.class);
            // After the search, favorites and all-songs items the screen is finishing, which about
            // and settings did not cause.
            assertTrue(screen.isFinishing());

            // Feedback starts a chooser around a SENDTO intent with a mailto address.
            nav.getMenu().performIdentifierAction(R.id.feedback, 0);
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, email.getAction());
            assertEquals("mailto", email.getData().getScheme());
        }
    }

    private static void assertDrawerStarts(Activity screen, NavigationView nav, int item, Class<?> expected) {
        nav.getMenu().performIdentifierAction(item, 0);
        // The started intent is resolved to a class name, so the check holds however the intent
        // names its screen.
        assertEquals(expected.getName(), AppHost.target(shadowOf(screen).getNextStartedActivity()));
    }

    @Test
    public void feedbackWithoutAnEmailAppShowsAToast() {
        // With activity checking on, starting an intent no app handles fails, which makes the
        // feedback item fall back to a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ((NavigationView) songs.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.feedback, 0);
        assertEquals("Couldn't Find an Email client and Account", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() {
        DrawerLayout drawer = (DrawerLayout) songs.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // The first back only closes the open drawer and the screen stays; once the drawer is
        // closed the second back finishes it.
        songs.onBackPressed();
        assertFalse(songs.isFinishing());
        drawer.closeDrawer(GravityCompat.START, false);
        songs.onBackPressed();
        assertTrue(songs.isFinishing());
    }
}
