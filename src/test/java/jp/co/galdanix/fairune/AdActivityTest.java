/*
 * Checks AdActivity's banner control: layout_ad shows and hides, and each performEvent name shows
 * only its network's view with the expected type and state. Rotation must move to the next ADS
 * entry. Every network's success callbacks must mark OK, and its failure callbacks must mark NG
 * and rotate. Also checked are CheckAdView's rule, the icon ad's sizing, visibility and link
 * handling, and the image that opens offers.
 */
package jp.co.galdanix.fairune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ad_stir.ad.AdErrorCode;
import com.ad_stir.ad.AdListener;
import com.ad_stir.ad.BaseAdView;
import com.ad_stir.rtb.RTBListener;
import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.co.galdanix.fairune.AdActivity.AdState;
import jp.co.imobile.android.AdViewRequestListener;
import net.nend.android.NendAdView;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class AdActivityTest extends StartedApp {
	@Test
	public void bannerShowsAndHides() {
		View layoutAd = mActivity.findViewById(R.id.layout_ad);
		AdActivity.showAdBanner();
		idle();
		assertEquals(View.VISIBLE, layoutAd.getVisibility());
		AdActivity.hideAdBanner();
		idle();
		assertEquals(View.GONE, layoutAd.getVisibility());
	}

	@Test
	public void selectViewAdShowsOnlyThatNetwork() throws Exception {
		// type and state are read first because a null in ADS means they must stay as they were.
		// Since shown() allows only one visible child, each pass also checks that the previous
		// network's view was hidden.
		for (Object[] ad : ADS) {
			Object type = mActivity.mAdType;
			Object state = mActivity.mAdState;
			View view = select((String)ad[0]);
			assertSame(ad[1], view.getClass());
			assertSame(mActivity.findViewById(R.id.layout_ad), view.getParent());
			assertEquals(ad[2] == null ? type : ad[2], mActivity.mAdType);
			assertEquals(ad[3] == null ? state : ad[3], mActivity.mAdState);
		}
		// performEventNone is not in ADS, and selecting it must make the native side rotate.
		assertRotation(true, () -> select("performEventNone"));
	}

	@Test
	public void rotateAdSelectsNextNetwork() throws Exception {
		// RotateAd as the action moves one more step; the view shown must then be the class ADS
		// pairs with the new selection.
		assertRotation(true, AdActivity::RotateAd);
		idle();
		assertSame(ADS[indexOf(selected())][1], shown().getClass());
	}

	/** Each failure marks NG and rotates; the success before it marks OK and does not. */
	private void assertResults(Runnable ok, Runnable... failures) throws Exception {
		// Each failure follows a fresh success, so NG can only come from that failure and not from
		// the one before.
		for (Runnable failure : failures) {
			assertRotation(false, ok);
			assertEquals(AdState.OK, mActivity.mAdState);
			assertRotation(true, failure);
			assertEquals(AdState.NG, mActivity.mAdState);
		}
	}

	@Test
	public void adResultsMarkOkOrNgAndRotate() throws Exception {
		assertResults(mActivity::didReceiveAd, mActivity::didFailToReceiveAdWithError, mActivity::didReceiveEmptyAd);

		// On entry to each failure the view is paused; resuming it before failing shows that
		// onFailedToReceiveAd itself pauses it again.
		NendAdView nend = (NendAdView)select("performEventNend");
		assertFalse(nend.mPaused);
		assertResults(() -> mActivity.onReceiveAd(nend), () -> {
			assertTrue(nend.mPaused);
			nend.resume();
			mActivity.onFailedToReceiveAd(nend);
			assertTrue(nend.mPaused);
		});

		// Taken by its id without being selected; its listener's callbacks must still set the
		// state.
		IMAdView inMobi = (IMAdView)mActivity.findViewById(R.id.imAdview);
		IMAdListener inMobiListener = inMobi.mListener;
		assertResults(() -> inMobiListener.onAdRequestCompleted(inMobi),
				() -> inMobiListener.onAdRequestFailed(inMobi, IMAdRequest.ErrorCode.NO_FILL));

		// Selecting starts the view, and a failure must stop it; restarting it first shows that
		// onFailed itself stops it.
		jp.co.imobile.android.AdView iMobile = (jp.co.imobile.android.AdView)select("performEventIMobileAd");
		AdViewRequestListener iMobileListener = iMobile.mListener;
		assertTrue(iMobile.mStarted);
		assertResults(() -> iMobileListener.onCompleted(null, iMobile), () -> {
			assertFalse(iMobile.mStarted);
			iMobile.start();
			iMobileListener.onFailed(null, iMobile);
			assertFalse(iMobile.mStarted);
		});

		RTBListener rtbListener = ((com.ad_stir.rtb.RTBView)select("performEventAdStirRTB")).mListener;
		assertResults(rtbListener::onReceived, rtbListener::onFailed);

		BaseAdView adpapri = (BaseAdView)select("performEventAdStirAdpapri");
		AdListener listener = adpapri.mListener;
		// Adpapri and BPC share one listener object, so the same three callbacks serve both views.
		assertSame(listener, ((BaseAdView)select("performEventAdStirBPC")).mListener);
		assertResults(() -> listener.onReceived(adpapri), () -> listener.onFailed(adpapri),
				() -> listener.onError(adpapri, AdErrorCode.NO_AD));
	}

	@Test
	public void checkAdViewRotatesOnlyWhenAdLantisShowsNothing() throws Exception {
		// With AdLantis shown, CheckAdView(false) returns true and rotates only when no child of
		// it is visible. With AdMob shown and true passed, the hidden AdLantis child causes no
		// rotation.
		ViewGroup adLantis = (ViewGroup)select("performEventAdLantis");
		View child = new View(mActivity);
		child.setVisibility(View.GONE);
		adLantis.addView(child);
		assertRotation(true, () -> assertTrue(AdActivity.CheckAdView(false)));
		child.setVisibility(View.VISIBLE);
		assertRotation(false, () -> assertTrue(AdActivity.CheckAdView(false)));
		child.setVisibility(View.GONE);
		select("performEventAdMob");
		assertRotation(false, () -> assertTrue(AdActivity.CheckAdView(true)));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-mdpi")
	public void iconAdLoadsSizedAndHiddenUntilShown() {
		AdActivity.ShowIMobileIconAdView(true, "http://icon.example/ads", 20, 10, 4);
		idle();
		WebView icon = (WebView)mActivity.findViewById(R.id.imobileIconAd);
		View layout = mActivity.findViewById(R.id.layout_icon_ad);
		assertEquals("http://icon.example/ads", shadowOf(icon).getLastLoadedUrl());
		// rate 360 / 320 = 1.125, letterbox (640 - 480 * 1.125) / 2 = 50
		assertEquals(342, icon.getLayoutParams().width);
		assertEquals(22, layout.getPaddingLeft());
		assertEquals(281 + 50, layout.getPaddingTop());
		// Loading alone leaves the icon hidden; only ShowHideIMobileIconAdView shows it.
		assertEquals(View.GONE, icon.getVisibility());
		AdActivity.ShowHideIMobileIconAdView(true);
		idle();
		assertEquals(View.VISIBLE, icon.getVisibility());
		AdActivity.ShowHideIMobileIconAdView(false);
		idle();
		assertEquals(View.GONE, icon.getVisibility());
		AdActivity.ShowHideIMobileIconAdView(true);
		// Turning the icon ad off after a show request leaves it GONE.
		AdActivity.ShowIMobileIconAdView(false, null, 0, 0, 0);
		idle();
		assertEquals(View.GONE, icon.getVisibility());

		WebViewClient client = shadowOf(icon).getWebViewClient();
		// A link to the ad host returns true and is opened as an outside VIEW Intent. Any other
		// URL returns false and starts nothing, so the WebView loads it itself.
		assertTrue(client.shouldOverrideUrlLoading(icon, "http://ad.i-mobile.co.jp/click?id=1"));
		assertEquals("http://ad.i-mobile.co.jp/click?id=1", shadowOf(mActivity).getNextStartedActivity().getDataString());
		assertFalse(client.shouldOverrideUrlLoading(icon, "http://icon.example/next"));
		assertEquals(null, shadowOf(mActivity).getNextStartedActivity());
	}

	@Test
	public void gameFeatShowsImageThatOpensOffers() {
		// The game_feat drawable is shown, and a click must open the offers with this activity as
		// context.
		ImageView image = (ImageView)select("performEventGameFeat");
		assertEquals(R.drawable.game_feat, shadowOf(image.getDrawable()).getCreatedFromResId());
		image.performClick();
		assertSame(mActivity, GameFeatAppController.sShownContext);
	}
}
