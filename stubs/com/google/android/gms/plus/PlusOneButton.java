// Stand-in for Google's +1 button: no Google+ service here. A plain "+1" control that keeps, as its
// tag, the URL it was given.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class PlusOneButton extends Button {

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("+1");
	}

	public void initialize(String url, int requestCode) {
		setTag(url);
	}
}
