/* Stand-in for AdStir's RTB listener. */
package com.ad_stir.rtb;

public interface RTBListener {
	public void onReceived();

	public void onFailed();
}
