/*
 * Lets the user change a song's title and stanza and save them. onCreate fills the two text fields
 * from the "title", "stanza" and "number" extras. The edit menu item opens a confirmation dialog
 * whose YES handler checks the fields, writes them through dbHelper, reads the row back by number
 * and opens the Song screen with the stored values. The number extra stays in a field because that
 * callback runs after onCreate has returned.
 */
package com.obvovex.robert.nyagendia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

public class Edit extends AppCompatActivity {
    private DBHelper dbHelper;
    /**
     * All three come from the launching intent; number is parsed with Integer.parseInt only at
     * save time, so a non-numeric value throws NumberFormatException then, not here.
     */
    private String title, stanza, number;
    EditText taStanza, tfTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // The up arrow this enables arrives in onOptionsItemSelected as android.R.id.home and just
        // finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = this.getIntent();
        //getting intents
        this.title = intent.getStringExtra("title");
        this.stanza = intent.getStringExtra("stanza");
        this.number = intent.getStringExtra("number");
        tfTitle = findViewById(R.id.lbltitle);
        taStanza = findViewById(R.id.tfstanza);
        //setting value of text fields and labels
        tfTitle.setText(title);
        taStanza.setText(stanza);
        dbHelper = new DBHelper(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the items handled here; only the default branch takes the superclass
        // result.
        boolean returnval = true;
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            case android.R.id.home: {

                finish();
                break;
            }
            case R.id.edit:

                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Confirm Edit");
                builder.setMessage("Are You Ready To Make The Changes?");

                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Both fields must be non-empty or the row is left untouched and a toast
                        // is shown; isEmpty is not trimmed, so a field of only spaces still
                        // passes.
                        if (!tfTitle.getText().toString().isEmpty() && !taStanza.getText().toString().isEmpty()) {
                            String title = tfTitle.getText().toString();
                            String stanza = taStanza.getText().toString();
                            // The stanza is stored through Util.encrypt with the same algorithm
                            // and key string that every reader here passes to Util.decrypt, so
                            // changing one means changing all of them.
                            String newstanza = Util.encrypt("DES", "200@rock", stanza);
                            dbHelper.updateSong(Integer.parseInt(number), title, newstanza);
                            // The row is read back so Song shows what the database now holds, not
                            // the typed text; only the first match is used, and if nothing matches
                            // the dialog closes and this screen stays open.
                            SongsInfo[] arrValue = dbHelper.searchSongs(number);

                            if (arrValue.length > 0) {
                                title = arrValue[0].getTitle();
                                stanza = arrValue[0].getStanza();
                                String midi = arrValue[0].getMidi();
                                // This local shadows the number field for the rest of the block.
                                String number = arrValue[0].getId();
                                String eng_title = arrValue[0].getEnglishTitle();
                                String eng_number = arrValue[0].getEngNumber();
                                String doh = arrValue[0].getDoh();
                                //decrypting
                                stanza = Util.decrypt("DES", "200@rock", stanza);
                                // The English title uses a different key from the stanza and is
                                // decrypted only when non-empty, so an empty title reaches Song as
                                // "".
                                if (!arrValue[0].getEnglishTitle().isEmpty()) {
                                    eng_title = Util.decrypt("DES", "@rock200", eng_title);
                                }
                                Intent intent = new Intent("com.obvovex.robert.nyagendia.Song");
                                intent.putExtra("title", title);
                                intent.putExtra("number", number);
                                intent.putExtra("midi", midi);
                                intent.putExtra("stanza", stanza);
                                intent.putExtra("eng_title", eng_title);
                                intent.putExtra("eng_number", eng_number);
                                intent.putExtra("doh", doh);
                                intent.putExtra("author", arrValue[0].getAuthor());
                                intent.putExtra("topic", arrValue[0].getTopic());
                                intent.putExtra("notes", arrValue[0].getNotes());
                                // Finishing first drops this form from the back stack, so pressing
                                // back in Song does not return to the edit screen.
                                finish();
                                startActivity(intent);
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), "The Song Cannot Have Empty Title or Stanzas", Toast.LENGTH_SHORT).show();
                        }
                        // Runs on both branches, so the dialog also closes after the empty-field
                        // toast.
                        dialog.dismiss();

                    }
                });

                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();


                alert.show();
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
        // Only delegates; back leaves without saving.
        super.onBackPressed();
    }

}
