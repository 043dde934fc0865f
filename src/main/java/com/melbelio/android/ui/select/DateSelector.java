/*
 * Horizontal scroll view with the three usual constructors, so it can be built in code or inflated
 * from a layout, with or without a default style.
 */
package com.melbelio.android.ui.select;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.Date;
import java.util.List;

public class DateSelector extends HorizontalScrollView {

    public DateSelector(Context context) {
        super(context);
    }

    public DateSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DateSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setDates(List<Date> dates) {

    }
}
