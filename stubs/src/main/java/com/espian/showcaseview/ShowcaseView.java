/*
 * Stand-in for ShowcaseView (the library is not served by any registry here): a plain overlay over
 * the whole activity that shows a title and a text for the showcased view, and a button.
 */
package com.espian.showcaseview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.espian.showcaseview.targets.ViewTarget;

public class ShowcaseView extends FrameLayout {

    /**
     * No view showcased: the overlay shows its text only.
     */
    public static final ViewTarget NONE = null;

    private final TextView title;
    private final TextView text;
    private final Button button;
    private ViewTarget target;
    private float scaleMultiplier = 1f;

    private ShowcaseView(Activity activity) {
        super(activity);
        setBackgroundColor(Color.argb(200, 0, 0, 0));
        setClickable(true);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        title.setTextSize(22);
        text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        button = new Button(activity);
        button.setText(android.R.string.ok);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        content.addView(title);
        content.addView(text);
        content.addView(button);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static ShowcaseView insertShowcaseView(ViewTarget target, Activity activity, int titleRes, int textRes) {
        ShowcaseView showcaseView = new ShowcaseView(activity);
        showcaseView.setShowcase(target);
        showcaseView.setText(titleRes, textRes);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(showcaseView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return showcaseView;
    }

    /**
     * The target is only stored in this stub and nothing is highlighted, unlike ShowcaseView,
     * which draws its showcase around the target view.
     */
    public void setShowcase(ViewTarget target) {
        this.target = target;
    }

    /**
     * animate is ignored here, whereas the library can animate the showcase's move.
     */
    public void setShowcase(ViewTarget target, boolean animate) {
        setShowcase(target);
    }

    /**
     * This value is stored but never used in this stub; the library scales the showcase with it.
     */
    public void setScaleMultiplier(float scaleMultiplier) {
        this.scaleMultiplier = scaleMultiplier;
    }

    public void setText(int titleRes, int textRes) {
        title.setText(titleRes);
        text.setText(textRes);
    }

    public CharSequence getTitleText() {
        return title.getText();
    }

    public void overrideButtonClick(OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
