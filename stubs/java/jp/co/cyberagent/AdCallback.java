/* Stand-in for AMoAd's result callback. */
package jp.co.cyberagent;

public interface AdCallback {
	public void didReceiveAd();

	public void didFailToReceiveAdWithError();

	public void didReceiveEmptyAd();
}
