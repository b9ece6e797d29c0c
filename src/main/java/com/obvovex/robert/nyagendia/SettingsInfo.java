/*
 * Plain holder for two string settings, font size and mode, with a getter and setter for each and
 * no other logic.
 */
package com.obvovex.robert.nyagendia;

public class SettingsInfo {
    private String fontSize;
    private String mode;

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
