// Stand-in for Google Analytics' tracker: no analytics server here, so each hit is written to the log.
package com.google.analytics.tracking.android;

import java.util.Map;

import android.content.Context;
import android.util.Log;

public class EasyTracker {

	private static final EasyTracker INSTANCE = new EasyTracker();

	public static EasyTracker getInstance(Context context) {
		return INSTANCE;
	}

	public void send(Map<String, String> hit) {
		// This only logs the hit; Google Analytics would dispatch it.
		Log.i("EasyTracker", hit.toString());
	}
}
