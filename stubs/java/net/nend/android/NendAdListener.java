/* Stand-in for nend's banner listener. */
package net.nend.android;

public interface NendAdListener {
	public void onFailedToReceiveAd(NendAdView adView);

	public void onReceiveAd(NendAdView adView);
}
