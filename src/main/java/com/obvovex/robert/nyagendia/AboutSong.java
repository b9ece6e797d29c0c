/*
 * Shows one song's details, taking every value from string extras on the starting intent rather
 * than from the database. Each extra goes to its own label, with "No. " and "Doh en " prefixes,
 * and an empty author or topic is replaced by a placeholder. The floating button opens the notes
 * editor with just the song number, and the toolbar's home item closes the screen.
 */
package com.obvovex.robert.nyagendia;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class AboutSong extends AppCompatActivity {
    private FloatingActionButton fab;
    String title,number,engTitle,engNumber,doh,author,topic;
    String notes;
    private TextView lbltitle,lblNum,lblauthor,lbltopic,lblEnTitle,lblEngNum, lbldoh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_about);

        lbltitle = findViewById(R.id.lbltitle);
        lblNum = findViewById(R.id.lblNumber);
        lblauthor = findViewById(R.id.lblAuthor);
        lbltopic = findViewById(R.id.lbltopic);
        lblEnTitle = findViewById(R.id.lblEngtitle);
        lblEngNum = findViewById(R.id.lblEngNumber);
        lbldoh = findViewById(R.id.doh);

        Toolbar toolbar = findViewById(R.id.toolbar1);
        // The toolbar becomes the action bar so that onOptionsItemSelected receives its home item.
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        title = (intent.getStringExtra("title"));
        lbltitle.setText(title);
        number =(intent.getStringExtra("number"));
        lblNum.setText("No. "+number);
        engTitle =(intent.getStringExtra("engTitle"));
        lblEnTitle.setText(engTitle);
        engNumber = (intent.getStringExtra("engNumber"));
        lblEngNum.setText(engNumber);
        doh = (intent.getStringExtra("doh"));
        lbldoh.setText("Doh en "+doh);
        author =(intent.getStringExtra("author"));
        System.out.println("Author: "+author);
        // The author extra must be present; an empty string displays as "Unknown".
        if(author.isEmpty()){
            lblauthor.setText("Unknown");
        }else{
            lblauthor.setText(author);
        }
        topic =(intent.getStringExtra("topic"));
        // Likewise, an empty topic shows a dashed placeholder rather than blank space.
        if(topic.isEmpty()){
            lbltopic.setText("-----------");
        }else{
            lbltopic.setText(topic);
        }
        notes =(intent.getStringExtra("notes"));

        setTitle(title);

        fab = findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the number travels; the notes editor reads and saves the notes through
                // DBHelper itself.
                Intent intent = new Intent("com.obvovex.robert.nyagendia.AboutPopup");
                intent.putExtra("number",number);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The home item finishes this activity and returns to whatever started it; every other item
     * goes to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                this.finish();
                return true;

        default:
            return super.onOptionsItemSelected(item);
    }

    }
}
