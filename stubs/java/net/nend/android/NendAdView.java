/* Stand-in for nend's banner view: it requests nothing, keeps its listener and whether it is paused. */
package net.nend.android;

import android.content.Context;
import android.view.View;

public class NendAdView extends View {
	public NendAdListener mListener;
	public boolean mPaused;

	public NendAdView(Context context, int spotId, String apiKey) {
		super(context);
	}

	public void setListener(NendAdListener listener) {
		mListener = listener;
	}

	public void pause() {
		mPaused = true;
	}

	public void resume() {
		mPaused = false;
	}
}
