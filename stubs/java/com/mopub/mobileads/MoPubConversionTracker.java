/* Stand-in for the MoPub SDK (served by no registry here): logs the package it would report. */
package com.mopub.mobileads;

import android.content.Context;
import android.util.Log;

public class MoPubConversionTracker {
	public void reportAppOpen(Context context) {
		Log.i("MoPub", "Conversion reported: " + context.getPackageName());
	}
}
