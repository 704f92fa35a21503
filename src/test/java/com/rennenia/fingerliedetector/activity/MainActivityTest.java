/*
 * Robolectric tests of MainActivity through its views: each test gets a fresh resumed activity
 * from setUp, drives the scanner box with raw touch events and the buttons with clicks, then reads
 * view state, the intents the activity started, the SoundPool shadow, the default shared
 * preferences and the lines EasyTracker and AdView write to the log. Popup screens are built from
 * the started intent, and share targets are faked in the shadow package manager.
 */
package com.rennenia.fingerliedetector.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.davidfreeandroidapps.fingerprintliedetector.R;
import com.google.android.gms.ads.AdView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		// setup runs create, start, post-create, resume and visible, so every test starts on a
		// resumed activity.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@Test
	public void startShowsMainScreenAndLoadsBothSounds() {
		assertNotNull(activity.findViewById(R.id.plus_one_button));
		assertTrue(((ViewGroup) activity.findViewById(R.id.ads)).getChildAt(0) instanceof AdView);
		loadSounds();
	}

	@Test
	public void longScanShowsPrintThenVerdictWithSoundsAndIsCounted() throws Exception {
		loadSounds();
		touch(MotionEvent.ACTION_DOWN);
		assertEquals(activity.getString(R.string.scan_message_speak), text(R.id.result_comment));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.scaner_ray).getVisibility());
		assertTrue(pool().wasResourcePlayed(R.raw.scan_01));
		// Both clocks are advanced, 2700 ms of real time and 2600 ms of looper time, before the
		// fingerprint must show; the short-scan test advances neither.
		Thread.sleep(2700);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fingerprint).getVisibility());
		touch(MotionEvent.ACTION_UP);
		assertTrue(Arrays.asList(activity.getString(R.string.scan_message_true), activity.getString(R.string.scan_message_false))
				.contains(text(R.id.result_result)));
		View image = activity.findViewById(R.id.result_image);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertNotNull(image.getAnimation());
		assertTrue(pool().wasResourcePlayed(R.raw.scan_02));
		// One finished scan adds 1 to the counter that BaseActivity.interstitial(int) keeps under
		// this key.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("INTERSTITIAL_TRIGGER", 0));
		controller.pause().stop();
		// Stopping sends the scan-count event; EasyTracker logs each hit as the map's text, so
		// &ev=1 means one counted scan.
		assertTrue(logs("EasyTracker").get(0).contains("&ev=1"));
	}

	@Test
	public void shortScanSaysTooShortWithoutVerdictOrCount() {
		touch(MotionEvent.ACTION_DOWN);
		touch(MotionEvent.ACTION_UP);
		assertEquals(activity.getString(R.string.scan_message_short), text(R.id.result_comment));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.result_image).getVisibility());
		// A short scan leaves the verdict text empty and the count at 0.
		assertEquals("", text(R.id.result_result));
		controller.pause().stop();
		assertTrue(logs("EasyTracker").get(0).contains("&ev=0"));
	}

	@Test
	public void buttonsDoNothingDuringScan() {
		touch(MotionEvent.ACTION_DOWN);
		for (int id : new int[] { R.id.button_about, R.id.button_other_apps, R.id.button_share, R.id.button_settings }) {
			click(id);
		}
		// getNextStartedActivity returns and removes the next started intent, so null means no
		// button started anything.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aboutShowsVersionLineAndNoExtraGivesSettings() {
		assertEquals("Version 1.0.1", ((TextView) popup(R.id.button_about).findViewById(R.id.about_us_ver)).getText().toString());
		// A PopUpActivity built with no intent extras shows the settings layout, found here by its
		// sound toggle.
		assertNotNull(Robolectric.buildActivity(PopUpActivity.class).setup().get().findViewById(R.id.sound_toggle));
	}

	@Test
	public void settingsTogglesTurnOffScanSoundsAndAnalytics() {
		PopUpActivity settings = popup(R.id.button_settings);
		// Both toggles start checked; one click turns each off.
		for (int id : new int[] { R.id.analitics_toggle, R.id.sound_toggle }) {
			ToggleButton toggle = (ToggleButton) settings.findViewById(id);
			assertTrue(toggle.isChecked());
			toggle.performClick();
		}
		loadSounds();
		touch(MotionEvent.ACTION_DOWN);
		// With sound off the scan sound is not played even though it is loaded.
		assertFalse(pool().wasResourcePlayed(R.raw.scan_01));
		controller.pause().stop();
		// With analytics off, no hit reaches EasyTracker, so nothing is logged on stop.
		assertTrue(logs("EasyTracker").isEmpty());
	}

	@Test
	public void shareGivesMailClientsSubjectAndHtmlAndOthersPlainText() {
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		ResolveInfo mail = target("mail.app"), chat = target("chat.app");
		// Mail's package answers both mailto: and text/plain, chat's only text/plain, so mail
		// should get the subject and HTML body and chat the plain text.
		pm.addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		pm.addResolveInfoForIntent(send, mail);
		pm.addResolveInfoForIntent(send, chat);
		click(R.id.button_share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(activity.getString(R.string.applib_share_alert_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent toMail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Mail was registered first, so it becomes the chooser's main intent and chat its first
		// initial intent.
		Intent toChat = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		assertEquals("Finger Scanner: a pretend lie detector", toMail.getStringExtra(Intent.EXTRA_SUBJECT));
		// A Spanned here shows the HTML body went through Html.fromHtml.
		assertTrue(toMail.getCharSequenceExtra(Intent.EXTRA_TEXT) instanceof Spanned);
		assertNull(toChat.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(toChat.getStringExtra(Intent.EXTRA_TEXT).startsWith("Try Finger Scanner, a pretend lie detector"));
	}

	@Test
	public void otherAppsOpensMarketOnlineAndAlertsOffline() {
		click(R.id.button_other_apps);
		assertEquals(Uri.parse(activity.getString(R.string.applib_app_market_link)), shadowOf(activity).getNextStartedActivity().getData());
		// A null active network makes the app offline; the click must then start nothing and show
		// the applib_offline alert.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(R.id.button_other_apps);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.applib_offline), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void backLeavesUntilEveryThirdPressShowsTheInterstitial() {
		// The counter lives in shared preferences, so it carries over to the second activity:
		// presses one and two just leave, press three (the first on next) shows the interstitial's
		// dialog instead of finishing, and press four leaves again.
		activity.onBackPressed();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
		next.onBackPressed();
		assertFalse(next.isFinishing());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		next.onBackPressed();
		assertTrue(next.isFinishing());
	}

	@Test
	public void stopSendsScanCountEvent() {
		controller.pause().stop();
		List<String> hits = logs("EasyTracker");
		assertEquals(1, hits.size());
		// These are the category, action, label and value of the event; &ev=0 means no scans were
		// made.
		for (String field : new String[] { "&ec=ui_action", "&ea=Scanning", "&el=user_scan_count", "&ev=0" }) {
			assertTrue(hits.get(0).contains(field));
		}
	}

	@Test
	public void resumeInitialisesPlusOneWithPlayServicesAndBannerFollowsActivity() {
		View plusOne = activity.findViewById(R.id.plus_one_button);
		// PlusOneButton keeps its URL as tag, so null means initialize was not called while the
		// Google Play services package was missing.
		assertNull(plusOne.getTag());
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(activity.getPackageManager()).installPackage(gms);
		// Only after the gms package is installed does a new resume initialise the button with the
		// market link.
		controller.pause().resume();
		assertEquals("https://market.android.com/details?id=" + activity.getPackageName(), plusOne.getTag());
		controller.pause().stop().destroy();
		// Setup's resume, one pause and resume cycle, then pause and destroy; stop adds no line.
		assertEquals(Arrays.asList("resume", "pause", "resume", "pause", "destroy"), logs("AdView"));
	}

	private void touch(int action) {
		// All fields are zero (times, x, y, meta state) and only the action varies between calls.
		activity.findViewById(R.id.scaner_box).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private ShadowSoundPool pool() {
		// Reads the private field attentionPool by reflection, so renaming that field breaks every
		// sound check.
		return shadowOf((SoundPool) ReflectionHelpers.getField(activity, "attentionPool"));
	}

	private void loadSounds() {
		// Marks both scan sounds as loaded in the pool's shadow, as if SoundPool had finished
		// loading them.
		pool().notifyResourceLoaded(R.raw.scan_01, true);
		pool().notifyResourceLoaded(R.raw.scan_02, true);
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		// Only the message strings of log items under the tag are kept, in logged order.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private PopUpActivity popup(int button) {
		click(button);
		// The popup is built from the intent the click started, so its extras decide which screen
		// it shows.
		return Robolectric.buildActivity(PopUpActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
	}

	private static ResolveInfo target(String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		// A class name is needed because Settings.share pins each target with setClassName.
		info.activityInfo.name = packageName + ".Send";
		return info;
	}
}
