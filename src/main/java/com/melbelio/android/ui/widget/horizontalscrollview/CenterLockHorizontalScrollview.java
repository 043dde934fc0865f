/*
 * Shows adapter-supplied date views in a horizontal strip and, once a scroll comes to rest, snaps
 * the date under the scroll offset to the screen centre and highlights it. setAdapter fills the
 * single child container with a leading filler and one view per item. After the first layout it
 * adds a trailing filler, and both fillers are padded by half the screen width so end items can
 * reach the centre. Lifting a finger starts a check that reruns every newCheck milliseconds until
 * the offset stops changing, then calls setCenter, which records the index that getSelectedDate
 * reads.
 */
package com.melbelio.android.ui.widget.horizontalscrollview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

import com.melbelio.android.R;
import com.melbelio.android.widget.TypefaceTextView;

public class CenterLockHorizontalScrollview extends HorizontalScrollView {

    Context context;
    /**
     * Delay in milliseconds between scroll-offset checks in scrollerTask.
     */
    private int newCheck = 100;
    private int initialPosition;
    /**
     * Width of one date view, measured in the layout callback; setCenter divides by it, so it must
     * only run after that callback has set a nonzero width.
     */
    private int widthOfDateElements;
    private int currentPosition = 1;
    private CustomListAdapter dates;
    private int itemCount;
    /**
     * Child index (item index plus one for the leading filler) of the highlighted view; 0 means
     * setCenter has not highlighted anything yet.
     */
    private int prevPosition;

    private int currentDateIndex = 0;


    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            int newPosition = getScrollX();
            if (initialPosition - newPosition == 0) {
                // has stopped
                setCenter();
            } else {
                // Saves the offset so the next run compares against it, then reposts itself.
                initialPosition = getScrollX();
                CenterLockHorizontalScrollview.this.postDelayed(
                        scrollerTask, newCheck);
            }
        }
    };

    public CenterLockHorizontalScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setSmoothScrollingEnabled(true);
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    startScrollerTask();
                }
                // Returning false leaves the touch to HorizontalScrollView's own scrolling.
                return false;
            }
        });

    }

    public void setAdapter(Context context, CustomListAdapter mAdapter) {
        try {
            dates = mAdapter;
            fillViewWithAdapter(mAdapter);
        } catch (ZeroChildException zce) {
            zce.printStackTrace();
        }
    }


    private void fillViewWithAdapter(CustomListAdapter mAdapter)
            throws ZeroChildException {

        itemCount = mAdapter.getCount();

        // The view must already hold one child from its layout, and that child serves as the
        // container for the date views.
        if (getChildCount() == 0) {
            throw new ZeroChildException(
                    "CenterLockHorizontalScrollView must have one child");
        } else if (getChildCount() != 0 && mAdapter != null) {
            final ViewGroup parent = (ViewGroup) getChildAt(0);
            parent.removeAllViews();
            // A filler view goes in at index 0, so adapter item i ends up at child i + 1.
            View.inflate(context, R.layout.choose_end_date_fill, parent);
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View v = mAdapter.getView(i, null, parent);
                parent.addView(v);
            }
            // Without dates there is nothing to select or centre.
            if (itemCount == 0) {
                return;
            }

            View defaultSelected = parent.getChildAt(1);
            setStateForView(defaultSelected, R.color.h2r_dark_grey, R.color.h2r_primary_color);

            final ViewTreeObserver obs = parent.getViewTreeObserver();
            if (obs.isAlive()) {
                // Widths are only known after layout, so the end padding and the first centring
                // wait for this listener, which removes itself so it runs once.
                obs.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        parent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        widthOfDateElements = parent.getChildAt(1).getWidth();
                        int screenWidth = ((Activity) context).getWindowManager()
                                .getDefaultDisplay().getWidth();
                        View firstElement = parent.getChildAt(0);
                        firstElement.setPadding(0, 0, screenWidth / 2, 0);
                        View.inflate(context, R.layout.choose_end_date_fill, parent);
                        parent.getChildAt(parent.getChildCount() - 1).setPadding(0,
                                0, screenWidth / 2, 0);

                        setCenter();
                    }
                });
            }
        }
    }

    public void setCenter() {
        if (itemCount == 0) {
            return;
        }
        // context must be an Activity, since the screen width is read from its window manager.
        int screenWidth = ((Activity) context).getWindowManager()
                .getDefaultDisplay().getWidth();
        // Item index comes from integer division, e.g. scrollX 370 with 120 px items gives 3,
        // which is child 4; an index past the last item is stepped back once.
        currentPosition = getScrollX() / widthOfDateElements;
        if (currentPosition >= itemCount) {
            --currentPosition;
        }

        currentDateIndex = currentPosition;

        ViewGroup parent = (ViewGroup) getChildAt(0);
        View viewCurrent = parent.getChildAt(currentPosition + 1);
        TypefaceTextView weekCountText = ((TypefaceTextView) viewCurrent.findViewById(R.id.weekcount));
        weekCountText
                .setTextColor(context.getResources().getColor(
                        R.color.h2r_dark_grey));
        TypefaceTextView selectDateTv = (TypefaceTextView) viewCurrent
                .findViewById(R.id.select_date);
        selectDateTv.setTextColor(context.getResources().getColor(
                R.color.h2r_primary_color));

        int dp = 2;
        // The old highlight is greyed out only if there is one and it differs from the new child.
        if (prevPosition > 0 && prevPosition != (currentPosition + 1)) {
            View viewPrev = parent.getChildAt(prevPosition);
            setStateForView(viewPrev, R.color.h2r_light_grey, R.color.h2r_light_grey);
        }

        int scrollPosition;
        // dp is simply the divisor 2. A view whose left edge is under half an item width scrolls
        // to that fixed offset; others are centred, e.g. left 900, screen 1080 and width 120 give
        // 900 - 540 + 60 = 420.
        if (viewCurrent.getLeft() < widthOfDateElements / dp) {
            scrollPosition = widthOfDateElements / dp;
        } else {
            scrollPosition = (viewCurrent.getLeft() - screenWidth / dp)
                    + viewCurrent.getWidth() / 2;
        }
        smoothScrollTo(scrollPosition, 0);
        prevPosition = (currentPosition + 1);
    }

    private void setStateForView(View viewPrev, int weekCountColor, int dateColor) {
        TypefaceTextView weekCountText = ((TypefaceTextView) viewPrev.findViewById(R.id.weekcount));
        weekCountText.setTextColor(context.getResources().getColor(weekCountColor));
        TypefaceTextView selectDateTv = (TypefaceTextView) viewPrev.findViewById(R.id.select_date);
        selectDateTv.setTextColor(context.getResources().getColor(dateColor));
    }

    public void startScrollerTask() {
        initialPosition = getScrollX();
        CenterLockHorizontalScrollview.this.postDelayed(scrollerTask, newCheck);
    }

    public SelectDate getSelectedDate() {
        // Returns the adapter item for the index last chosen by setCenter, or index 0 before any
        // centring.
        return dates.getItem(currentDateIndex);
    }
}
