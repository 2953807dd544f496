/* Stand-in for AMoAd's banner view: it requests nothing and keeps the callback it is given. */
package jp.co.cyberagent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AMoAdView extends View {
	public AdCallback mCallback;

	public AMoAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSid(String sid) {
	}

	public void setInterval(int interval) {
	}

	public void setCallback(AdCallback callback) {
		mCallback = callback;
	}

	public void requestFreshAd() {
	}
}
