/*
 * Replaces TextView drawing with its own line-by-line pass over the layout's line breaks, drawing
 * every line from x=0. A line that ends because it wrapped, and is not the last line, is
 * justified: its characters are spread over the full view width with equal gaps. Any other line is
 * drawn left-aligned as is. Baselines start at the text size and move down by the font height
 * scaled by the layout's line spacing.
 */
package com.valmevik.module_main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

public class MyTextView extends AppCompatTextView {

    /**
     * Measured width, refreshed on every draw; it is the target width for justified lines.
     */
    public int viewWidth;
    /**
     * Baseline of the line being drawn, shared with drawJustifiedLine and reset on each draw.
     */
    public int baselineY;

    public MyTextView(@NonNull Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();
        viewWidth = getMeasuredWidth();
        String text = getText().toString();
        baselineY = 0;
        baselineY += getTextSize();
        if (getLayout() == null) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Line step: the font height is rounded up, then scaled and truncated. With ascent -38.2
        // and descent 9.9 the height is 49, and a multiplier of 1.2 with no extra gives a step of
        // 58.
        int fontHeight = (int) Math.ceil(fm.descent - fm.ascent);
        int lineSpacingHeight = (int) (fontHeight * getLayout().getSpacingMultiplier() + getLayout().getSpacingAdd());
        for (int i = 0; i < getLayout().getLineCount(); i++) {
            int startIndex = getLayout().getLineStart(i);
            int endIndex = getLayout().getLineEnd(i);
            float width = StaticLayout.getDesiredWidth(text, startIndex, endIndex, getPaint());
            String line = text.substring(startIndex, endIndex);
            // The last line is never justified, even when it does not end in a newline.
            if (i < getLayout().getLineCount() - 1) {
                if (isWrappedLine(line)) {
                    drawJustifiedLine(canvas, startIndex, line, width);
                } else {
                    canvas.drawText(line, 0, baselineY, textPaint);
                }
            } else {
                canvas.drawText(line, 0, baselineY, textPaint);
            }
            baselineY += lineSpacingHeight;
        }

    }

    /**
     * An indent of two plain spaces at the start is drawn first and removed. Two leading
     * ideographic spaces are then drawn as one unit. The rest of the characters are drawn one by
     * one, each followed by an equal gap. The gap is the spare width divided by the character
     * count minus one: a view width of 300, a line width of 280 and 11 characters give a gap of 2.
     */
    private void drawJustifiedLine(Canvas canvas, int startIndex, String line, float width) {
        float xPos = 0;
        if (hasIndent(startIndex, line)) {
            String indent = "  ";
            float indentWidth = StaticLayout.getDesiredWidth(indent, getPaint());
            canvas.drawText(indent, 0, baselineY, getPaint());
            xPos += indentWidth;
            line = line.substring(2);
        }
        // Counted after the plain indent is removed but before the ideographic spaces are skipped.
        int extraGapInterval = line.length() - 1;

        int offset = 0;
        if (line.length() > 2 && line.charAt(0) == '　' && line.charAt(1) == '　') {
            String extraGap = line.substring(0, 2);
            float extraWidth = StaticLayout.getDesiredWidth(extraGap, getPaint());
            canvas.drawText(extraGap, xPos, baselineY, getPaint());
            xPos += extraWidth;
            offset = 2;
        }

        float averageGap = (viewWidth - width) / extraGapInterval;

        for (int i = offset; i < line.length(); i++) {
            String ch = String.valueOf(line.charAt(i));

            float hanziWidth = StaticLayout.getDesiredWidth(ch, getPaint());
            canvas.drawText(ch, xPos, baselineY, getPaint());
            xPos += hanziWidth + averageGap;
        }
    }

    private boolean hasIndent(int startIndex, String line) {
        // Only lines longer than three characters can count as indented.
        if (line.length() > 3) {
            boolean hasIndent = line.charAt(0) == ' ' && line.charAt(1) == ' ';
            return hasIndent;
        }
        return false;
    }


    /**
     * A line counts as wrapped when its last character is not a newline; an empty or null line
     * never does.
     */
    private boolean isWrappedLine(String line) {
        if (line == null || line.length() == 0) {
            return false;
        } else {
            return line.charAt(line.length() - 1) != '\n';
        }
    }


}
