/* Stand-in for AdStir's base ad view: it requests nothing and keeps the listener it is given. */
package com.ad_stir.ad;

import android.content.Context;
import android.view.View;

public class BaseAdView extends View {
	public AdListener mListener;

	public BaseAdView(Context context) {
		super(context);
	}

	public void setInterval(int interval) {
	}

	public void setListener(AdListener listener) {
		mListener = listener;
	}
}
