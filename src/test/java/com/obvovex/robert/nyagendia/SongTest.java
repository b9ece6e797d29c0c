/*
 * Drives the song screen through Robolectric: each test resets the database, opens a song either
 * from the launcher list or straight from a hand-built intent, then taps buttons, menu items and
 * dialogs and checks the player state, started intents, clipboard, toasts and stored rows. The
 * private helpers chain screens: open reaches a Song, popup and choose work its floating menu,
 * details and notes go on to the about and notes screens, and confirm accepts the latest dialog.
 * Playback is faked by ShadowMediaPlayer with a clip length set per test, and fake time moves only
 * when the main looper is idled.
 */
package com.obvovex.robert.nyagendia;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SongTest {
    /**
     * Second handle on the freshly reset database, used to seed notes and to read back what the
     * screens wrote.
     */
    private DBHelper db;

    @Before
    public void setUp() {
        // Must run before the helper is built so each test starts from the same seeded songs
        // rather than from what an earlier test wrote.
        AppHost.freshDatabase();
        db = new DBHelper(RuntimeEnvironment.getApplication());
    }

    /** Opens the song in the given row of the launcher's list, as a tap does. */
    private static Song open(int row) {
        Songs songs = AppHost.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        ListView list = (ListView) songs.findViewById(R.id.listview);
        // Clicks the view the adapter builds for that row, so row 0 is the first song in list
        // order (song 1 here) and row 1 the second.
        list.getAdapter().getView(row, null, list).performClick();
        return AppHost.next(songs);
    }

    private static PopupMenu popup(Song song) {
        song.findViewById(R.id.fab).performClick();
        // Robolectric records the last shown popup, so this is the menu the fab click just opened.
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void choose(Song song, int item) {
        PopupMenu menu = popup(song);
        // Calls the menu's listener directly with the item, as a shadow popup has no touch
        // handling to tap through.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the positive button posted to the main thread, so the save has taken
        // effect once this returns.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void playAndPauseResumesAtTheSavedPosition() {
        // Every data source reports a 5000 ms clip with no prepare delay, so playback works
        // without a real audio file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        Song song = open(0);
        ImageButton play = (ImageButton) song.findViewById(R.id.btnPlay);
        ImageButton pause = (ImageButton) song.findViewById(R.id.btnPause);
        assertTrue(play.isEnabled());
        assertFalse(pause.isEnabled());

        play.performClick();
        assertTrue(song.myMediaPlayer.isPlaying());
        assertTrue(pause.isEnabled());
        // Advances fake time by 1.2 s while playing, so the position read after pausing must be at
        // least 1200.
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        pause.performClick();
        assertFalse(song.myMediaPlayer.isPlaying());
        assertTrue(play.isEnabled());
        int saved = song.myMediaPlayer.getCurrentPosition();
        assertTrue(saved >= 1200);

        play.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(song.myMediaPlayer.isPlaying());
        // The second play resumes exactly where pause left off instead of from zero.
        assertEquals(saved, song.myMediaPlayer.getCurrentPosition());
    }

    @Test
    public void replayStartsOverAndReleasesTheOldPlayer() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Builds the song intent by hand so the test keeps the controller and can drive the pause
        // and resume lifecycle itself.
        Intent intent = new Intent(AppHost.ACTION + "Song").putExtra("number", "1").putExtra("title", "Song of the Morning")
                .putExtra("stanza", "1. The sun").putExtra("midi", "song_one");
        ActivityController<Song> controller = AppHost.controller(intent);
        Song song = controller.get();
        ImageButton play = (ImageButton) song.findViewById(R.id.btnPlay);
        play.performClick();
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        song.findViewById(R.id.btnPause).performClick();
        MediaPlayer paused = song.myMediaPlayer;
        // Passing through pause and resume must release the paused player, leaving its shadow in
        // END.
        controller.pause().resume();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(paused).getState());

        // A second screen on the same intent starts from the beginning: under 1200 ms after play,
        // so the first screen's saved position does not carry over.
        Song other = AppHost.start(intent);
        other.findViewById(R.id.btnPlay).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(other.myMediaPlayer.getCurrentPosition() < 1200);

        play.performClick();
        // 6 s is longer than the 5 s clip, so the player completes and play is enabled again.
        ShadowLooper.idleMainLooper(6000, TimeUnit.MILLISECONDS);
        assertTrue(play.isEnabled());
        MediaPlayer done = song.myMediaPlayer;
        play.performClick();
        ShadowLooper.idleMainLooper();
        // Playing after completion releases the finished player and starts a new one at position
        // 0.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(done).getState());
        assertEquals(0, song.myMediaPlayer.getCurrentPosition());
    }

    @Test
    public void playIsDisabledWhenNoRawFileIsNamedLikeTheMidi() {
        // Row 1's song has no raw resource named like its midi, so both buttons stay disabled from
        // the start.
        Song song = open(1);
        assertFalse(song.findViewById(R.id.btnPlay).isEnabled());
        assertFalse(song.findViewById(R.id.btnPause).isEnabled());
    }

    @Test
    public void shareSendsTheSongAsText() {
        Song song = open(0);
        choose(song, R.id.shareIcon);
        Intent chooser = shadowOf(song).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // Subject is the number, a space, a colon and the title: 1 :Song of the Morning.
        assertEquals("1 :Song of the Morning", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("1. The sun comes over the hill,"));
    }

    @Test
    public void copyPutsTheStanzaOnTheClipboard() {
        Song song = open(0);
        choose(song, R.id.copyIcon);
        ClipboardManager clipboard = (ClipboardManager) song.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's label is the title while its text is the stanza, checked here by its last
        // words.
        assertEquals("Song of the Morning", clipboard.getPrimaryClip().getDescription().getLabel().toString());
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("wet with dew."));
    }

    @Test
    public void addMakesTheSongAFavouriteAndIsHiddenForOne() {
        Song song = open(0);
        // The add item is visible while the song is not yet a favourite.
        assertTrue(popup(song).getMenu().findItem(R.id.addIcon).isVisible());
        choose(song, R.id.addIcon);
        assertEquals("Song added to your favorites", ShadowToast.getTextOfLatestToast());
        assertTrue(db.isFavorite(1));
        // A fresh popup after adding hides the item, since song 1 is now a favourite.
        assertFalse(popup(song).getMenu().findItem(R.id.addIcon).isVisible());
    }

    @Test
    public void editSavesEncryptedAndReopensTheSong() {
        Song song = open(0);
        choose(song, R.id.editIcon);
        Edit edit = AppHost.next(song);
        EditText title = (EditText) edit.findViewById(R.id.lbltitle);
        EditText stanza = (EditText) edit.findViewById(R.id.tfstanza);
        assertEquals("Song of the Morning", title.getText().toString());
        assertTrue(stanza.getText().toString().startsWith("1. The sun"));

        title.setText("Morning Hymn");
        stanza.setText("1. New words\nChorus: Sing");
        // The edit menu item only asks for confirmation; nothing is saved until confirm presses
        // the positive button.
        shadowOf(edit).clickMenuItem(R.id.edit);
        confirm();

        assertTrue(edit.isFinishing());
        // The stored stanza is not plain text, so it is compared after decrypting with DES and
        // this key.
        assertEquals("1. New words\nChorus: Sing", Util.decrypt("DES", "200@rock", db.searchSongs("1")[0].getStanza()));
        // After saving, the edit screen finishes and starts the song again, which shows the new
        // title after its number.
        Song reopened = AppHost.next(edit);
        assertEquals("1 - Morning Hymn", ((TextView) reopened.findViewById(R.id.lblDoh)).getText().toString());
        // The author is kept from the original row, as the reopened song's details show.
        assertEquals("Nyagendia Choir", label(details(reopened), R.id.lblAuthor));
    }

    @Test
    public void editWithAnEmptyFieldSavesNothing() {
        Song song = open(0);
        choose(song, R.id.editIcon);
        Edit edit = AppHost.next(song);
        ((EditText) edit.findViewById(R.id.lbltitle)).setText("");
        shadowOf(edit).clickMenuItem(R.id.edit);
        confirm();

        // Emptying only the title is enough to refuse the save.
        assertEquals("The Song Cannot Have Empty Title or Stanzas", ShadowToast.getTextOfLatestToast());
        // No song screen is started and the stored title stays as it was.
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertEquals("Song of the Morning", db.searchSongs("1")[0].getTitle());
    }

    private static AboutSong details(Song song) {
        // The details screen is reached through the song's options menu, not the floating popup.
        shadowOf(song).clickMenuItem(R.id.abouthymn);
        return AppHost.next(song);
    }

    private static String label(AboutSong about, int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTheSongsFields() {
        AboutSong about = details(open(0));
        assertEquals("Song of the Morning", label(about, R.id.lbltitle));
        assertEquals("No. 1", label(about, R.id.lblNumber));
        assertEquals("Morning Song", label(about, R.id.lblEngtitle));
        assertEquals("101", label(about, R.id.lblEngNumber));
        assertEquals("Doh en C", label(about, R.id.doh));
        assertEquals("Nyagendia Choir", label(about, R.id.lblAuthor));
        assertEquals("Morning", label(about, R.id.lbltopic));
    }

    @Test
    public void detailsShowPlaceholdersForAnEmptyAuthorAndTopic() {
        // Row 1's song has an empty author and topic, shown as these fixed placeholders.
        AboutSong about = details(open(1));
        assertEquals("Unknown", label(about, R.id.lblAuthor));
        assertEquals("-----------", label(about, R.id.lbltopic));
    }

    private static AboutPopup notes(Song song) {
        AboutSong about = details(song);
        // The notes screen hangs off the details screen's fab, two steps away from the song.
        about.findViewById(R.id.fab).performClick();
        return AppHost.next(about);
    }

    @Test
    public void notesAreShownAndACloseSavesAChange() {
        // Seeds a note for song 1 before opening, so the notes field is filled from the database.
        db.addNote(1, "Slowly");
        AboutPopup popup = notes(open(0));
        EditText field = (EditText) popup.findViewById(R.id.tfNotes);
        // The field is the lined subclass, not a plain EditText.
        assertTrue(field instanceof LinedEditText);
        assertEquals("Slowly", field.getText().toString());

        field.setText("Slowly, then faster");
        // Closing both finishes the screen and writes the changed text back.
        popup.findViewById(R.id.btnClose).performClick();
        assertTrue(popup.isFinishing());
        assertEquals("Slowly, then faster", db.searchSongs("1")[0].getNotes());
    }

    @Test
    public void notesChangedOnlyInCaseAreNotWritten() {
        db.addNote(1, "Slowly");
        AboutPopup popup = notes(open(0));
        ((EditText) popup.findViewById(R.id.tfNotes)).setText("SLOWLY");
        popup.findViewById(R.id.btnClose).performClick();
        // A change only in letter case counts as no change, so the stored note keeps its first
        // casing.
        assertEquals("Slowly", db.searchSongs("1")[0].getNotes());
    }
}
