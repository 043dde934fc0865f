package com.melbelio.android.ui.widget.horizontalscrollview;

/**
 * Thrown when CenterLockHorizontalScrollview has no child to fill with the adapter's views.
 */
public class ZeroChildException extends Exception {

    public ZeroChildException(String message) {
        super(message);
    }
}
