/*
 * Stand-in for RoboSpice's OkHttp bitmap module (not served by any registry here): loads the
 * bitmap over HttpURLConnection with RoboSpice's own BitmapRequest and keeps it in the given file.
 */
package com.octo.android.robospice.request.okhttp.simple;

import com.octo.android.robospice.request.simple.BitmapRequest;

import java.io.File;

public class OkHttpBitmapRequest extends BitmapRequest {

    public OkHttpBitmapRequest(String url, File cacheFile) {
        super(url, cacheFile);
    }
}
