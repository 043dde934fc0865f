/*
 * Draws a progress bar as two filled rectangles inside the view's padding: a bar-coloured part
 * sized to progress as a percentage, and a neutral-coloured remainder. Both constructors set the
 * two colours before commonSetup builds the paints from them. The XML constructor also reads the
 * orientation, while the code-only constructor leaves the bar vertical. Each onDraw rereads
 * padding and measured size, so the split follows the current layout, and setValue stores a new
 * percentage and invalidates the view to trigger a redraw.
 */
package com.melbelio.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melbelio.android.R;

/**
 * Custom View, which shows how much progress is done, visualized as a filled bar.
 */
public class StepProgressBar extends View {

    private Paint mPaint;
    private Paint mPaintNeutral;

    private int paddingTop;
    private int paddingBottom;

    private int paddingLeft;
    private int paddingRight;


    private int barColor;
    private int barNeutral;


    private boolean barHorizontal;
    /**
     * Percentage of the bar that is filled; it is not clamped, so values above 100 stretch the
     * filled part past the far padding edge.
     */
    private double progress = 50;

    public StepProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable
                .StepProgressBar, 0, 0);
        try {
            barColor = a.getColor(R.styleable.StepProgressBar_barColor, getResources().getColor(R.color.h2r_blue));
            barNeutral = a.getColor(R.styleable.StepProgressBar_barNeutral, getResources().getColor(R.color.h2r_orange));
            barHorizontal = a.getBoolean(R.styleable.StepProgressBar_barHorizontal, false);
        } finally {
            a.recycle();
        }
        commonSetup();
    }

    public StepProgressBar(Context context) {
        super(context);
        barColor = getResources().getColor(R.color.h2r_blue);
        barNeutral = getResources().getColor(R.color.h2r_orange);
        commonSetup();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int desiredWidth = getMeasuredWidth();
        int desiredHeight = getMeasuredHeight();

        setMeasuredDimension(desiredWidth, desiredHeight);
    }

    /**
     * Each Paint takes its colour when it is built here, so this must run after barColor and
     * barNeutral are set; changing those fields later would not recolour the bar.
     */
    private void commonSetup() {
        mPaint = new Paint();
        mPaint.setColor(barColor);
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
        mPaint.setStrokeWidth(2);

        mPaintNeutral = new Paint();
        mPaintNeutral.setColor(barNeutral);
        mPaintNeutral.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();

        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();

        if (barHorizontal) {
            int width = getMeasuredWidth() - paddingRight - paddingLeft;
            // Filled width is truncated to whole pixels, e.g. progress 25 over 200 px of inner
            // width gives 50 px of bar colour starting at the left padding.
            int actualWidth = (int) ((progress / 100) * width);

            // Draw background
            canvas.drawRect(paddingLeft + actualWidth, paddingTop, paddingLeft + width, getMeasuredHeight() - paddingBottom, mPaintNeutral);

            // Draw completed segments
            canvas.drawRect(paddingLeft, paddingTop, paddingLeft + actualWidth,
                    getMeasuredHeight() - paddingBottom, mPaint);

        } else {
            int height = getMeasuredHeight() - paddingBottom - paddingTop;
            // Vertical bars fill from the bottom: the neutral part takes the top (height -
            // actualheight), so progress 40 over 100 px leaves 60 px neutral above 40 px filled.
            int actualheight = (int) ((progress / 100) * height);

            // Draw background
            canvas.drawRect(paddingLeft, paddingTop, getMeasuredWidth() - paddingRight, paddingTop + (height - actualheight), mPaintNeutral);


            // Draw completed segments
            canvas.drawRect(paddingLeft, paddingTop + (height - actualheight), getMeasuredWidth() - paddingRight, paddingTop + height, mPaint);
        }

    }


    public void setValue(double newValue) {
        this.progress = newValue;
        invalidate();
    }
}
