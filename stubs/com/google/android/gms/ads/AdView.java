// Stand-in for the Google Mobile Ads AdView: a plain view that records the last request and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AdRequest;

public class AdView extends View {

	private AdRequest lastRequest;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		lastRequest = request;
	}
}
