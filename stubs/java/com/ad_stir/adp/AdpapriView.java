/* Stand-in for AdStir's Adpapri view. */
package com.ad_stir.adp;

import android.content.Context;

import com.ad_stir.ad.BaseAdView;

public class AdpapriView extends BaseAdView {
	public AdpapriView(Context context, String mediaId, int spot) {
		super(context);
	}
}
