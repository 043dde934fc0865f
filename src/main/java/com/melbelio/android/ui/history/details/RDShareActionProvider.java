/*
 * Offers sharing as an action-bar sub menu. Each time the menu opens it is rebuilt from the apps
 * that accept the share intent. Choosing an app copies the intent, points it at that app and tells
 * the target-selected listener. The copy is then started unless the share listener says the host
 * handles that target itself. setShareIntent must be called before the menu is first opened.
 */
package com.melbelio.android.ui.history.details;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ActionProvider;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import java.util.List;

/**
 * A share action whose sub menu lists the apps that take the share intent. The host may handle a
 * chosen app itself (OnShareListener); otherwise the intent goes to that app.
 */
public class RDShareActionProvider extends ActionProvider {

    public interface OnShareTargetSelectedListener {
        boolean onShareTargetSelected(RDShareActionProvider source, Intent intent);
    }

    public interface OnShareListener {
        /**
         * True when the host handles sharing to this target itself.
         */
        boolean willHandleShareTarget(RDShareActionProvider source, Intent intent);
    }

    private final Context context;
    private Intent shareIntent;
    /**
     * Only notified; its return value does not affect whether the intent is started.
     */
    private OnShareTargetSelectedListener onShareTargetSelectedListener;
    private OnShareListener onShareListener;

    public RDShareActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    public void setShareIntent(Intent shareIntent) {
        this.shareIntent = shareIntent;
    }

    public void setOnShareTargetSelectedListener(OnShareTargetSelectedListener listener) {
        this.onShareTargetSelectedListener = listener;
    }

    public void setOnShareListener(OnShareListener listener) {
        this.onShareListener = listener;
    }

    @Override
    public View onCreateActionView() {
        // Returning no action view leaves the item to open its sub menu.
        return null;
    }

    @Override
    public boolean hasSubMenu() {
        return true;
    }

    @Override
    public void onPrepareSubMenu(SubMenu subMenu) {
        // The menu is rebuilt each time it opens, so newly installed or removed apps are
        // reflected.
        subMenu.clear();
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> targets = packageManager.queryIntentActivities(shareIntent, 0);
        for (final ResolveInfo target : targets) {
            subMenu.add(target.loadLabel(packageManager)).setIcon(target.loadIcon(packageManager))
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // The app is identified by the package and activity name of the
                            // resolved target.
                            share(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
                            return true;
                        }
                    });
        }
    }

    /**
     * Shares to the given app.
     */
    public void share(ComponentName target) {
        // The copy gets the component, so the stored share intent stays untargeted for the next
        // choice.
        Intent intent = new Intent(shareIntent);
        intent.setComponent(target);
        if (onShareTargetSelectedListener != null) {
            onShareTargetSelectedListener.onShareTargetSelected(this, intent);
        }
        if (onShareListener == null || !onShareListener.willHandleShareTarget(this, intent)) {
            // NEW_TASK is added because the context may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
