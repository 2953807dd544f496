package jp.co.galdanix.fairune;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startBuildsEveryAdViewHidden() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup layoutAd = (ViewGroup)activity.findViewById(R.id.layout_ad);
		assertEquals(5, layoutAd.getChildCount());
		for (int i = 0; i < layoutAd.getChildCount(); i++) {
			assertEquals(View.GONE, layoutAd.getChildAt(i).getVisibility());
		}
		assertEquals(View.GONE, activity.findViewById(R.id.imobileIconAd).getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, layoutAd.getVisibility());
	}
}
