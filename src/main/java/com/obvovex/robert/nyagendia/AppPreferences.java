/*
 * Settings screen built from the preferences XML for the user name, day/night mode and text size,
 * all kept in the default SharedPreferences. Change listeners update each item's summary. The mode
 * and font listeners write the value themselves through setChecked or setValue and return false,
 * so the framework does not store it again. A "default" item asks for confirmation, then resets
 * those three settings and replaces the database file under DB_PATH with the test.db copy bundled
 * in the app's assets.
 */
package com.obvovex.robert.nyagendia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AppPreferences extends PreferenceActivity {
    private CheckBoxPreference mode;
    private ListPreference font;
    private EditTextPreference name;
    /**
     * Absolute directory the restored test.db is written to; it is created if absent.
     */
    private static String DB_PATH = "/data/data/com.obvovex.robert.nyagendia/databases/";

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        mode = (CheckBoxPreference) findPreference("mode");
        font = (ListPreference) findPreference("font");

        // The screen opens on the stored font value, "1" (Medium) when none is stored.
        font.setValue(PreferenceManager.getDefaultSharedPreferences(this).getString("font", "1"));
        mode.setSummary("Day Mode");
        mode.setDefaultValue(false);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        String username = settings.getString("username", "");
        name = (EditTextPreference) findPreference("username");
        if (!username.isEmpty()) {
            name.setSummary(username);
        }

        // Returning true lets the framework store the typed name, which the summary also shows.
        name.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {

                String newName = (String) o;
                name.setSummary(newName);
                return true;
            }
        });

        mode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {

                // The new value is a Boolean, where true means night mode, and setChecked stores
                // it in place of the framework.
                Boolean night = (Boolean) o;
                if (night) {
                    mode.setSummary("Night Mode");
                    mode.setChecked(true);
                } else {
                    mode.setSummary("Day Mode");
                    mode.setChecked(false);
                }
                return false;
            }
        });

        font.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {

                String value = (String) o;
                // Stored values "0" to "3" map to Small, Medium, Large and Extra Large; any other
                // value shows a prompt summary and stores "1". Example: "2" gives the summary
                // Large and stores "2".
                if (value.equalsIgnoreCase("0")) {
                    font.setSummary("Small");
                    font.setValue("0");
                } else if (value.equalsIgnoreCase("1")) {
                    font.setSummary("Medium");
                    font.setValue("1");
                } else if (value.equalsIgnoreCase("2")) {
                    font.setSummary("Large");
                    font.setValue("2");
                } else if (value.equalsIgnoreCase("3")) {
                    font.setSummary("Extra Large");
                    font.setValue("3");
                } else {
                    font.setSummary("Change Text Size");
                    font.setValue("1");
                }
                return false;
            }
        });

        Preference restore = findPreference("default");
        restore.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            // Only shows the dialog; the restore runs in the YES handler after the user confirms,
            // and returning false lets the default click handling still run.
            public boolean onPreferenceClick(Preference preference) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(AppPreferences.this);
                builder.setTitle("Confirm");
                builder.setMessage("Do you want to Restore Your Default Songs?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The settings are reset to day mode, font "1" and an empty user name
                        // before the file copy, so they are reset even if the copy fails.
                        mode.setChecked(false);
                        font.setValue("1");
                        name.setText("");
                        name.setSummary("Name of User");
                        InputStream input = null;
                        OutputStream output = null;

                        final File newFile = new File(DB_PATH);
                        // mkdirs also creates any missing parent folders.
                        if (!newFile.isDirectory())
                            newFile.mkdirs();
                        final File dFile = new File(newFile.getAbsolutePath() + File.separator + "test.db");
                        // The old file is deleted first so the copy starts from nothing; if the
                        // delete fails, the file still exists and the next check skips the copy.
                        if (dFile.exists()){
                            dFile.delete();

                        }
                        if (!dFile.exists())
                        {
                            // Copies in 1 KB chunks: a 2,500-byte asset is written as 1024, 1024
                            // and 452 bytes, and read returns -1 at the end, which stops the loop.
                            byte[] buffer = new byte[1024];

                            try {
                                input = getAssets().open("test.db");
                                output = new FileOutputStream(dFile.getAbsolutePath());

                                int bytesRead = 0;
                                while ((bytesRead = input.read(buffer)) > 0)
                                    output.write(buffer, 0, bytesRead);
                                // The toast appears only when the whole copy finished without an
                                // IOException; on failure the trace is printed and nothing is
                                // shown.
                                Toast.makeText(getApplicationContext(), "332 Songs Restored Successfully!", Toast.LENGTH_SHORT).show();
                            }
                            catch (IOException ioe) {
                                ioe.printStackTrace();
                            }
                            finally
                            {
                                // Each stream is closed in its own try, so a failed input close
                                // does not leave the output open.
                                try { if (input != null) input.close(); } catch (IOException ioe) { ioe.printStackTrace(); }
                                try { if (output != null) output.close(); } catch (IOException ioe) { ioe.printStackTrace(); }
                            }
                        }
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                return false;
            }
        });
    }
}
