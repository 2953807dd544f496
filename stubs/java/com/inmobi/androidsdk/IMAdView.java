/* Stand-in for InMobi's banner view: it requests nothing and keeps the listener it is given. */
package com.inmobi.androidsdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class IMAdView extends View {
	public IMAdListener mListener;

	public IMAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIMAdRequest(IMAdRequest request) {
	}

	public void setRefreshInterval(int interval) {
	}

	public void setIMAdListener(IMAdListener listener) {
		mListener = listener;
	}

	public void loadNewAd() {
	}
}
