/*
 * Draws a pace gauge: a ring of six arcs running clockwise from 135° to 45°, the current pace
 * centred inside it, and a signed pace difference above it whenever the runner is off pace.
 * setPaceDiff stores the pace, the difference and a ring flag, then requests a redraw. onDraw
 * rebuilds the circle bounds and sorts the difference into a status. If the flag is set, it
 * recolours the arcs yellow for slow or red for fast; otherwise the two centre arcs stay green and
 * the rest stay grey. The status alone decides whether the difference text is drawn.
 */
package com.melbelio.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.melbelio.android.R;
import com.melbelio.android.utils.TimeUtils;

public class SpeedoWheel extends View {

  /***** TUNING ********/
  private float textSize = 100;
  /**
   * Size of the difference text; the pace uses textSize.
   */
  private float diffTextSize = 70;
  /**
   * When false, the ring keeps its default colours whatever the difference, while the texts still
   * follow it.
   */
  private boolean updateSpeedoRing = false;
  /***** ************* *****/


  private RectF circleBounds = new RectF();
  private int pace;
  /**
   * Seconds off target: above 5 counts as slow and is shown with a minus sign, below -5 counts as
   * fast and is shown with a plus sign, and ±5 counts as on pace.
   */
  private int paceDiff;
  /**
   * Stroke width of every arc and also the inset of the circle, which keeps the thick stroke
   * inside the view.
   */
  private int barWidth = 60;


  private Paint yellowArc;
  private Paint perfect;
  private Paint redArc;
  private Paint neutral;
  private Paint textPaint;
  private Paint diffTextPaint;

  private int paddingTop;
  private int paddingBottom;
  private int paddingLeft;
  private int paddingRight;

  public SpeedoWheel(Context context) {
    super(context);
    paceDiff=0;
    init();
  }

  public SpeedoWheel(Context context, AttributeSet attrs) {
    super(context, attrs);
    paceDiff=0;
    init();

  }

  public SpeedoWheel(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    paceDiff=0;
    init();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);

    int width;
    int height;
    width = chooseDimension(widthMode, widthSize);

    height = chooseDimension(heightMode, heightSize);
    int chosenDimension = Math.min(height, height);


