/*
 * Robolectric tests of the Favorites screen, driven through its real views: each table row holds a
 * checkbox, then a button for one favourite song. setUp starts from a fresh database and marks
 * song 1, so together with the bundled favourite, song 3, the screen shows two rows. Removal goes
 * through an AlertDialog and clearing everything through the floating button's Snackbar, so the
 * helpers click those views and idle the main looper to let posted work run before a test asserts.
 */
package com.obvovex.robert.nyagendia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private DBHelper db;

    @Before
    public void setUp() {
        AppHost.freshDatabase();
        db = new DBHelper(RuntimeEnvironment.getApplication());
        db.updateFavorites(1, 1);
    }

    /**
     * Rows follow table order; child 0 of a row is the checkbox and child 1 the song button.
     */
    private static TableRow row(Favorites favorites, int i) {
        return (TableRow) ((TableLayout) favorites.findViewById(R.id.tblLayout)).getChildAt(i);
    }

    /**
     * Presses one button of the newest dialog, then idles the main looper so work posted by the
     * click has run before the caller asserts.
     */
    private static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The Snackbar's action view can only be found after the looper has run the show; clicking it
     * then leads to a confirmation dialog or, with no favourites, to the song list.
     */
    private static void snackbarYes(Favorites favorites) {
        favorites.findViewById(R.id.fab).performClick();
        ShadowLooper.idleMainLooper();
        favorites.findViewById(android.support.design.R.id.snackbar_action).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aRowPerFavouriteOpensThatSong() {
        Favorites favorites = AppHost.start("Favorites");
        assertEquals(2, ((TableLayout) favorites.findViewById(R.id.tblLayout)).getChildCount());
        assertEquals("1. Song of the Morning", ((Button) row(favorites, 0).getChildAt(1)).getText().toString());
        Button river = (Button) row(favorites, 1).getChildAt(1);
        // Labels number the rows from 1 rather than by song id: song 3, River of Peace, shows as
        // "2.".
        assertEquals("2. River of Peace", river.getText().toString());

        river.performClick();
        // The screen opened is song 3's, the song behind the clicked row, not song 2.
        Song song = AppHost.next(favorites);
        assertEquals("Peaceful River  215", ((Toolbar) song.findViewById(R.id.toolbar1)).getSubtitle().toString());
        shadowOf(song).clickMenuItem(R.id.abouthymn);
        AboutSong about = AppHost.next(song);
        assertEquals("Lake Singers", ((TextView) about.findViewById(R.id.lblAuthor)).getText().toString());
    }

    @Test
    public void aCheckboxRemovesOneAfterYesAndNoKeepsIt() {
        Favorites favorites = AppHost.start("Favorites");
        CheckBox first = (CheckBox) row(favorites, 0).getChildAt(0);
        first.setChecked(true);
        answer(DialogInterface.BUTTON_NEGATIVE);
        // No unticks the box again and keeps song 1 a favourite.
        assertFalse(first.isChecked());
        assertTrue(db.isFavorite(1));

        first.setChecked(true);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Yes removes only the ticked song; song 3 stays.
        assertFalse(db.isFavorite(1));
        assertTrue(db.isFavorite(3));
        // Yes also restarts Favorites, and the new instance lists only the remaining song.
        Favorites reloaded = AppHost.next(favorites);
        assertEquals(1, ((TableLayout) reloaded.findViewById(R.id.tblLayout)).getChildCount());
    }

    @Test
    public void theFloatingButtonClearsAllAfterConfirmation() {
        Favorites favorites = AppHost.start("Favorites");
        snackbarYes(favorites);
        // After the Snackbar's action, the dialog's Yes empties the favourites and finishes the
        // screen.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, db.getFavorites().length);
        assertTrue(favorites.isFinishing());
    }

    @Test
    public void withNoFavouritesTheFloatingButtonOffersTheSongList() {
        // Clearing both favourites makes the screen start with an empty list.
        db.updateFavorites(1, 0);
        db.updateFavorites(3, 0);
        Favorites favorites = AppHost.start("Favorites");
        assertEquals("You Don't have any Song in Your Favorites List", ShadowToast.getTextOfLatestToast());
        snackbarYes(favorites);
        // With nothing to clear, the Snackbar's action opens the all-songs screen, checked by the
        // class the manifest resolves the intent to.
        assertEquals(Songs.class.getName(), AppHost.target(shadowOf(favorites).getNextStartedActivity()));
        assertTrue(favorites.isFinishing());
    }
}
