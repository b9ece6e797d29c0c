/*
 * Shows one song passed in by intent extras: number and title in a header, lyrics with each digit
 * and the first "Chorus:" highlighted, and the English title and number as toolbar subtitle. When
 * a raw resource named like the midi extra exists, Play and Pause drive a MediaPlayer that resumes
 * from the position saved in length. A floating button opens a popup to share, copy, add to
 * favorites or edit, and the options menu and navigation drawer open other screens by action
 * string. Font size and light or dark colours come from shared preferences, applied by settings().
 */
package com.obvovex.robert.nyagendia;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class Song extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Song data copied from the intent extras in onCreate and reused by the menus, the popup and
     * playback.
     */
    String number;
    String stanza, midi;
    String title;
    String engTitle, engNumber, author, notes, doh, topic;
    TextView lblTitle;
    TextView tfStanza;
    private DBHelper dbHelper;
    /**
     * Holds the last raw resource name read by the scan in onCreate; being static it is shared by
     * every Song instance.
     */
    private static String filename;

    /**
     * Null until Play is first pressed, and set back to null by each onResume.
     */
    MediaPlayer myMediaPlayer = null;
    /**
     * Playback position in milliseconds, saved on pause and passed to seekTo on the next play. Each
     * Song has its own, and it goes back to 0 when the song completes.
     */
    private int length;
    /**
     * Number of raw resources named like midi: Play is enabled only when it is above 0.
     */
    private int count;
    private ImageButton buttonPlay;
    private ImageButton buttonPause;
    private FloatingActionButton fab;
    private PopupMenu popupMenu;

    /**
     * Streams and drawables for the two fab icons, read from the app's assets in onCreate.
     */
    private InputStream plusStream = null, removeStream = null;
    private Drawable plusIcon = null, removeIcon = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_song);

        Intent intent = getIntent();

        // stanza and midi must be present, since trim and equalsIgnoreCase are called on them
        // below.
        title = intent.getStringExtra("title");
        stanza = intent.getStringExtra("stanza");
        midi = intent.getStringExtra("midi");
        number = intent.getStringExtra("number");
        engTitle = intent.getStringExtra("eng_title");
        engNumber = intent.getStringExtra("eng_number");
        doh = intent.getStringExtra("doh");
        author = intent.getStringExtra("author");
        topic = intent.getStringExtra("topic");
        notes = intent.getStringExtra("notes");

        setTitle("Wende Nyasaye");
        buttonPlay = findViewById(R.id.btnPlay);
        buttonPause = findViewById(R.id.btnPause);
        tfStanza = findViewById(R.id.tfstanza);
        lblTitle = findViewById(R.id.lblDoh);
        lblTitle.setText(number + " - " + title);
        // Trimmed before it is shown, so the indexes computed from stanza below line up with the
        // text set in tfStanza.
        stanza = stanza.trim();
        Toolbar toolbar = findViewById(R.id.toolbar1);
        setSupportActionBar(toolbar);

        toolbar.setSubtitle(engTitle + "  " + engNumber);

        // Both icons are read from assets and the streams closed once the drawables are built; on
        // IOException the handler does nothing, so an icon that failed to load stays null.
        try {

            plusStream = getAssets().open("plus.png");

            removeStream = getAssets().open("remove.png");

            plusIcon = Drawable.createFromStream(plusStream, null);

            removeIcon = Drawable.createFromStream(removeStream, null);

            plusStream.close();

            removeStream.close();

        } catch (IOException e) {

        }

        fab = findViewById(R.id.fab);

        fab.setImageDrawable(plusIcon);

        // While the popup is open the icon switches to removeIcon. OnDismissListener restores
        // plusIcon when it closes.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                popupMenu = new PopupMenu(getApplicationContext(), view);
                popupMenu.setOnDismissListener(new OnDismissListener());
                popupMenu.setOnMenuItemClickListener(new OnMenuItemClickListener());
                popupMenu.inflate(R.menu.popup_menu);
                // Favourite state is read from the database on every click, so once a song is
                // added through the popup, Add is hidden the next time it opens.
                boolean fav = new DBHelper(getApplicationContext()).isFavorite(Integer.parseInt(number));
                if (fav) {
                    popupMenu.getMenu().findItem(R.id.addIcon).setVisible(false);
                }
                popupMenu.show();
                // The switch to removeIcon happens only on Jelly Bean and later, while the dismiss
                // listener restores plusIcon on every version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    fab.setImageDrawable(removeIcon);
                }


            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's home button; syncState shows the indicator
        // matching the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        tfStanza.setText(stanza);

        // The scan stops at the first field name equal to midi ignoring case, so count ends as
        // either 0 or 1.
        count = 0;
        Field[] ID_Fields = R.raw.class.getFields();
        for (int i = 0; i < ID_Fields.length; i++) {
            filename = ID_Fields[i].getName();
            if (midi.equalsIgnoreCase(filename)) {
                count++;
                break;
            }
        }
        if (count > 0) {
            buttonPlay.setEnabled(true);
            buttonPause.setEnabled(false);
        } else {
            buttonPlay.setEnabled(false);
            buttonPause.setEnabled(false);
        }
        // Listeners are attached after the buttons' enabled state has been set from count.
        click();
        dbHelper = new DBHelper(this);
        SettingsInfo[] settingsInfo = dbHelper.getSettings();

        settings();

        /** HIGHLIGHT THE NUMBERS IN THE LYRICS **/
        Spannable s = (Spannable) tfStanza.getText();
        // Collects the position of every digit character in the lyrics in order. Each one is then
        // styled at that position.
        int str_len = stanza.length();
        // Example: for "1 Lord\n2 Come" the list holds 0 and 7; each digit gets its own
        // one-character spans, so "12" is styled as two separate characters.
        ArrayList<Integer> indx = new ArrayList<Integer>();
        for (int i = 0; i < str_len; i++) {
            Character x = stanza.charAt(i);
            if (Character.isDigit(x)) {
                indx.add(i);
            }
        }
        for (int j = 0; j < indx.size(); j++) {
            int start = indx.get(j);
            // Each digit is shown green, bold and 1.3 times the surrounding text size.
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green)), start, start + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new StyleSpan(Typeface.BOLD), start, start + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new RelativeSizeSpan(1.3f), start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        // Only the first "Chorus:" is styled, since indexOf returns the earliest match; 7 is the
        // length of "Chorus:", so the span covers exactly the word and its colon.
        if (stanza.contains("Chorus:")) {
            int m = stanza.indexOf("Chorus:");
            s.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.green)),
                    m, m + 7,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), m, m + 7,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A relative size of 1 leaves the text size unchanged; only colour and bold italic
            // apply.
            s.setSpan(new RelativeSizeSpan(1f), m, m + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

    }

    /**
     * Reads font and mode from the default shared preferences and applies them to the lyrics, the
     * header and the window background. Called from onCreate and onResume.
     */
    private void settings() {

        SharedPreferences SP = PreferenceManager
                .getDefaultSharedPreferences(getBaseContext());
        // get the values for each field in the SharedPreferences.
        boolean mode = SP.getBoolean("mode", false);
        // Font "0" is small, "1" (the default) medium, "2" large, and any other value extra large;
        // lyric sizes come from dimension resources, while header sizes are fixed pixel values of
        // 30, 33, 36 and 40.
        String size = SP.getString("font", "1");

        if (size.equalsIgnoreCase("1")) {
            tfStanza.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.medium));
            lblTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 33);
        } else if (size.equalsIgnoreCase("0")) {
            tfStanza.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.small));
            lblTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        } else if (size.equalsIgnoreCase("2")) {
            tfStanza.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.large));
            lblTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36);
        } else {
            tfStanza.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xlarge));
            lblTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        }
        // mode false, the default, gives black text on white; true gives white text on black.
        if (!mode) {
            getWindow().getDecorView().setBackgroundColor(Color.WHITE);
            tfStanza.setTextColor(Color.BLACK);
            lblTitle.setTextColor(Color.BLACK);
        } else {
            getWindow().getDecorView().setBackgroundColor(Color.BLACK);
            tfStanza.setTextColor(Color.WHITE);
            lblTitle.setTextColor(Color.WHITE);
        }
    }

    /**
     * Play and Pause forward the clicked view to play and pause.
     */
    public void click() {
        buttonPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                play(v);
            }
        });
        buttonPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pause(v);
            }

        });
    }

    /**
     * Looks up the raw resource matching midi, ignoring case, releases the previous player, creates
     * a new one and seeks to the saved position. The buttons are swapped while playing and restored
     * by the completion listener, which also sets the saved position back to 0.
     */
    public void play(View view) {
        // Scans the raw resource fields again and acts only on the first name equal to midi,
        // ignoring case; with no match nothing happens.
        Field[] ID_Fields = R.raw.class.getFields();
        String filename;
        for (int i = 0; i < ID_Fields.length; i++) {
            filename = ID_Fields[i].getName();
            // getIdentifier maps the field name back to its raw resource id in this package.
            int resID = getResources().getIdentifier(filename, "raw", getPackageName());
            if (midi.equalsIgnoreCase(filename)) {
                // The previous player is released before a new one replaces it, so only one player
                // holds the resource.
                if (myMediaPlayer != null) myMediaPlayer.release();
                myMediaPlayer = MediaPlayer.create(this, resID);
                myMediaPlayer.start();
                myMediaPlayer.seekTo(length);
                buttonPlay.setEnabled(false);
                buttonPause.setEnabled(true);
                myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        length = 0;
                        buttonPlay.setEnabled(true);
                        buttonPause.setEnabled(false);
                    }
                });
                break;
            }
        }
    }

    /**
     * Acts only while playing. The position saved in length is where the next play resumes:
     * pausing at 42000 ms makes the next play seek to 42000 ms.
     */
    public void pause(View view) {
        if (myMediaPlayer.isPlaying()) {
            myMediaPlayer.pause();
            length = myMediaPlayer.getCurrentPosition();

            buttonPlay.setEnabled(true);
            buttonPause.setEnabled(false);

        }
    }

    /**
     * Playback is paused whenever the screen leaves the foreground. The player is stopped and
     * released here only when the activity is finishing; otherwise onResume releases it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (myMediaPlayer != null) {
            myMediaPlayer.pause();
            if (isFinishing()) {
                myMediaPlayer.stop();
                myMediaPlayer.release();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.song, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Settings and About open on top of this screen, so returning to it runs onResume;
        // Favorites finishes this screen.
        switch (item.getItemId()) {
            case R.id.settings:
                Intent intentSetting = new Intent("com.obvovex.robert.nyagendia.AppPreferences");
                startActivity(intentSetting);
                return true;
            case R.id.favorites:
                Intent intent = new Intent("com.obvovex.robert.nyagendia.Favorites");
                startActivity(intent);
                finish();
                return true;
            case R.id.abouthymn:
                // Extra names here, such as engTitle and engNumber, differ from the eng_title and
                // eng_number keys this screen received, so the about screen must read these names.
                Intent intent1 = new Intent("com.obvovex.robert.nyagendia.AboutSong");
                intent1.putExtra("doh", doh);
                intent1.putExtra("engTitle", engTitle);
                intent1.putExtra("title", title);
                intent1.putExtra("number", number);
                intent1.putExtra("engNumber", engNumber);
                intent1.putExtra("author", author);
                intent1.putExtra("topic", topic);
                intent1.putExtra("notes", notes);

                startActivity(intent1);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }


    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.allsongs) {
            Intent intent = new Intent("com.obvovex.robert.nyagendia.Songs");
            startActivity(intent);
            finish();

        } else if (id == R.id.favorites) {
            Intent intent = new Intent("com.obvovex.robert.nyagendia.Favorites");
            startActivity(intent);
            finish();


        }
        else if (id == R.id.feedback) {
            // ACTION_SENDTO with a mailto address limits the chooser to email apps; if none can
            // handle it, ActivityNotFoundException is caught and a message shown instead.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:feedback@hymnal.example"));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            try {
                startActivity(Intent.createChooser(emailIntent, "Choose Your Email Client"));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "Couldn't Find an Email client and Account", Toast.LENGTH_LONG).show();
            }


        } else if (id == R.id.about) {
            Intent intent = new Intent("com.obvovex.robert.nyagendia.about");
            startActivity(intent);

        } else if (id == R.id.settings) {

            Intent intent = new Intent("com.obvovex.robert.nyagendia.AppPreferences");
            startActivity(intent);

        } else if (id == R.id.search) {
            Intent intent = new Intent("com.obvovex.robert.nyagendia.Search");
            startActivity(intent);
            finish();

        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is released and dropped and the buttons reset, so each return to the screen
        // starts with Play enabled (for a song that has its MIDI) and Pause disabled.
        if (myMediaPlayer != null) myMediaPlayer.release();
        myMediaPlayer =null;
        buttonPlay.setEnabled(count > 0);
        buttonPause.setEnabled(false);
        // Reapplying here makes a change saved in the preferences screen, which opens on top of
        // this one, show as soon as it closes.
        settings();
    }


    /**
     * Handles the fab popup's items; returning false for unknown ids leaves them unhandled.
     */
    private class OnMenuItemClickListener implements
            PopupMenu.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(android.view.MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.shareIcon:
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // The subject is the number and title joined by " :", and the body is the full
                    // stanza text.
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, number + " :" + title);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, stanza);
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, "Share Song Through"));
                    return true;


                case R.id.copyIcon:
                    Util.setClipboard(getApplicationContext(), title, stanza);
                    return true;


                case R.id.addIcon:
                    DBHelper dbHelper = new DBHelper(getApplicationContext());
                    // Sets the song's favourite flag to 1 in the database, keyed by the song
                    // number parsed from its string.
                    dbHelper.updateFavorites(Integer.parseInt(number), 1);
                    Toast.makeText(getApplicationContext(), "Song added to your favorites", Toast.LENGTH_SHORT).show();
                    return true;
                case R.id.editIcon:
                    // The edit screen gets only title, stanza and number.
                    Intent intent = new Intent("com.obvovex.robert.nyagendia.Edit");
                    intent.putExtra("title", title);
                    intent.putExtra("stanza", stanza);
                    intent.putExtra("number", number);

                    startActivity(intent);
                    return true;

                default:
                    return false;
            }
        }
    }
    private class OnDismissListener implements PopupMenu.OnDismissListener {

        @Override
        public void onDismiss(PopupMenu menu) {
            fab.setImageDrawable(plusIcon);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            }

        }

    }
}
