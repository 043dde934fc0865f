/*
 * Subclass of RateThisApp that supplies its Context and preferences: getInstance_ builds a new
 * instance for a context, and rebind swaps the context and recreates the preferences from it.
 */
package com.melbelio.android.ui.frontpage;

import android.content.Context;

import com.melbelio.android.GlobalPref_;

public final class RateThisApp_
    extends RateThisApp
{

    private Context context_;

    private RateThisApp_(Context context) {
        context_ = context;
        init_();
    }

    public static RateThisApp_ getInstance_(Context context) {
        return new RateThisApp_(context);
    }

    private void init_() {
        // Fills the fields that RateThisApp reads: the preferences object and the context used for
        // dialogs and intents.
        rateThisAppPrefs = new GlobalPref_(context_);
        mCtx = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
