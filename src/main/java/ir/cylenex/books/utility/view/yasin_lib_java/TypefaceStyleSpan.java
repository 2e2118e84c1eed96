package ir.cylenex.books.utility.view.yasin_lib_java;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A span that changes the font face of the text to which the span is attached to and
 * unlike the {@link TypefaceSpan} this style span also takes into consideration that the typeface 
 * might be a member of a typeface family that has other typeface members with different style 
 * definitions.
 * */
public class TypefaceStyleSpan extends TypefaceSpan  {
    private final Typeface typeface;

    public TypefaceStyleSpan(String family, Typeface type) {
        super(family);
        typeface = type;
    }

    /**
     * Fakes only the style bits that the old paint had and the new typeface lacks. Example:
     * bold-italic old with italic tf gives fake = BOLD, so fake bold is turned on.
     */
    private static void applyTypeface(Paint paint, Typeface tf) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            // A skew of -0.25 slants glyphs to imitate italic when the face itself has none.
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(tf);
    }

    /**
     * Applied both when drawing and when measuring, so the widths match what is drawn.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
    	applyTypeface(ds, typeface);
    }
    
    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }
}
