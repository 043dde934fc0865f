/*
 * Stand-in for RoboSpice's OkHttp bitmap module (not served by any registry here): the service
 * behind OkHttpBitmapSpiceManager. Each request keeps its bitmap in its own file, so the service
 * caches nothing itself.
 */
package com.octo.android.robospice.spicelist.okhttp;

import com.octo.android.robospice.UncachedSpiceService;

public class OkHttpBitmapSpiceService extends UncachedSpiceService {
}
