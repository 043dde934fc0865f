/*
 * Stand-in for RoboSpice's OkHttp bitmap module (not served by any registry here): a SpiceManager
 * over OkHttpBitmapSpiceService, which runs the bitmap requests.
 */
package com.octo.android.robospice.spicelist.okhttp;

import com.octo.android.robospice.SpiceManager;

public class OkHttpBitmapSpiceManager extends SpiceManager {

    public OkHttpBitmapSpiceManager() {
        super(OkHttpBitmapSpiceService.class);
    }
}
