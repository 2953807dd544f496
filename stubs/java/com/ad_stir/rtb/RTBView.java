/* Stand-in for AdStir's RTB view: it requests nothing and keeps the listener it is given. */
package com.ad_stir.rtb;

import android.content.Context;
import android.view.View;

public class RTBView extends View {
	public RTBListener mListener;

	public RTBView(Context context, String mediaId, String spot) {
		super(context);
	}

	public void setAdListener(RTBListener listener) {
		mListener = listener;
	}
}
