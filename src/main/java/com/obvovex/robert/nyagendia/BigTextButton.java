package com.obvovex.robert.nyagendia;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

/**
 * Keypad key. Its digit comes from the layout's hint, so it still shows big when Search clears
 * the text.
 */
public class BigTextButton extends Button {

    public BigTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        setHintTextColor(getTextColors());
    }
}
