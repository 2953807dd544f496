/* Stand-in for i-mobile's request listener. */
package jp.co.imobile.android;

public interface AdViewRequestListener {
	public void onFailed(AdRequestResult result, AdView sender);

	public void onCompleted(AdRequestResult result, AdView sender);
}
