/*
 * Loads every song once through DBHelper into a ListViewAdapter, then re-filters that adapter
 * after each edit to the search field. The drawer and options menu start other screens by intent
 * action strings that the manifest must resolve. Drawer choices for the song list, favourites and
 * keypad search start the new screen and finish this one, while about and settings open over it
 * and feedback hands off to a mail app.
 */
package com.obvovex.robert.nyagendia;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app's first screen: every song, one button each, narrowed by title or number as the user
 * types in the search field. The activity also hosts the navigation drawer.
 */
public class Songs extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Holds the full song list and does the narrowing; it must be set before the TextWatcher is
     * attached, since the watcher calls filter on it.
     */
    private ListViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_songs);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("All Songs");

        DBHelper dbHelper = new DBHelper(this);
        // The array is copied into a new ArrayList rather than kept as the fixed-size
        // Arrays.asList view, so the adapter receives a list that can grow and shrink.
        adapter = new ListViewAdapter(this, new ArrayList<>(Arrays.asList(dbHelper.getAllSongs())));
        ListView list = findViewById(R.id.listview);
        list.setAdapter(adapter);

        EditText search = findViewById(R.id.tfSearch);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passes the whole current field text, not just the changed span; clearing the
                // field passes an empty string.
                adapter.filter(s.toString());
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // Matches the toolbar's drawer icon to the drawer's current state; it runs after the
        // toggle is registered as the drawer listener, so the icon is right on first display.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.start, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            // An implicit intent by action string: if the manifest declares no activity for it,
            // startActivity throws ActivityNotFoundException.
            startActivity(new Intent("com.obvovex.robert.nyagendia.AppPreferences"));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; only when the drawer is shut does it leave the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Like Favorites: the top-level screens replace this one, about and settings open on top.
        if (id == R.id.allsongs) {
            // Starts a fresh copy of this screen and finishes the old one, so choosing All Songs
            // resets the list and search instead of stacking screens.
            startActivity(new Intent("com.obvovex.robert.nyagendia.Songs"));
            finish();
        } else if (id == R.id.favorites) {
            startActivity(new Intent("com.obvovex.robert.nyagendia.Favorites"));
            finish();
        } else if (id == R.id.feedback) {
            // ACTION_SENDTO with a mailto URI lets only mail apps answer; subject and body start
            // empty for the user to fill.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:feedback@songbook.example"));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            try {
                startActivity(Intent.createChooser(emailIntent, "Choose Your Email Client"));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "Couldn't Find an Email client and Account", Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.about) {
            startActivity(new Intent("com.obvovex.robert.nyagendia.about"));
        } else if (id == R.id.settings) {
            startActivity(new Intent("com.obvovex.robert.nyagendia.AppPreferences"));
        } else if (id == R.id.search) {
            startActivity(new Intent("com.obvovex.robert.nyagendia.Search"));
            finish();
        }

        // Runs for every choice, including about and settings that open on top, so the drawer is
        // shut when the user comes back.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
