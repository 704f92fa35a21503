// Stand-in for Google's AdView: no ad service here. Once loadAd is called it shows a plain
// placeholder banner; resume, pause and destroy are logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	/**
	 * The real AdView requires a unit ID and size first.
	 */
	public void loadAd(AdRequest request) {
		setText("Ad");
		setBackgroundColor(Color.YELLOW);
	}

	public void resume() {
		Log.i("AdView", "resume");
	}

	public void pause() {
		Log.i("AdView", "pause");
	}

	public void destroy() {
		Log.i("AdView", "destroy");
	}
}
