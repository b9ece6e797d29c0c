/*
 * Numeric keypad screen for opening a song by its number. Digit keys append to buf and copy it
 * into lblNum, the back key removes the last digit, and Go looks up the typed number through
 * DBHelper.searchSongs. When exactly one song matches, its fields are packed into an intent for
 * the song screen and this screen closes; otherwise a short message is shown. The label text and
 * buf must stay equal, since the key handlers test the label's length but build the number from
 * buf.
 */
package com.obvovex.robert.nyagendia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class Search extends Activity {

    /**
     * Digits typed so far, at most three; every handler that changes it copies it into lblNum
     * right after.
     */
    StringBuffer buf;
    private BigTextButton btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn0;
    private TextView lblNum;
    private ImageButton btnBack;
    private Button btnGo, btnClose;


    /**
     * Each new Search starts with an empty buffer, so the label and buf begin in step.
     */
    public Search() {
        buf = new StringBuffer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setTitle("");

        btn0 = findViewById(R.id.btn0);
        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);
        btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);
        btn5 = findViewById(R.id.btn5);
        btn6 = findViewById(R.id.btn6);
        btn7 = findViewById(R.id.btn7);
        btn8 = findViewById(R.id.btn8);
        btn9 = findViewById(R.id.btn9);

        btn1.setText("");
        btn2.setText("");
        btn3.setText("");
        btn4.setText("");
        btn5.setText("");
        btn6.setText("");
        btn7.setText("");
        btn8.setText("");
        btn9.setText("");
        btn0.setText("");


        btnBack = findViewById(R.id.btnback);
        btnGo = findViewById(R.id.btnGo);
        lblNum = findViewById(R.id.lblNum);
        btnClose = findViewById(R.id.btnclose);

        // Must run after every findViewById above, since the listeners it attaches use these
        // fields.
        click();

    }

    /**
     * Attaches one listener per key: the digit keys and the back key edit buf and refresh lblNum,
     * Go runs the lookup and Close finishes the screen.
     */
    private void click() {
        btn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero is accepted only after at least one other digit and while fewer than three
                // are shown, so no number starts with 0: pressing 0, 1, 0 gives "10", the first 0
                // being ignored.
                if (lblNum.getText().length() < 3 && lblNum.getText().length() > 0) {
                    buf.append("0");
                    lblNum.setText(buf.toString());
                }
            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any nonzero digit may start the number; once the label holds three characters
                // further presses are ignored, so pressing 1, 2, 3, 4 leaves "123".
                if (lblNum.getText().length() < 3) {
                    buf.append("1");
                    lblNum.setText(buf.toString());
                }
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lblNum.getText().length() < 3) {
                    buf.append("2");
                    lblNum.setText(buf.toString());
                }
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lblNum.getText().length() < 3) {
                    buf.append("3");
                    lblNum.setText(buf.toString());
                }
            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lblNum.getText().length() < 3) {
                    buf.append("4");
                    lblNum.setText(buf.toString());
                }
            }
        });
        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lblNum.getText().length() < 3) {
                    buf.append("5");
                    lblNum.setText(buf.toString());
                }
            }
        });
        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lblNum.getText().length() < 3) {
                    buf.append("6");
                    lblNum.setText(buf.toString());
                }
            }
        });
        btn7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lblNum.getText().length() < 3) {
                    buf.append("7");
                    lblNum.setText(buf.toString());
                }
            }
        });
        btn8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lblNum.getText().length() < 3) {
                    buf.append("8");
                    lblNum.setText(buf.toString());
                }
            }
        });
        btn9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lblNum.getText().length() < 3) {
                    buf.append("9");
                    lblNum.setText(buf.toString());
                }
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against deleteCharAt(-1) on an empty buffer, which would throw
                // StringIndexOutOfBoundsException.
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                    lblNum.setText(buf.toString());
                }
            }
        });
        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text is trimmed before it is used as the search key.
                String num = lblNum.getText().toString().trim();
                DBHelper dbHelper = new DBHelper(getApplicationContext());
                SongsInfo[] songs = dbHelper.searchSongs(num);
                String number, title, stanza, midi,engTitle="";

                // With an empty label nothing opens and no message is shown.
                if (lblNum.getText().length() > 0) {
                    // Only a single match opens a song; zero or several matches fall through to
                    // the message below.
                    if (songs.length == 1) {
                        // The id is turned into a string because the song screen reads number as a
                        // string extra.
                        number = songs[0].getId() + "";
                        title = songs[0].getTitle();
                        stanza = songs[0].getStanza();
                        midi = songs[0].getMidi();

                        // The song screen is started by its action string rather than by class.
                        Intent intent = new Intent("com.obvovex.robert.nyagendia.Song");
                        // The stored stanza is passed through Util.decrypt before it is sent, and
                        // the English title goes through the same call only when it is not empty;
                        // otherwise engTitle stays "".
                        stanza = Util.decrypt("DES", "200@rock", stanza);
                        if(!songs[0].getEnglishTitle().isEmpty()){
                            engTitle = Util.decrypt("DES", "@rock200", songs[0].getEnglishTitle());
                        }

                        // These key names must match the ones Song reads from its intent in
                        // onCreate.
                        intent.putExtra("number", number);
                        intent.putExtra("title", title);
                        intent.putExtra("stanza", stanza);
                        intent.putExtra("midi", midi);
                        intent.putExtra("eng_title", engTitle);
                        intent.putExtra("eng_number", songs[0].getEngNumber());
                        intent.putExtra("doh", songs[0].getDoh());
                        intent.putExtra("author", songs[0].getAuthor());
                        intent.putExtra("topic", songs[0].getTopic());
                        intent.putExtra("notes", songs[0].getNotes());

                        startActivity(intent);


                        // Finishing removes the keypad from the back stack, so Back from the song
                        // does not return here.
                        finish();
                    } else {
                        // The same message is shown both for no match and for more than one match.
                        Toast.makeText(getApplicationContext(), "There is No Song with that Number", Toast.LENGTH_SHORT).show();
                    }

                }


            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the keypad without searching.
                finish();
            }
        });

    }


}
