/* Stand-in for InMobi's banner listener. */
package com.inmobi.androidsdk;

public interface IMAdListener {
	public void onShowAdScreen(IMAdView adView);

	public void onDismissAdScreen(IMAdView adView);

	public void onAdRequestFailed(IMAdView adView, IMAdRequest.ErrorCode error);

	public void onAdRequestCompleted(IMAdView adView);

	public void onLeaveApplication(IMAdView adView);
}
