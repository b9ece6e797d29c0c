/*
 * Mutable holder with a getter and setter per column; DBHelper creates and fills instances and
 * screens read them. Nothing here decrypts, so the stanza and English title are passed through
 * Util.decrypt, each with its own key, before they can be shown.
 */
package com.obvovex.robert.nyagendia;

/**
 * One row of the nyagendia table, every column as a string. The stanza and English title hold the
 * stored, encrypted text.
 */
public class SongsInfo {
    /**
     * Song number kept as text; searchSongs matches it whole, and tests compare it with strings
     * such as "1".
     */
    private String id;
    private String title;
    /**
     * Base64 cipher text; for bundled songs the decrypted verses begin with "1. ".
     */
    private String stanza;
    /**
     * Left null for songs added by insertSong, which doesn't store it.
     */
    private String midi;
    private String englishTitle;
    private String engNumber;
    private String doh;
    private String author;
    private String topic;
    /**
     * Empty string after a restore; addNote stores text exactly as given, quotes included.
     */
    private String notes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStanza() {
        return stanza;
    }

    public void setStanza(String stanza) {
        this.stanza = stanza;
    }

    public String getMidi() {
        return midi;
    }

    public void setMidi(String midi) {
        this.midi = midi;
    }

    public String getEnglishTitle() {
        return englishTitle;
    }

    public void setEnglishTitle(String englishTitle) {
        this.englishTitle = englishTitle;
    }

    public String getEngNumber() {
        return engNumber;
    }

    public void setEngNumber(String engNumber) {
        this.engNumber = engNumber;
    }

    public String getDoh() {
        return doh;
    }

    public void setDoh(String doh) {
        this.doh = doh;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
