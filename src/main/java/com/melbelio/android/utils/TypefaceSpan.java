/*
 * Loads fonts from assets through a shared static cache and applies one to text through a span,
 * both when text is measured and when it is drawn.
 */
package com.melbelio.android.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws the spanned text in a font of the app's assets: the name "primary_bold" is the file
 * fonts/primary_bold.ttf. Each font is loaded once.
 */
public class TypefaceSpan extends MetricAffectingSpan {
    /**
     * Shared by every span and view; getTypeface is synchronized because HashMap does no locking
     * of its own.
     */
    private static final Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    private final Typeface typeface;

    public TypefaceSpan(Context context, String fontName) {
        typeface = getTypeface(context, fontName);
    }

    public static synchronized Typeface getTypeface(Context context, String fontName) {
        // The first request for a name loads it from the application's assets; later requests get
        // the same Typeface.
        Typeface typeface = typefaceCache.get(fontName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/" + fontName + ".ttf");
            typefaceCache.put(fontName, typeface);
        }
        return typeface;
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        // Measure and draw use the same typeface so measured widths match the drawn text.
        apply(p);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        apply(tp);
    }

    private void apply(Paint paint) {
        paint.setTypeface(typeface);
        // Adds subpixel positioning while keeping the paint's other flags.
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
