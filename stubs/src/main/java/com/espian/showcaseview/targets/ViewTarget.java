/*
 * Stand-in for ShowcaseView's ViewTarget (the library is not served by any registry here):
 * the view with the given id in the given activity.
 */
package com.espian.showcaseview.targets;

import android.app.Activity;
import android.view.View;

public class ViewTarget {

    private final View view;

    public ViewTarget(int viewId, Activity activity) {
        this.view = activity.findViewById(viewId);
    }

    public View getView() {
        return view;
    }
}
