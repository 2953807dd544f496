/*
 * Right after startup, layout_ad must hold five ad views with none visible, and the icon ad must
 * be GONE; once posted work runs, layout_ad itself is GONE.
 */
package jp.co.galdanix.fairune;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;

public class MainActivityTest extends StartedApp {
	@Test
	public void startBuildsEveryAdViewHidden() {
		ViewGroup layoutAd = (ViewGroup)mActivity.findViewById(R.id.layout_ad);
		assertEquals(5, layoutAd.getChildCount());
		assertEquals(null, shown());
		assertEquals(View.GONE, mActivity.findViewById(R.id.imobileIconAd).getVisibility());
		idle();
		assertEquals(View.GONE, layoutAd.getVisibility());
	}
}
