/* Stand-in for AdMob's banner view: it requests and shows nothing. */
package com.google.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, AdSize adSize, String adUnitId) {
		super(context);
	}

	public void loadAd(AdRequest request) {
	}
}
