/* Stand-in for AdStir's listener of Adpapri and BPC views. */
package com.ad_stir.ad;

public interface AdListener {
	public void onReceived(BaseAdView adView);

	public void onFailed(BaseAdView adView);

	public void onError(BaseAdView adView, AdErrorCode code);
}
