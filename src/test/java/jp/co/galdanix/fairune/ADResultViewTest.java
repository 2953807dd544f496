/*
 * Drives ADResultView against the local AdServer, with its requests held in sTasks and run by
 * hand. Checks the query it sends, including a 40-hex uid and an aid list that grows with each ad
 * shown, and checks that callbacks reach the main looper. Checks that empty or failed answers mark
 * the activity NG and rotate to the next network. Also checks that the uid hash stays fixed for
 * each id source, that interval reloads are queued only while the window is visible, and that
 * ErrorReport keeps a crash trace and passes the exception on.
 */
package jp.co.galdanix.fairune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.galdanix.fairune.AdActivity.AdState;
import jp.sylezo.ADResultView;
import jp.sylezo.AdCallback;
import jp.sylezo.ErrorReport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWebView;

public class ADResultViewTest extends StartedApp {
	private String lastQuery() {
		// mQueries is kept in arrival order, so the last entry is the newest request.
		return sServer.mQueries.get(sServer.mQueries.size() - 1);
	}

	@Test
	public void adIsLoadedAndItsAidSentBack() throws Exception {
		ADResultView view = (ADResultView)select("performEventADResult");
		runTasks();
		// The first request has no aid parameter, and the server answers with aid 1.
		assertTrue(lastQuery().matches("sid=YOUR_ADRESULT_SID&uid=[0-9a-f]{40}&orientation=portrait"));
		idle();
		assertEquals(AdState.OK, mActivity.mAdState);
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(view).getLastLoadDataWithBaseURL();
		assertEquals(view.getUrl(), page.baseUrl);
		assertEquals("UTF-8", page.encoding);
		assertTrue(page.data.contains("aid = 1"));
		// Each fresh request sends the aids shown so far, joined by | (encoded %7C). After 1, 2
		// and 3 the server has none left and answers 1, so the next list starts over at 1.
		for (String aids : new String[] {"1", "1%7C2", "1%7C2%7C3", "1"}) {
			view.requestFreshAd();
			runTasks();
			assertTrue(lastQuery().endsWith("&aid=" + aids));
		}
		// A callback that updates views hears the result on the UI thread, not the worker's.
		idle();
		// A one-slot array lets the anonymous callback record the looper it ran on.
		Looper[] heard = new Looper[1];
		view.setCallback(new AdCallback() {
			public void didReceiveAd() { heard[0] = Looper.myLooper(); }
			public void didReceiveEmptyAd() {}
			public void didFailToReceiveAdWithError() {}
		});
		view.requestFreshAd();
		// Runs the request on a real separate thread, so the result can be heard on the main
		// looper only if it is posted there; idle then drains that post.
		Thread worker = new Thread(sTasks.remove(0));
		worker.start();
		worker.join();
		idle();
		assertSame(Looper.getMainLooper(), heard[0]);
	}

	@Test
	public void emptyOrFailedAdMarksNgAndRotates() throws Exception {
		AdServer stopped = new AdServer();
		stopped.stop();
		// Cases: an empty sid, which gives an empty page; a /ad/none/ path with no handler; and a
		// stopped server, whose connection fails.
		String[][] cases = {
			{sServer.getUrl(), ""},
			{sServer.getUrl().replace("iframe", "none"), "YOUR_ADRESULT_SID"},
			{stopped.getUrl(), "YOUR_ADRESULT_SID"},
		};
		for (String[] c : cases) {
			// Set before the activity is built so that its ADResultView uses this case's URL.
			System.setProperty("adresult.url", c[0]);
			mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Drops a request that the last case's rotation may have made.
			sTasks.clear();
			((ADResultView)mActivity.findViewById(R.id.adresultView)).setSid(c[1]);
			select("performEventADResult");
			// The result reaches the UI thread after the selection that RotateAd queues first.
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			assertRotation(true, () -> {
				runTasks();
				looper.runOneTask();
				looper.runOneTask();
			});
			assertEquals(AdState.NG, mActivity.mAdState);
		}
	}

	/**
	 * Builds two fresh views and returns the uid from their URLs; the assert fails if the second
	 * view's uid differs from the first.
	 */
	private String stableUid() {
		String uid = null;
		for (int i = 0; i < 2; i++) {
			ADResultView view = new ADResultView(mActivity, null);
			view.requestFreshAd();
			Matcher matcher = Pattern.compile("uid=([0-9a-f]{40})&").matcher(view.getUrl());
			assertTrue(matcher.find());
			assertTrue(uid == null || uid.equals(matcher.group(1)));
			uid = matcher.group(1);
		}
		return uid;
	}

	@Test
	public void uidIsStableHashWhicheverIdTheDeviceGives() {
		// Three id sources in turn: a device id, then an ANDROID_ID once phone-state permission is
		// off, then neither. Each must repeat across views and differ from the others.
		ShadowTelephonyManager phone = shadowOf(mActivity.getSystemService(TelephonyManager.class));
		phone.setDeviceId("356938035643809");
		String deviceUid = stableUid();
		phone.setReadPhoneStatePermission(false);
		Settings.Secure.putString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		String androidUid = stableUid();
		phone.setReadPhoneStatePermission(true);
		phone.setDeviceId(null);
		// With permission back but a null device id, the ANDROID_ID is used again and gives the
		// same hash.
		assertEquals(androidUid, stableUid());
		Settings.Secure.putString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		// With no id at all the uid still matches between two views, so the generated value must
		// be kept rather than drawn again for each view.
		String randomUid = stableUid();
		assertEquals(3, new HashSet<String>(Arrays.asList(deviceUid, androidUid, randomUid)).size());
	}

	@Test
	public void intervalReloadsViewWhileShown() {
		ADResultView view = (ADResultView)select("performEventADResult");
		// Drops the request made by selecting, so only interval reloads are counted.
		sTasks.clear();
		// The window's part: Robolectric reports no window visibility to the views.
		view.dispatchWindowVisibilityChanged(View.VISIBLE);
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		looper.idleFor(Duration.ofSeconds(30));
		assertEquals(0, sTasks.size());
		view.setInterval(1000);
		looper.idleFor(Duration.ofSeconds(12));
		// At setInterval(1000), 12 s of visible time must queue exactly 3 requests; with no
		// interval, 30 s queued none.
		assertEquals(3, sTasks.size());
		view.dispatchWindowVisibilityChanged(View.GONE);
		// Once hidden, the view queues nothing more, and the count stays at 3.
		looper.idleFor(Duration.ofSeconds(12));
		assertEquals(3, sTasks.size());
	}

	@Test
	public void uncaughtExceptionIsKeptAndHandedOn() throws Exception {
		Throwable[] handedOn = new Throwable[1];
		// Set before the activity is built so ErrorReport captures this lambda as the handler it
		// passes to; the cast then checks that startup installed an ErrorReport.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn[0] = ex);
		mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ErrorReport report = (ErrorReport)Thread.getDefaultUncaughtExceptionHandler();
		RuntimeException crash = new RuntimeException("crash in game");
		report.uncaughtException(Thread.currentThread(), crash);
		assertTrue(report.getLog().contains("java.lang.RuntimeException: crash in game"));
		assertSame(crash, handedOn[0]);
	}
}
