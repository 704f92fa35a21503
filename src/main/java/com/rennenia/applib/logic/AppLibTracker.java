package com.rennenia.applib.logic;

import java.util.Map;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.analytics.tracking.android.EasyTracker;
import com.rennenia.fingerliedetector.activity.MainActivity;

public class AppLibTracker {

	private static AppLibTracker instance;
	private final Context context;

	private AppLibTracker(Context context) {
		this.context = context;
	}

	/** The tracker of the running application. */
	public static synchronized AppLibTracker getInstance(Context context) {
		// The instance is replaced when the caller belongs to a different application context.
		// Only the application context is kept, never the activity.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new AppLibTracker(context.getApplicationContext());
		}
		return instance;
	}

	/** Hands the hit to Google Analytics unless the user turned analytics off in the settings. */
	public void send(Map<String, String> hit) {
		// This defaults to true, so hits are sent until the user turns analytics off.
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MainActivity.ANALITICS_TRIGGER, true)) {
			EasyTracker.getInstance(context).send(hit);
		}
	}
}
