/*
 * Builds a user-agent string from the app's version code and name, plus static device and OS build
 * fields read once when the class loads.
 */
package com.melbelio.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class UserAgentInfo {

	
	private static final String manufacturer = Build.MANUFACTURER;
	private static final String model = Build.MODEL;
	private static final int sdk = Build.VERSION.SDK_INT;
	private static final String release = Build.VERSION.RELEASE;
	private static final String incremental = Build.VERSION.INCREMENTAL;
	
	public static String getUserAgentString(Context ctx) {
		
		int versionCode = 0;
		String versionName = "";
		// If the package cannot be found, the version code stays 0 and the version name stays
		// empty.
		try {
			versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
			versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// do nothing
		}
		
		// Fields appear in argument order: product token, version code, platform, manufacturer,
		// model, release, SDK level, incremental build, version code again and version name.
		final String userAgent = String.format("%s/%s(%s; %s; %s; %s; %s; %s; %d; %s)",
				"MELBELIO",
				versionCode,
				"Android",
				manufacturer, 
				model,
				release,
				sdk, 
				incremental,
				versionCode,
				versionName
				); 
		
		return userAgent;
	}
	
}
