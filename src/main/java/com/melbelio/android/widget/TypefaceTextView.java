/*
 * Sets the primary font, named by a string resource, on each such view through the shared cache.
 */
package com.melbelio.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melbelio.android.R;
import com.melbelio.android.utils.TypefaceSpan;

/**
 * A TextView in the app's primary font.
 */
public class TypefaceTextView extends TextView {

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout editor preview keeps the default typeface.
        if (!isInEditMode()) {
            setTypeface(TypefaceSpan.getTypeface(context, context.getString(R.string.font_primary_regular)));
        }
    }
}
