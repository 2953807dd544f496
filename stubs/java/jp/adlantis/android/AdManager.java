/* Stand-in for AdLantis' ad manager: it keeps nothing and refreshes nothing. */
package jp.adlantis.android;

public class AdManager {
	private static final AdManager sInstance = new AdManager();

	public static AdManager getInstance() {
		return sInstance;
	}

	public void setAdFetchInterval(long interval) {
	}

	public void setAdDisplayInterval(long interval) {
	}
}
