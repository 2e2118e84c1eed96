/*
 * Shrinks the text until it fits the view's inner area. Each onLayout measures that area, then
 * takes the size from sizeCache by text and area or finds it with a binary search over fits, and
 * applies it in pixels. A new set size or a cache switch clears the cache, because its sizes were
 * found against the old ceiling.
 */
package ir.cylenex.books.utility.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.HashMap;

/**
 * A text view that shrinks its text, from the size last set, until it fits inside the view. The
 * fitted size is cached per text and bounds unless the cache is turned off.
 */
public class AutoResizeTextView extends TextView {
    private static final float MIN_TEXT_SIZE = 8;
    private final HashMap<String, Float> sizeCache = new HashMap<>();
    private boolean sizeCacheEnabled = true;
    private float maxTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxTextSize = getTextSize();
    }

    public void setEnableSizeCache(boolean enable) {
        sizeCacheEnabled = enable;
        sizeCache.clear();
    }

    @Override
    public void setTextSize(int unit, float size) {
        // A caller's size becomes the new ceiling; onLayout's own resizing calls
        // super.setTextSize, so it bypasses this override and never moves the ceiling.
        super.setTextSize(unit, size);
        maxTextSize = getTextSize();
        sizeCache.clear();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (width <= 0 || height <= 0 || getText().length() == 0) {
            return;
        }
        String key = getText() + "|" + width + "x" + height;
        Float size = sizeCacheEnabled ? sizeCache.get(key) : null;
        if (size == null) {
            size = fittingSize(width, height);
            if (sizeCacheEnabled) {
                sizeCache.put(key, size);
            }
        }
        // Applying a size asks for another layout, which finds the same size and stops here, so
        // layouts do not loop.
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /** The largest size, at most the one set, whose layout fits the bounds; a binary search. */
    private float fittingSize(int width, int height) {
        float low = MIN_TEXT_SIZE, high = maxTextSize;
        if (fits(high, width, height)) {
            return high;
        }
        // Halves the range until it is at most 0.5; from 8 to 40 that takes six passes.
        while (high - low > 0.5f) {
            float middle = (low + high) / 2;
            if (fits(middle, width, height)) {
                low = middle;
            } else {
                high = middle;
            }
        }
        // The largest size found to fit, or the floor 8 when no tried size did.
        return low;
    }

    private boolean fits(float size, int width, int height) {
        // A copy, so measuring leaves the view's own paint unchanged.
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        StaticLayout layout = new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), true);
        // The text fits when its height is within the area and its line count is within
        // getMaxLines.
        return layout.getHeight() <= height && layout.getLineCount() <= getMaxLines();
    }
}
