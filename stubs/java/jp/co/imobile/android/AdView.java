/* Stand-in for i-mobile's banner view: it requests nothing, keeps its listener and whether it runs. */
package jp.co.imobile.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdViewRequestListener mListener;
	public boolean mStarted;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRequestListener(AdViewRequestListener listener) {
		mListener = listener;
	}

	public void start() {
		mStarted = true;
	}

	public void stop() {
		mStarted = false;
	}
}
