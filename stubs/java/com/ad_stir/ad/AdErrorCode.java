/* Stand-in for AdStir's error codes. */
package com.ad_stir.ad;

public enum AdErrorCode {
	NO_AD,
	NETWORK_ERROR,
}
