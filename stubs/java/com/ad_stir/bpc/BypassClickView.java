/* Stand-in for AdStir's BPC view. */
package com.ad_stir.bpc;

import android.content.Context;

import com.ad_stir.ad.BaseAdView;

public class BypassClickView extends BaseAdView {
	public BypassClickView(Context context, String mediaId, int spot) {
		super(context);
	}
}
