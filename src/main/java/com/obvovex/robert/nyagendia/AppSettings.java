/*
 * Static info screen titled "Appreciation" whose text and close button are styled from the same
 * default shared preferences that AppPreferences edits. The "font" key picks the text size and the
 * "mode" key picks black-on-white or white-on-black. The close button just finishes the activity.
 */
package com.obvovex.robert.nyagendia;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppSettings extends AppCompatActivity {

    TextView lblText1, lblText2, tvDHUrl;
    Button btnClose;
    LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);
        setTitle("Appreciation");
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SP.getString("username", "");
        // The defaults match the preferences screen: day mode and font "1" when nothing is stored.
        boolean mode = SP.getBoolean("mode",false);
        String font = SP.getString("font", "1");

        lblText1 = findViewById(R.id.lblText1);
        layout = findViewById(R.id.layout);
        btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.this.finish();
            }
        });

        // "1" is medium, "0" small and "2" large; every other value, including "3", falls through
        // to xlarge.
        if (font.equalsIgnoreCase("1")) {
            // getDimension already returns pixels for the current display, so the size is applied
            // in PX units to avoid scaling it twice.
            lblText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.medium));
            btnClose.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.medium));
        } else if (font.equalsIgnoreCase("0")) {
            lblText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.small));
            btnClose.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.small));
        } else if (font.equalsIgnoreCase("2")) {
            lblText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.large));
            btnClose.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.large));
        } else {
            lblText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xlarge));
            btnClose.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.xlarge));
        }
        // Only lblText1 and the layout are recoloured; the button keeps its theme colours.
        if (!mode) {
            layout.setBackgroundColor(Color.WHITE);
            lblText1.setTextColor(Color.BLACK);
        } else {
            layout.setBackgroundColor(Color.BLACK);
            lblText1.setTextColor(Color.WHITE);
        }
    }
}
