/*
 * Paints one gray stroke under each laid-out line of text in onDraw, then lets EditText draw its
 * text and cursor over those strokes.
 */
package com.obvovex.robert.nyagendia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Notes field that rules a line under each line of text, like a page of a notebook.
 */
public class LinedEditText extends EditText {
    private final Rect rect = new Rect();
    private final Paint paint = new Paint();

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < getLineCount(); i++) {
            // getLineBounds fills rect with the line's horizontal extent and returns that line's
            // baseline, so the stroke lands one pixel below the letters.
            int baseline = getLineBounds(i, rect);
            canvas.drawLine(rect.left, baseline + 1, rect.right, baseline + 1, paint);
        }
        // Called after the rules so the text is painted on top of them.
        super.onDraw(canvas);
    }
}
