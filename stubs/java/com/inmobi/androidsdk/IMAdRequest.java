/* Stand-in for InMobi's ad request and its error codes. */
package com.inmobi.androidsdk;

public class IMAdRequest {
	public enum ErrorCode {
		NO_FILL,
		NETWORK_ERROR,
	}

	/**
	 * The flag is ignored here, while InMobi's request keeps it.
	 */
	public void setTestMode(boolean testMode) {
	}
}