    // The default measurement's height is used for both sides, so the view is square and its width
    // follows its height.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
  }

  /**
   * AT_MOST and EXACTLY take the spec size; UNSPECIFIED falls back to 250 px.
   */
  private int chooseDimension(int mode, int size) {
    if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
      return size;
    } else { // (mode == MeasureSpec.UNSPECIFIED)
      return getPreferredSize();
    }
  }

  // in case there is no size specified
  private int getPreferredSize() {
    return 250;
  }

  /**
   * The four arc paints differ only in colour. Both text paints load the font named by a string
   * resource from the assets, a step skipped in the layout editor preview.
   */
  private void init() {

    yellowArc = new Paint();
    yellowArc.setColor(getContext().getResources().getColor(R.color.h2r_speedo_yellow));
    yellowArc.setAntiAlias(true);
    yellowArc.setStyle(Paint.Style.STROKE);
    yellowArc.setStrokeWidth(barWidth);

    perfect = new Paint();
    perfect.setColor(getContext().getResources().getColor(R.color.h2r_speedo_perfect_green));
    perfect.setAntiAlias(true);
    perfect.setStyle(Paint.Style.STROKE);
    perfect.setStrokeWidth(barWidth);

    neutral = new Paint();
    neutral.setColor(getContext().getResources().getColor(R.color.h2r_speedo_grey));
    neutral.setAntiAlias(true);
    neutral.setStyle(Paint.Style.STROKE);
    neutral.setStrokeWidth(barWidth);

    redArc = new Paint();
    redArc.setColor(getContext().getResources().getColor(R.color.h2r_speedo_red));
    redArc.setAntiAlias(true);
    redArc.setStyle(Paint.Style.STROKE);
    redArc.setStrokeWidth(barWidth);

    textPaint = new Paint();
    textPaint.setColor(getResources().getColor(R.color.h2r_white));
    textPaint.setStyle(Paint.Style.FILL);
    if (!isInEditMode()) {
      Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + getContext().getString(R.string.font_primary_regular) + ".ttf");
      textPaint.setTypeface(tf);

    }
    textPaint.setAntiAlias(true);
    textPaint.setTextSize(textSize);

    diffTextPaint = new Paint();
    diffTextPaint.setColor(getResources().getColor(R.color.h2r_white));
    diffTextPaint.setStyle(Paint.Style.FILL);
    if (!isInEditMode()) {
      Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + getContext().getString(R.string.font_primary_regular) + ".ttf");
      diffTextPaint.setTypeface(tf);
    }
    diffTextPaint.setAntiAlias(true);
    diffTextPaint.setTextSize(diffTextSize);

  }

  private void setupBounds() {

    paddingTop = this.getPaddingTop();
    paddingBottom = this.getPaddingBottom();
    paddingLeft = this.getPaddingLeft();
    paddingRight = this.getPaddingRight();

    // Example: measured height 500 with no padding gives bounds 60 to 440. The 60 px stroke is
    // centred on that edge, so the outer rim sits 30 px inside the view.
    circleBounds = new RectF(paddingLeft + barWidth,
        paddingTop + barWidth,
        this.getMeasuredHeight() - paddingRight - barWidth,
        this.getMeasuredHeight() - paddingBottom - barWidth);
  }


  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    setupBounds();

    // A fresh set per draw starts with the two centre arcs green and the others grey, so colours
    // from the last frame never carry over.
    PacePaint paintSet = new PacePaint();
    paintSet.arcSlow2 = neutral;
    paintSet.arcSlow1 = neutral;
    paintSet.arcPerfectSlowPart = perfect;
    paintSet.arcPerfectFastPart = perfect;
    paintSet.arcFast1 = neutral;
    paintSet.arcFast2 = neutral;

    PaceStatus paceStatus = calcPaceStatus();

    // Deeper slow states add yellow outward on the left, and deeper fast states add red outward on
    // the right; in both cases the opposite centre arc turns grey.
    if (updateSpeedoRing) {
      switch (paceStatus) {
        case SLOW1:
          paintSet.arcPerfectFastPart = neutral;
          paintSet.arcPerfectSlowPart = yellowArc;

          break;
        case SLOW2:
          paintSet.arcPerfectFastPart = neutral;
          paintSet.arcPerfectSlowPart = yellowArc;
          paintSet.arcSlow1 = yellowArc;
          break;
        case SLOW3:
          paintSet.arcPerfectFastPart = neutral;
          paintSet.arcPerfectSlowPart = yellowArc;
          paintSet.arcSlow1 = yellowArc;
          paintSet.arcSlow2 = yellowArc;
          break;
        case FAST1:
          paintSet.arcPerfectSlowPart = neutral;
          paintSet.arcPerfectFastPart = redArc;
          break;
        case FAST2:
          paintSet.arcPerfectSlowPart = neutral;
          paintSet.arcPerfectFastPart = redArc;
          paintSet.arcFast1 = redArc;
          break;
        case FAST3:
          paintSet.arcPerfectSlowPart = neutral;
          paintSet.arcPerfectFastPart = redArc;
          paintSet.arcFast1 = redArc;
          paintSet.arcFast2 = redArc;
          break;
        default:

          break;
      }
    }
    // Angles run clockwise from 3 o'clock, and each arc leaves a 4° gap to the next. The two
    // centre arcs meet near the top at 270°, slow on the left and fast on the right.
    canvas.drawArc(circleBounds, 135, 43, false, paintSet.arcSlow2);
    canvas.drawArc(circleBounds, 182, 41, false, paintSet.arcSlow1);
    canvas.drawArc(circleBounds, 227, 41, false, paintSet.arcPerfectSlowPart);
    canvas.drawArc(circleBounds, 272, 41, false, paintSet.arcPerfectFastPart);
    canvas.drawArc(circleBounds, 317, 41, false, paintSet.arcFast1);
    canvas.drawArc(circleBounds, 2, 43, false, paintSet.arcFast2);

    Typeface tf = null;
    if (!isInEditMode()) {
      tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + getContext().getString(R.string.font_primary_regular) + ".ttf");

    }
    String paceAsString = TimeUtils.getPace(pace);
    // The height is the number of wrapped lines times one line height, and it sets the vertical
    // placement of the centred pace.
    int heightOnPace = getTextHeight(paceAsString, getWidth(), textSize, tf);

    textPaint.setTextSize(textSize);
    float offset = textPaint.measureText(paceAsString) / 2;
    // Centred horizontally by half the measured width; the baseline is half the text height below
    // the middle, raised by 10 px.
    canvas.drawText(paceAsString, ((getWidth() / 2) - offset), ((getHeight() / 2) + heightOnPace/2) -10 ,textPaint);

    // Only off-pace states draw the difference, placed above the middle and raised a further 20
    // px.
    if (paceStatus!=PaceStatus.OK) {
      textPaint.setTextSize(diffTextSize);

      String paceDiffAsString;
      if (paceStatus.isSlow()) {
        paceDiffAsString ="-" + TimeUtils.convertSecondsToHourMinuteAndSecondString(Math.abs(paceDiff), true);
      }else {
        paceDiffAsString ="+" + TimeUtils.convertSecondsToHourMinuteAndSecondString(Math.abs(paceDiff), true);
      }

      int heightOnPaceDiff = getTextHeight(paceDiffAsString, getWidth(), textSize, tf);
      float offsetDiff = diffTextPaint.measureText(paceDiffAsString) / 2;
      canvas.drawText(paceDiffAsString, ((getWidth() / 2) - offsetDiff), ((getHeight() / 2) - heightOnPaceDiff/2)-20 ,diffTextPaint);
    }
  }

  public static class PacePaint {
    Paint arcSlow2;
    Paint arcSlow1;
    Paint arcPerfectSlowPart;
    Paint arcPerfectFastPart;
    Paint arcFast1;
    Paint arcFast2;
  }

  /**
   * Counts how many lines breakText wraps the text into at the given width, then multiplies by the
   * bounds height of "Py", which covers ascent and descent. Example: "5:30" fits on one line,
   * giving one line height.
   */
  public int getTextHeight(String text, int textWidth, float textSize, Typeface tf) {
    TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG
        | Paint.SUBPIXEL_TEXT_FLAG);
    textPaint.setTextSize(textSize);
    if (!isInEditMode()) {
      textPaint.setTypeface(tf);
    }
    int text_height = 0;
    int word = 0;

    int textLength = text.length();
    while (word < textLength - 1) {
      word += textPaint.breakText(text, word, textLength, true, textWidth,
          null);
      text_height++;
    }
    Rect rect = new Rect();
    textPaint.getTextBounds("Py", 0, 2, rect);

    return (int) Math.floor(rect.height() * text_height);
  }

  private enum PaceStatus {
    OK, SLOW1, SLOW2, SLOW3, FAST1, FAST2, FAST3;
    public boolean isSlow(){
      return this==SLOW1||this==SLOW2||this==SLOW3;

    }
    public boolean isFast(){
      return this==FAST1||this==FAST2||this==FAST3;
    }
  }

  /**
   * Example: 3 gives OK, 12 gives SLOW2, 20 gives SLOW3, -10 gives FAST2 and -16 gives FAST3.
   */
  private PaceStatus calcPaceStatus() {
    return Math.abs(paceDiff) <= 5 ? PaceStatus.OK :
        (paceDiff < -5 && paceDiff >= -15 ? PaceStatus.FAST2 :
            (paceDiff < -15 ? PaceStatus.FAST3 :
                (paceDiff > 5 && paceDiff <= 15 ? PaceStatus.SLOW2 :
                    (paceDiff > 15 ? PaceStatus.SLOW3 : PaceStatus.OK))));
  }


  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Requests a first draw once attached, so the ring appears before any pace data arrives.
    invalidate();
  }


  /**
   * Stores all three values together and invalidates, so the next onDraw uses one consistent set.
   */
  public void setPaceDiff(int paceDiff, int currentPace, boolean updateRing) {
    this.paceDiff = paceDiff;
    this.updateSpeedoRing = updateRing;
    this.pace = currentPace;
    invalidate();
  }
}
