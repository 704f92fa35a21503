/*
 * Static helpers: a sound-effects flag kept in the default shared preferences (on until set off),
 * a connectivity check with its offline alert, a share chooser that gives mail clients other
 * content than other targets, and a check that the Google Play services package is installed.
 */
package com.rennenia.applib.logic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.NetworkInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.Html;

import com.rennenia.applib.R;

public class Settings {

	private static final String SOUND_FX = "sound_fx";

	public static boolean isSoundFXOn(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SOUND_FX, true);
	}

	public static void setSoundFXOn(Context context, boolean on) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SOUND_FX, on).commit();
	}

	public static boolean isOnline(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active, which counts as offline here.
		return info != null && info.isConnected();
	}

	public static void showAlertOffline(Activity activity) {
		new AlertDialog.Builder(activity).setMessage(R.string.applib_offline).setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * Lets the user pick a share target under alertTitle: mail clients get the subject and the
	 * HTML body, every other target the plain text.
	 */
	public static void share(Activity activity, String alertTitle, String text, String mailSubject, String htmlMailBody) {
		PackageManager pm = activity.getPackageManager();
		Set<String> mailApps = new HashSet<String>();
		// Packages that answer a mailto: SENDTO are taken as mail clients; the match is by package
		// name, so every send activity of such a package gets the mail extras.
		for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), 0)) {
			mailApps.add(info.activityInfo.packageName);
		}
		Intent plain = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		List<Intent> targets = new ArrayList<Intent>();
		for (ResolveInfo info : pm.queryIntentActivities(plain, 0)) {
			// Each target is a copy of plain pinned to one activity, so giving one the subject and
			// HTML body leaves the others with only the plain text.
			Intent target = new Intent(plain).setClassName(info.activityInfo.packageName, info.activityInfo.name);
			if (mailApps.contains(info.activityInfo.packageName)) {
				// Html.fromHtml turns the body into styled text, which replaces the plain
				// EXTRA_TEXT for this target.
				target.putExtra(Intent.EXTRA_SUBJECT, mailSubject).putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlMailBody));
			}
			targets.add(target);
		}
		// The chooser needs one main intent: the first target is taken out to be it and the rest
		// go in as initial intents; with no targets the bare plain intent is used. With mail
		// resolved before chat, mail is the main intent and chat the only extra.
		Intent chooser = Intent.createChooser(targets.isEmpty() ? plain : targets.remove(0), alertTitle);
		activity.startActivity(chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[0])));
	}

	public static boolean isGooglePlayServicesAvailable(Context context) {
		try {
			// Only that the package is installed is checked, not whether its services work.
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
