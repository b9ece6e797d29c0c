/*
 * Shows the user's favorite songs as table rows, each with a checkbox that removes the song and a
 * button that opens it in Song. onCreate reads the favorites once into songsInfo, and both the
 * floating button and load() work from that array. After any removal the activity relaunches
 * itself, so the list is rebuilt by a fresh onCreate rather than edited in place. The floating
 * button either clears every favorite after confirmation or, when there are none, sends the user
 * to the Songs screen; the drawer and options menu start other screens by intent action strings.
 */
package com.obvovex.robert.nyagendia;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

public class Favorites extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private Snackbar snackBar;
    private FloatingActionButton fab;
    private DBHelper dbHelper;
    private LinearLayout mainlayout;
    /**
     * A snapshot taken in onCreate; it is not updated after removals, which is why removals
     * relaunch the activity.
     */
    private SongsInfo[] songsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_favorites);
        Toolbar toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        dbHelper = new DBHelper(this);
        // Must run before the button listener and load(), since both read songsInfo.length and
        // iterate it.
        songsInfo = dbHelper.getFavorites();
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message = "Clear Favorites?";
                // The message and the Yes action both branch on the same length, so an empty list
                // offers to go and add songs instead of clearing.
                if (songsInfo.length < 1) {
                    message = "Add Songs to Favorites?";
                }
                snackBar = Snackbar
                        .make(view, message, Snackbar.LENGTH_SHORT);

                snackBar.setAction("Yes", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        snackBar.dismiss();

                        if (songsInfo.length > 0) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(Favorites.this);
                            builder.setTitle("Confirm");
                            builder.setMessage("Do you want to remove all the song from your favorites?");

                            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    // Each id string is parsed to int and its favorite flag set to
                                    // 0; with three favorites this makes three updateFavorites
                                    // calls.
                                    for (int i = 0; i < songsInfo.length; i++) {
                                        dbHelper.updateFavorites(Integer.parseInt(songsInfo[i].getId()), 0);
                                    }
                                    //refreshing
                                    finish();
                                    // Starting a new instance makes its onCreate query
                                    // getFavorites again, which now returns an empty array.
                                    Intent refresh = new Intent(getApplicationContext(), Favorites.class);
                                    startActivity(refresh);
                                }
                            });

                            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            AlertDialog alert = builder.create();

                            alert.show();
                        } else {
                            // Empty favorites: Yes opens the Songs screen and closes this one.
                            Intent intent = new Intent("com.obvovex.robert.nyagendia.Songs");
                            startActivity(intent);
                            finish();
                        }

                    }
                });
                snackBar.show();
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle listens to drawer slides to animate the toolbar icon; syncState matches the
        // icon to the drawer's current open state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        mainlayout = findViewById(R.id.layout);
        setTitle("My Favorite Songs");
        // Only informs the user; load() still runs and adds no rows.
        if (songsInfo.length == 0) {
            Toast.makeText(this, "You Don't have any Song in Your Favorites List", Toast.LENGTH_LONG).show();
        }
        load();
    }

    /**
     * Appends one TableRow per entry in songsInfo to tblLayout without clearing it first, so it is
     * meant to run once per activity instance.
     */
    public void load() {

        // textparams is the layout params of every row added to tbrMain.
        LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TableLayout tbrMain = findViewById(R.id.tblLayout);  //get main layout


        // i is the 1-based display position, not the song id: favorites with ids 12 and 40 are
        // labelled "1." and "2.".
        int i = 0;

        for (final SongsInfo song : songsInfo) {

            i++;
            //one row per favorite song: a checkbox to remove it and a button to open it
            TableRow tbrStanza = new TableRow(this);
            tbrStanza.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));


            Button myButton = new Button(this);
            myButton.setText(i + ". " + song.getTitle());
            TableRow.LayoutParams p = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);

            myButton.setLayoutParams(p);


            myButton.setTypeface(Typeface.SERIF, Typeface.BOLD);
            myButton.setGravity(Gravity.LEFT);
            myButton.setFocusable(true);

            // Single-line buttons with fixed padding keep each row one line high however long the
            // title is.
            myButton.setPadding(20, 10, 70, 10);
            myButton.setMaxLines(1);

            final CheckBox checkBox = new CheckBox(this);
            checkBox.setText("");
            checkBox.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));

            tbrStanza.addView(checkBox);
            tbrStanza.addView(myButton);

            tbrMain.addView(tbrStanza, textparams);
            // Fires on both checking and unchecking; only a check opens the dialog, so the NO
            // button's setChecked(false) re-enters here and does nothing.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (checkBox.isChecked()) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(Favorites.this);
                        builder.setTitle("Confirm");
                        builder.setMessage("Do you want to remove the song from your favorites?");

                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Writes through a DBHelper built on the application context
                                // instead of the field, then relaunches this screen so the removed
                                // song disappears.
                                DBHelper dbHelper = new DBHelper(getApplicationContext());
                                dbHelper.updateFavorites(Integer.parseInt(song.getId()), 0);

                                Intent refresh = new Intent(getApplicationContext(), Favorites.class);
                                startActivity(refresh);
                                finish();
                            }
                        });

                        // Unchecking on NO puts the box back in step with the still-favorite song.
                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                checkBox.setChecked(false);
                                dialog.dismiss();
                            }
                        });

                        AlertDialog alert = builder.create();

                        alert.show();
                    }
                }
            });

            myButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target is named by class here, while other screens are started by action
                    // strings.
                    Intent intent = new Intent(getApplicationContext(), Song.class);


                    intent.putExtra("number", song.getId());
                    intent.putExtra("title", song.getTitle());
                    // Song expects plain text, so the stored stanza and English title are
                    // decrypted before being passed on, each with its own key; an empty English
                    // title stays empty.
                    intent.putExtra("stanza", Util.decrypt("DES", "200@rock", song.getStanza()));
                    intent.putExtra("midi", song.getMidi());
                    intent.putExtra("eng_title", song.getEnglishTitle().isEmpty() ? "" : Util.decrypt("DES", "@rock200", song.getEnglishTitle()));
                    intent.putExtra("eng_number", song.getEngNumber());
                    intent.putExtra("doh", song.getDoh());
                    intent.putExtra("author", song.getAuthor());
                    intent.putExtra("topic", song.getTopic());
                    intent.putExtra("notes", song.getNotes());
                    startActivity(intent);
                }
            });
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.start, menu);
        // The settings entry is hidden in this screen's menu; the drawer's settings item opens the
        // same preferences screen.
        MenuItem settings = menu.findItem(R.id.action_settings);
        settings.setVisible(false);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnval = true;
        // Handle action bar item clicks here.
        switch (item.getItemId()) {

            // Starts the preferences screen by action string and keeps this activity on the back
            // stack.
            case R.id.action_settings:

                Intent intent = new Intent("com.obvovex.robert.nyagendia.AppPreferences");
                startActivity(intent);
                returnval = true;
                break;
            default: {
                returnval = super.onOptionsItemSelected(item);
                break;
            }

        }
        return returnval;


    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when it is already closed does it leave the
        // activity.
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

        // All songs, favorites and search replace this screen by finishing it, while about and
        // settings open on top of it; choosing favorites here relaunches this screen.
        if (id == R.id.allsongs) {
            Intent intent = new Intent("com.obvovex.robert.nyagendia.Songs");
            startActivity(intent);
            finish();
        } else if (id == R.id.favorites) {
            Intent intent = new Intent("com.obvovex.robert.nyagendia.Favorites");
            startActivity(intent);
            finish();
        } else if (id == R.id.feedback) {
            //email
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

        // Closed for every item, and returning true marks the item as the selected one.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
