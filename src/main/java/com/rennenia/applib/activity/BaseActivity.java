/*
 * Shared base for the app's screens: an onCreate overload loads one interstitial ad, and
 * interstitial() counts calls in the default shared preferences so the ad shows on every n-th
 * call. Subclasses supply share and otherApps and can reuse the Play link, app label and ad unit
 * ID helpers.
 */
package com.rennenia.applib.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.rennenia.applib.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public abstract class BaseActivity extends Activity {

	private static final String INTERSTITIAL_TRIGGER = "INTERSTITIAL_TRIGGER";

	private InterstitialAd interstitialAd;

	/**
	 * Subclasses must call this from their own onCreate: it creates the ad that interstitial()
	 * reads, which stays null otherwise.
	 */
	protected void onCreate(Bundle savedInstanceState, int flags) {
		super.onCreate(savedInstanceState);
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getAdMobUnitID());
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	protected boolean interstitial(int n) {
		return interstitial(n, INTERSTITIAL_TRIGGER);
	}

	/**
	 * Counts the calls under the key; every n-th call shows the interstitial if one is ready and
	 * returns whether it was shown.
	 */
	protected boolean interstitial(int n, String key) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The count is saved before the check, so a turn that comes while no ad is loaded is lost:
		// with n = 3, only calls 3, 6, 9 can show it. An n of zero makes % throw
		// ArithmeticException.
		int count = prefs.getInt(key, 0) + 1;
		prefs.edit().putInt(key, count).commit();
		if (count % n == 0 && interstitialAd.isLoaded()) {
			interstitialAd.show();
			return true;
		}
		return false;
	}

	protected abstract void share();

	protected abstract void otherApps();

	protected String getGooglePlayLink() {
		return "https://play.google.com/store/apps/details?id=" + getPackageName();
	}

	protected String appName() {
		return getApplicationInfo().loadLabel(getPackageManager()).toString();
	}

	protected String getAdMobUnitID() {
		return getString(R.string.applib_admob_unit_id);
	}
}
