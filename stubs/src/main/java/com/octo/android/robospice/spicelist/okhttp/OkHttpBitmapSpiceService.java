/*
 * Stand-in for RoboSpice's OkHttp bitmap module (not served by any registry here): the service
 * behind OkHttpBitmapSpiceManager, caching the bitmaps in files with RoboSpice's own persister.
 */
package com.octo.android.robospice.spicelist.okhttp;

import android.app.Application;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.binary.InFileBitmapObjectPersister;
import com.octo.android.robospice.persistence.exception.CacheCreationException;

public class OkHttpBitmapSpiceService extends SpiceService {

    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        CacheManager cacheManager = new CacheManager();
        cacheManager.addPersister(new InFileBitmapObjectPersister(application));
        return cacheManager;
    }
}
