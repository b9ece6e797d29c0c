/*
 * Robolectric tests of the numeric keypad screen, pressed key by key through its real buttons.
 * type presses the digit keys for a string and returns what the number label shows. That lets each
 * test check the entry rules (no leading zero, at most three digits, backspace) and then what Go
 * does: open the song and close the keypad, or show a toast.
 */
package com.obvovex.robert.nyagendia;

import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Indexed by digit, so KEYS[d] is the key for digit d.
     */
    private static final int[] KEYS = {R.id.btn0, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4,
            R.id.btn5, R.id.btn6, R.id.btn7, R.id.btn8, R.id.btn9};
    private Search search;

    @Before
    public void setUp() {
        AppHost.freshDatabase();
        search = AppHost.start("Search");
    }

    private String type(String digits) {
        for (char digit : digits.toCharArray()) {
            // digit - '0' turns a character such as '7' into index 7.
            search.findViewById(KEYS[digit - '0']).performClick();
        }
        return ((TextView) search.findViewById(R.id.lblNum)).getText().toString();
    }

    @Test
    public void goOpensTheSongWithThatNumberAndClosesTheKeypad() {
        for (int digit = 0; digit < 10; digit++) {
            Button key = (Button) search.findViewById(KEYS[digit]);
            assertTrue(key instanceof BigTextButton);
            assertEquals("", key.getText().toString());
            // Each key has empty text and shows its digit through the hint.
            assertEquals(String.valueOf(digit), key.getHint().toString());
        }
        assertEquals("11", type("11"));
        search.findViewById(R.id.btnGo).performClick();

        // Go finishes the keypad as it opens song 11, whose stanza arrives as readable verses.
        assertTrue(search.isFinishing());
        Song song = AppHost.next(search);
        assertEquals("11 - Harvest Day", ((TextView) song.findViewById(R.id.lblDoh)).getText().toString());
        assertEquals("Harvest Day  412", ((Toolbar) song.findViewById(R.id.toolbar1)).getSubtitle().toString());
        assertTrue(((TextView) song.findViewById(R.id.tfstanza)).getText().toString().startsWith("1. Bring the baskets"));
    }

    @Test
    public void entryTakesThreeDigitsAndNoLeadingZero() {
        // A leading 0 is ignored and leaves the entry empty.
        assertEquals("", type("0"));
        // The fourth digit is dropped: pressing 1, 0, 0, 7 shows 100.
        assertEquals("100", type("1007"));
    }

    @Test
    public void backspaceRemovesTheLastDigitAndIgnoresAnEmptyEntry() {
        type("12");
        search.findViewById(R.id.btnback).performClick();
        assertEquals("1", type(""));
        search.findViewById(R.id.btnback).performClick();
        // From "12", one backspace leaves 1 and the next empties the entry; the last press does
        // nothing, so 3 starts a new entry.
        search.findViewById(R.id.btnback).performClick();
        assertEquals("3", type("3"));
    }

    @Test
    public void goWithNoMatchShowsAToastAndAnEmptyEntryDoesNothing() {
        // Go with an empty entry shows no toast and opens nothing.
        search.findViewById(R.id.btnGo).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());

        type("4");
        // There is no song 4, so Go warns by toast, starts no screen and keeps the keypad open.
        search.findViewById(R.id.btnGo).performClick();
        assertEquals("There is No Song with that Number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
        assertFalse(search.isFinishing());

        // Close finishes the keypad without opening a song.
        search.findViewById(R.id.btnclose).performClick();
        assertTrue(search.isFinishing());
    }
}
