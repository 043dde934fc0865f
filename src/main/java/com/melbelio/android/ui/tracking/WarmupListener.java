package com.melbelio.android.ui.tracking;

/**
 * The tracking screen's buttons, handled by the host activity.
 */
public interface WarmupListener {

    /**
     * Pause, resume or next step, by the logger state; returns the state after it.
     */
    int primaryButtonClicked();

    /**
     * Stop.
     */
    void secondaryButtonClicked();
}
