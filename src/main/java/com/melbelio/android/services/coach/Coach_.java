/*
 * Subclass of Coach whose instances come from getInstance_, which makes a new object on each call.
 * After the Coach constructor runs, it fills the tracking preferences, audio manager and vibrator
 * from the given context; rebind swaps in a new context and fills them again.
 */
package com.melbelio.android.services.coach;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import com.melbelio.android.ui.tracking.TrackingPrefs_;

public final class Coach_
    extends Coach
{

    private Context context_;

    /**
     * super(context) runs before init_, so during Coach's own constructor these three fields are
     * not yet filled by this class.
     */
    private Coach_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    /**
     * Not a singleton: each call builds a new Coach_ with its own preferences and system service
     * handles.
     */
    public static Coach_ getInstance_(Context context) {
        return new Coach_(context);
    }

    /**
     * Fills trackingPrefs, audioManager and vibrator from context_.
     */
    private void init_() {
        trackingPrefs = new TrackingPrefs_(context_);
        audioManager = (AudioManager)context_.getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator)context_.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Replaces the held context and recreates all three fields from it, so none of them still come
     * from the previous context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
