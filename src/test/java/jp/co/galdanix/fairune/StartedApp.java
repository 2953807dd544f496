/*
 * Shared base for the app's Robolectric tests. Before each test it points adresult.url at a single
 * AdServer kept for the whole run, sends AsyncTask execution into sTasks and builds MainActivity.
 * Helpers run the main looper or the queued tasks and find the single visible ad view. Others
 * select a network by its performEvent name, read the activity's current selection by reflection
 * and check rotation against the order of ADS.
 */
package jp.co.galdanix.fairune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.co.galdanix.fairune.AdActivity.AdState;
import jp.co.galdanix.fairune.AdActivity.AdType;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts MainActivity as the launcher does, with ADResultView pointed at the ad-server stand-in
 * and its requests queued until a test runs them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedApp {
	/** performEvent name, the view it shows, mAdType and mAdState after it (null: left as it was) */
	static final Object[][] ADS = {
		{"performEventAdMob", com.google.ads.AdView.class, AdType.AdMob, AdState.OK},
		{"performEventAdLantis", jp.adlantis.admediation.AdMediationView.class, AdType.AdLantis, AdState.OK},
		{"performEventAMoAd", jp.co.cyberagent.AMoAdView.class, AdType.AMoAd, AdState.WaitConnection},
		{"performEventADResult", jp.sylezo.ADResultView.class, AdType.ADResult, AdState.WaitConnection},
		{"performEventInMobiAd", com.inmobi.androidsdk.IMAdView.class, AdType.InMobiAd, AdState.WaitConnection},
		{"performEventIMobileAd", jp.co.imobile.android.AdView.class, AdType.IMobileAd, AdState.WaitConnection},
		{"performEventNend", net.nend.android.NendAdView.class, AdType.nend, AdState.WaitConnection},
		{"performEventAdStirRTB", com.ad_stir.rtb.RTBView.class, AdType.AdStirRTB, AdState.WaitConnection},
		{"performEventAdStirAdpapri", com.ad_stir.adp.AdpapriView.class, AdType.AdStirAdpapri, AdState.WaitConnection},
		{"performEventAdStirBPC", com.ad_stir.bpc.BypassClickView.class, AdType.AdStirBPC, AdState.WaitConnection},
		{"performEventGameFeat", ImageView.class, null, null},
	};

	/**
	 * Made once and not stopped here, so every test class in the run uses the same port.
	 */
	static AdServer sServer;
	/**
	 * Holds AsyncTasks instead of running them; a test either calls runTasks or takes one to run
	 * on a thread of its own.
	 */
	static final List<Runnable> sTasks = new ArrayList<Runnable>();
	MainActivity mActivity;

	@Before
	public void start() throws Exception {
		if (sServer == null) {
			sServer = new AdServer();
		}
		System.setProperty("adresult.url", sServer.getUrl());
		sTasks.clear();
		// Every AsyncTask executed from here on is only added to sTasks.
		ShadowPausedAsyncTask.overrideExecutor(sTasks::add);
		mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the queued AsyncTasks (ADResultView's requests) on this thread. */
	static void runTasks() {
		while (!sTasks.isEmpty()) {
			sTasks.remove(0).run();
		}
	}

	/**
	 * Polls up to 500 times at 10 ms (about 5 s), then checks once more, so a timeout fails on the
	 * final state.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The one ad view of layout_ad that is visible. */
	View shown() {
		ViewGroup layoutAd = (ViewGroup)mActivity.findViewById(R.id.layout_ad);
		View shown = null;
		for (int i = 0; i < layoutAd.getChildCount(); i++) {
			View child = layoutAd.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				// A second visible child fails here, so every shown() call also checks that at
				// most one ad is visible; it returns null when none is.
				assertEquals(null, shown);
				shown = child;
			}
		}
		return shown;
	}

	View select(String func) {
		AdActivity.SelectViewAd(func);
		// Runs the posted selection so the new view is visible before it is looked up.
		idle();
		return shown();
	}

	String selected() throws Exception {
		Field field = AdActivity.class.getDeclaredField("mSelectViewAdFunc");
		field.setAccessible(true);
		return (String)field.get(mActivity);
	}

	/** Checks that action makes the native side select its next network, or selects nothing. */
	void assertRotation(boolean rotates, Runnable action) throws Exception {
		// Calling RotateAd first makes before an ADS name; indexOf has no bounds check, so a name
		// missing from ADS would run past the array and throw.
		AdActivity.RotateAd();
		String before = selected();
		action.run();
		// Example: before AdMob at index 0, expect AdLantis; before GameFeat at index 10, (10 + 1)
		// % 11 = 0 gives AdMob.
		assertEquals(rotates ? ADS[(indexOf(before) + 1) % ADS.length][0] : before, selected());
	}

	static int indexOf(String func) {
		int i = 0;
		while (!ADS[i][0].equals(func)) {
			i++;
		}
		return i;
	}
}
