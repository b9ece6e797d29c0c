/*
 * Edits the free-text notes of one song. The song number arrives as the "number" intent extra, the
 * current notes are loaded through DBHelper.searchSongs, and pressing close writes the text back
 * through DBHelper.addNote when it changed, then finishes.
 */
package com.obvovex.robert.nyagendia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class AboutPopup extends AppCompatActivity {
    private Button btnClose;
    private LinedEditText tfNotes;
    private DBHelper dbHelper;
    private String notes;
    private String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_popup);

        tfNotes = findViewById(R.id.tfNotes);
        Intent intent = getIntent();
        number = intent.getStringExtra("number");
        setTitle("Add Notes: No. "+number);
        dbHelper =new DBHelper(this);
        // The number must match a stored id; the first matching row supplies the notes shown.
        notes = dbHelper.searchSongs(number)[0].getNotes();
        tfNotes.setText(notes);
        btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison ignores case, so changing only letter case, such as "Amen" to
                // "amen", is not saved.
                if(tfNotes.getText().toString().equalsIgnoreCase(notes)){

                }else{
                    // parseInt needs the number extra to be all digits.
                    dbHelper.addNote(Integer.parseInt(number),tfNotes.getText().toString());
                }
                AboutPopup.this.finish();
            }
        });
    }
}
