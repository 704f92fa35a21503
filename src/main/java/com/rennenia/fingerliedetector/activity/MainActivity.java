/*
 * Runs a touch-driven mock fingerprint scan. Pressing the scanner box starts a looping ray
 * animation and a start sound. Releasing it either reports the press as too short or shows a
 * random true/false result with an animation and a stop sound. The field scan_starttime is the
 * shared state: zero means idle, and any other value is the time the current press began. The scan
 * methods, the delayed fingerprint reveal and the menu buttons all check it. onCreate wires the
 * views, scanner, sounds and banner; the lifecycle callbacks pause, resume and destroy the banner,
 * release the sounds and report the scan count.
 */
package com.rennenia.fingerliedetector.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.davidfreeandroidapps.fingerprintliedetector.R;
import com.rennenia.applib.activity.BaseActivity;
import com.rennenia.applib.logic.AppLibTracker;
import com.rennenia.applib.logic.Settings;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusOneButton;

public class MainActivity extends BaseActivity {

	/**
	 * Preference key for the analytics choice; PopUpActivity's toggle reads it, defaulting to
	 * true, and writes it.
	 */
	public final static String ANALITICS_TRIGGER = "analitics_trigger";

	private AdView bannerView;

	/**
	 * Set true by the first load-complete callback, whatever its status; until then no sound is
	 * played.
	 */
	protected boolean attentionPoolLoaded ;
	/**
	 * Drawables shown after a full-length press, one picked at random per scan.
	 */
	private static final int[] fingerprints = { R.drawable.f1, R.drawable.f2, R.drawable.f3, R.drawable.f4, R.drawable.f5, R.drawable.f6, R.drawable.f7, R.drawable.f8, R.drawable.f9, R.drawable.f10 };
	private ImageView scanRay;
	private TranslateAnimation rayAnim;
	private TextView result_comment;
	private TextView result_result;
	private ImageView result_image;
	private Animation result_anim;
	private ImageView finger_image;
	
