/*
 * Shows one of two pop-up panels, picked by a byte extra: a settings panel with analytics and
 * sound toggles, or an about panel with the app version. onCreate reads the extra, defaulting to
 * settings, and inflates the matching layout into the content container. Toggle changes are saved
 * as soon as they happen.
 */
package com.rennenia.fingerliedetector.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.davidfreeandroidapps.fingerprintliedetector.R;
import com.rennenia.applib.logic.Settings;

public class PopUpActivity extends Activity {

	private SharedPreferences prefs;
	
	/**
	 * Intent extra key; its value is POPUP_SETTINGS or POPUP_ABOUT, sent as a byte.
	 */
	public static final String POPUP_TYPE = "popupactivitytype";
	public static final byte POPUP_SETTINGS = 0;
	public static final byte POPUP_ABOUT = 1;
	private byte type;
	RelativeLayout content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_popup);
		super.onCreate(savedInstanceState);
		content = (RelativeLayout) findViewById(R.id.popup_activity_content);
		// A missing extra gives the settings panel.
		type = getIntent().getByteExtra(POPUP_TYPE, POPUP_SETTINGS);
		initPopup();
	}

	private void initPopup() {
		// Any value other than POPUP_SETTINGS opens the about panel.
		if (type == POPUP_SETTINGS) {
			initSettings();
		} else {
			initAboutUs();
		}
	}

	private void initAboutUs() {
		RelativeLayout llayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.alert_aboutus, null);
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Builds the label, a space, versionName, a dot and the applib_version integer; with
			// versionName "1.2" and integer 5 the text ends in "1.2.5".
			String version = new StringBuilder().append(getString(com.rennenia.applib.R.string.applib_version_nr)).append(" ").append(pInfo.versionName).append(".")
					.append(getResources().getInteger(R.integer.applib_version)).toString();
			((TextView) llayout.findViewById(R.id.about_us_ver)).setText(version);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the version view keeps its layout text and the panel is
			// still shown.
			e.printStackTrace();
		}

		content.addView(llayout);

	}

	private void initSettings() {
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		LinearLayout llayout = (LinearLayout) getLayoutInflater().inflate(R.layout.alert_settings, null);
		
		ToggleButton analiticsToggle = (ToggleButton) llayout.findViewById(R.id.analitics_toggle);
		// Default true: analytics counts as on until the user switches it off; commit writes the
		// change synchronously.
		analiticsToggle.setChecked(prefs.getBoolean(MainActivity.ANALITICS_TRIGGER, true));
		analiticsToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.edit().putBoolean(MainActivity.ANALITICS_TRIGGER, isChecked).commit();
			}
		});
		
		ToggleButton soundToggle = (ToggleButton) llayout.findViewById(R.id.sound_toggle);
		// The sound state is stored through Settings, the same check MainActivity makes before
		// playing sounds.
		soundToggle.setChecked(Settings.isSoundFXOn(getApplicationContext()));
		soundToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Settings.setSoundFXOn(getApplicationContext(), isChecked);
			}
		});

		content.addView(llayout);
	}

}