	/**
	 * Zero while idle; otherwise the currentTimeMillis value taken when the current press started.
	 */
	long scan_starttime;
	/**
	 * Completed (full-length) scans in this activity instance; never reset, so each onStop reports
	 * the running total.
	 */
	private long scan_count;
	/**
	 * Milliseconds: the length of one ray sweep and the minimum hold needed for a result.
	 */
	private static final int SCAN_TIME = 2600;
	private int start_sound_id;
	private int stop_sound_id;
	private SoundPool attentionPool;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, 0);
		setContentView(R.layout.activity_main);
		initViews();
		initScannerView();
		initAttentionMusic();
		initAdMobBanner();
	}

	@Override
	protected void onResume() {
		if (bannerView != null) {
			bannerView.resume();
		}
		if (Settings.isGooglePlayServicesAvailable(getApplicationContext())) {
			PlusOneButton plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
			if (plusOneButton != null) {
				plusOneButton.initialize("https://market.android.com/details?id=" + getPackageName(), 0);
			}
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (bannerView != null) {
			bannerView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Sends the cumulative count, so a second stop reports the first stop's scans again plus
		// any new ones.
		AppLibTracker.getInstance(this).send(MapBuilder.createEvent("ui_action", "Scanning", "user_scan_count", scan_count).build());
	}

	@Override
	protected void onDestroy() {
		if (bannerView != null) {
			bannerView.destroy();
		}
		// The pool is created in onCreate, so it is non-null here and its loaded samples are
		// freed.
		attentionPool.release();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back only leaves the activity when interstitial returns false.
		if (!interstitial(3, "ON_BACK_INTERSTITIAL_TRIGGER")) {
			super.onBackPressed();
		}
	}

	private void initAttentionMusic() {
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// At most three simultaneous streams on the music stream, the same stream the volume keys
		// were bound to above.
		attentionPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		attentionPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				attentionPoolLoaded = true;
			}
		});
		// Both samples load asynchronously; the returned IDs are what play uses later.
		start_sound_id = attentionPool.load(this, R.raw.scan_01, 1);
		stop_sound_id = attentionPool.load(this, R.raw.scan_02, 1);
	}

	private void initScannerView() {
		scanRay = (ImageView) findViewById(R.id.scaner_ray);
		// The ray view gets a software layer on API levels above Honeycomb.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			scanRay.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		result_image = (ImageView) findViewById(R.id.result_image);
		result_anim = AnimationUtils.loadAnimation(this, R.anim.result_anim);
		result_comment = (TextView) findViewById(R.id.result_comment);
		result_result = (TextView) findViewById(R.id.result_result);
		finger_image = (ImageView) findViewById(R.id.fingerprint);
		// Moves the ray from the parent's top down by 75% of the parent's height. INFINITE repeat
		// with REVERSE sweeps it down and back up, each leg taking SCAN_TIME.
		rayAnim =	new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.75f);
		rayAnim.setRepeatCount(Animation.INFINITE);
		rayAnim.setRepeatMode(Animation.REVERSE);
		rayAnim.setDuration(SCAN_TIME);

		findViewById(R.id.scaner_box).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning true consumes the down event, so the box keeps receiving the matching
				// up or cancel that ends the scan.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startScan();
				}
				else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					finishScan();
					v.performClick();
				}
				return true;
			}
		});
	}

	private void startScan(){
		// A down event while a scan is already running is ignored.
		if (scan_starttime == 0) {

			scan_starttime = System.currentTimeMillis();
			finger_image.setVisibility(View.INVISIBLE);
			
			// The handler is created on the UI thread, so the runnable runs there and may touch
			// views.
			Handler handler = new Handler();
			Runnable myRunnable = new Runnable(){
			   public void run(){
				   long delt = System.currentTimeMillis() - scan_starttime;
				   // Reveals a fingerprint only if a press is still active and has lasted over
				   // 2500 ms. For example, press at 0, release at 1000 and press again at 2000:
				   // the old runnable fires at 2600 but sees only 600 ms elapsed and does nothing.
				   if ((scan_starttime > 0)&&(delt > SCAN_TIME-100)) {
					   // Math.random() is in [0,1), so the index is 0 to 9.
					   finger_image.setImageResource(fingerprints[(int)(Math.random()*fingerprints.length)]);
					   finger_image.setVisibility(View.VISIBLE);
				   }
			   }
			};
			handler.postDelayed(myRunnable, SCAN_TIME);
						
			result_comment.setVisibility(View.VISIBLE);
			result_comment.setText(R.string.scan_message_speak);
			// Rewinds the ray so every scan starts from the top.
			rayAnim.reset();
			scanRay.setVisibility(View.VISIBLE);
			scanRay.setAnimation(rayAnim);
			rayAnim.start();
			result_result.setVisibility(View.INVISIBLE);
			// Hides and stops any result left over from the previous scan.
			result_anim.cancel();
			result_anim.reset();
			result_image.clearAnimation();
			result_image.setVisibility(View.INVISIBLE);

			// Sound plays only once a sample has loaded and sound effects are enabled in Settings.
			if (attentionPoolLoaded == true && Settings.isSoundFXOn(getApplicationContext())) {
				attentionPool.play(start_sound_id, 1, 1, 1, 0, 1f);
			}
		}
	}
	
	private void finishScan(){
		if (scan_starttime != 0) {
			
			// Elapsed time must be read before scan_starttime is cleared.
			long delt = System.currentTimeMillis() - scan_starttime;
			scan_starttime = 0;
			rayAnim.cancel();
			rayAnim.reset();
			scanRay.clearAnimation();
			scanRay.setVisibility(View.INVISIBLE);
			scanRay.invalidate();
			// Release after 1500 ms gives the short-scan message; release after 2700 ms counts as
			// a scan and shows a result.
			if (delt < SCAN_TIME) {
				result_comment.setText(R.string.scan_message_short);
				result_comment.setVisibility(View.VISIBLE);
				finger_image.setVisibility(View.INVISIBLE);
			}
				else {

				result_comment.setText("");
				interstitial(4);
				scan_count++ ;
				// The verdict is a coin flip and does not depend on the touch.
				if (Math.random()<0.5) {
					result_result.setText(R.string.scan_message_false);
					result_image.setImageResource(R.drawable.false_bg);
				} else {
					result_result.setText(R.string.scan_message_true);
					result_image.setImageResource(R.drawable.true_bg);
				}
			
				result_result.setVisibility(View.VISIBLE);
				result_image.setVisibility(View.VISIBLE);
				result_image.startAnimation(result_anim);
				if (attentionPoolLoaded == true && Settings.isSoundFXOn(getApplicationContext())) {
					attentionPool.play(stop_sound_id, 1, 1, 1, 0, 1f);
				}
			}
		}
	}

  private void initViews() {
		findViewById(R.id.button_about).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All four menu buttons do nothing while a finger is on the scanner.
				if (scan_starttime == 0) {
					startActivity(new Intent(getApplicationContext(), PopUpActivity.class).putExtra(PopUpActivity.POPUP_TYPE, PopUpActivity.POPUP_ABOUT));
				}
			}
		});
		findViewById(R.id.button_other_apps).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (scan_starttime == 0) {
					otherApps();
				}
			}
		});
		findViewById(R.id.button_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (scan_starttime == 0) {
					share();
				}
			}
		});
		findViewById(R.id.button_settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (scan_starttime == 0) {
					startActivity(new Intent(getApplicationContext(), PopUpActivity.class).putExtra(PopUpActivity.POPUP_TYPE, PopUpActivity.POPUP_SETTINGS));
				}
			}
		});
	}
	
	@Override
	protected void share() {
		// The mail variant is HTML with a linked app name; the plain variant puts the store link
		// on its own line.
		final String mail_msg = new StringBuilder().append(getString(R.string.applib_share_mail_part1)).append("<br />Google Play:<a href=\"")
				.append(getGooglePlayLink()).append("\">").append(appName()).append("</a>").toString();
		final String mail_title = new StringBuilder().append(appName()).append(getString(R.string.applib_share_subject)).toString();
		final String def_msg = new StringBuilder().append(getString(R.string.applib_share_other_part1)).append(" ").append(appName()).append(getString(R.string.applib_share_other_part2))
				.append("\nGoogle Play: ").append(getGooglePlayLink()).append("\n").toString();
		Settings.share(this, getString(R.string.applib_share_alert_title), def_msg, mail_title, mail_msg);

	}
	
	@Override
	protected void otherApps() {
		if (Settings.isOnline(getApplicationContext())) {
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(getString(R.string.applib_app_market_link)));
			// Any exception from starting the view intent is caught and ignored, leaving the user
			// on this screen.
			try {
				startActivity(intent);
			} catch (Exception e) {
			}
		} else {
			Settings.showAlertOffline(this);
		}
	}

	protected AdRequest adRequest;

	private void initAdMobBanner() {
		// The banner is built in code, placed in the ads container, sized as a smart banner and
		// loaded at once; the lifecycle callbacks drive it from then on.
		bannerView = new AdView(this);
		bannerView.setAdUnitId(getAdMobUnitID());
		bannerView.setAdSize(AdSize.SMART_BANNER);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.ads);
		rl.addView(bannerView);
		
		bannerView.loadAd(new AdRequest.Builder().build());
	}
}
