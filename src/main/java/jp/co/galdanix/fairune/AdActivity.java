/*
 * Shows one ad network's banner at a time in layout_ad, plus a game-introduction image and an
 * icon-ad WebView, all placed from a 320x480 design scaled to the screen width. The static methods
 * forward to the instance saved in self, so onCreate and then Init must run before any of them is
 * called. SelectViewAd names a performEvent method that is invoked reflectively. That method
 * records mAdType and mAdState, moves its view under layout_ad and hides every other ad view.
 * Network callbacks then set mAdState to OK or NG, and every NG path, like any failed selection,
 * calls the native NativeCallRotateAd through RotateAdCore.
 */
package jp.co.galdanix.fairune;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ad_stir.ad.AdErrorCode;
import com.ad_stir.ad.AdListener;
import com.ad_stir.ad.BaseAdView;
import com.ad_stir.adp.AdpapriView;
import com.ad_stir.bpc.BypassClickView;
import com.ad_stir.rtb.RTBListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.inmobi.androidsdk.IMAdListener;
import com.inmobi.androidsdk.IMAdView;

import java.lang.reflect.Method;

import jp.adlantis.admediation.AdMediationManager;
import jp.adlantis.admediation.AdMediationView;
import jp.adlantis.android.AdManager;
import jp.sylezo.AdCallback;
import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.co.imobile.android.AdRequestResult;
import jp.co.imobile.android.AdView;
import jp.co.imobile.android.AdViewRequestListener;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

/**
 * 広告表示Activity
 */
public class AdActivity extends ActivityBase implements AdCallback, jp.co.cyberagent.AdCallback, NendAdListener {
	/** 自インスタンス */
	private static AdActivity self;

	/** AdWhirl広告種類 */
	enum AdType {
		None,
		AdMob,
		AdLantis,
		AMoAd,
		ADResult,
		InMobiAd,
		IMobileAd,
		nend,
		AdStirRTB,
		AdStirAdpapri,
		AdStirBPC,
	};
	/**
	 * Set by each performEvent method except performEventGameFeat; CheckAdViewCore reads it, and
	 * only the AdLantis case gets a real visibility check there.
	 */
	AdType mAdType;

	/** 広告の状態 */
	enum AdState {
		Idle,
		WaitConnection,
		OK,
		NG,
	};
	/**
	 * Idle after Init, WaitConnection while a network's result callback is pending, then OK or NG
	 * once it reports; AdMob and AdLantis are set straight to OK when selected.
	 */
	AdState mAdState;

	/** AdMob広告View */
	private com.google.ads.AdView mAdMobView;
	/** AdLantis広告View */
	private jp.adlantis.admediation.AdMediationView mAdlantisView;
	/** AMoAd広告View */
	private jp.co.cyberagent.AMoAdView mAMoAdView;
	/** ADResult広告View */
	private jp.sylezo.ADResultView mADResultView;
	/** InMobiAd広告View */
	private com.inmobi.androidsdk.IMAdView mInMobiAdView;
	/** IMobileAd広告View */
	private jp.co.imobile.android.AdView mIMobileAdView;
	/** nend広告View */
	private NendAdView mNendAdView;
	/** AdStirRTB広告View */
	private com.ad_stir.rtb.RTBView mAdStirRTBView;
	/** AdStirAdpapri広告View */
	private com.ad_stir.adp.AdpapriView mAdStirAdpapriView;
	/** AdStirBPC広告View */
	private com.ad_stir.bpc.BypassClickView mAdStirBPCView;
	/** ゲーム紹介広告 */
	private ImageView mGameFeatAdView;

	/** 呼び出し待ちの広告表示関数名 */
	private String mSelectViewAdFunc;

	/** iMobile広告Web表示フラグ */
	private boolean mShowHideIMobileIconAdViewCoreShow;
	/** iMobile広告Web表示のURL */
	private String mShowIMobileIconAdViewCoreURL;
	/** iMobile広告Web表示のMargin X */
	private int mShowIMobileIconAdViewCoreMarginX;
	/** iMobile広告Web表示のMargin Y */
	private int mShowIMobileIconAdViewCoreMarginY;
	/** iMobile広告Web表示の表示アイコン個数 */
	private int mShowIMobileIconAdViewCoreIconCount;
	/** 広告表示の親View */
	private View mParentAdView;

	/**
	 * onCreate処理
	 * @see android.app.Activity#onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// self is assigned only after the base onCreate returns, so every static entry point fails
		// with a NullPointerException before this runs; a later instance of the activity replaces
		// the earlier one in self.
		super.onCreate(savedInstanceState);
		/* 自インスタンス設定 */
		self = this;
	}

	/**
	 * 初期化
	 */
	protected void Init() {
		// 画面サイズ取得
		Display display = getWindowManager().getDefaultDisplay();
		int iDisplayWidth = display.getWidth();
		int iDisplayHeight = display.getHeight();

		/* 縮小率を求める */
		float fRate = (float)iDisplayWidth / 320.0f;		/* 作成時の画面幅サイズの比率 */
		// Example: a 640x1136 screen gives fRate 2.0, height 960 and spaceHeight 88, so layout_ad
		// gets 88 px of bottom padding. A screen less than 1.5 times as tall as it is wide gives a
		// negative value.
		float height = 480.0f * fRate;						/* 作成時の縦より引き伸ばされた実機での画面サイズ */
		float spaceHeight = (iDisplayHeight - height) / 2.0f;

		/* 画像の配置座標 */
		int adPosY = (int)spaceHeight;
		
		/* 初期化 */
		mAdType = AdType.None;
		mAdState = AdState.Idle;
		
		// Both ids must already be in the content view; a null layout_ad would fail at setPadding
		// below.
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.layout_ad);
		mParentAdView = findViewById(R.id.parent_ad_view);

		/* 座標設定 */
		linearLayout.setPadding(0, 0, 0, adPosY);
		
		/* ここでバナーを隠しておく */
		AdActivity.hideAdBanner();

		// The hideAdBanner call above only posts the hide through guiThreadHandlar, so layout_ad
		// is not yet gone at this point. The frame built below lays icon_ad_view over the whole
		// screen through addContentView, on top of the existing content.
		ViewGroup.LayoutParams framelayout_params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		FrameLayout framelayout = new FrameLayout(this);
		framelayout.setLayoutParams(framelayout_params);

		// レイアウトを読み込み.
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.icon_ad_view, null);

		framelayout.addView(layout);
		this.addContentView(framelayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		// AdMob用設定
		mAdMobView = new com.google.ads.AdView(this, AdSize.BANNER, "YOUR_ADMOB_BANNER_UNIT_ID");
		// AdLantis用設定
		mAdlantisView = (AdMediationView)findViewById(R.id.adMediationView);
		mAdlantisView.setActivity(this);

		// インターバルタイム設定(全体に設定）
		AdManager mgr = AdManager.getInstance();
		mgr.setAdFetchInterval(216000000);
		mgr.setAdDisplayInterval(216000000);

		AdMediationManager.adLantisPublisherId = "YOUR_ADLANTIS_PUBLISHER_ID";
		AdMediationManager.adMobAdUnitId = "YOUR_ADMOB_MEDIATION_UNIT_ID";
		AdMediationManager.aMoAdSid = "YOUR_AMOAD_SID";
		mAdlantisView.load();

		// AMoAd用設定
		mAMoAdView = (jp.co.cyberagent.AMoAdView)findViewById(R.id.amoAdView);
		mAMoAdView.setSid("YOUR_AMOAD_SID");
		mAMoAdView.setInterval(0);
		mAMoAdView.setCallback(this);

		// ADResult用設定
		mADResultView = (jp.sylezo.ADResultView)findViewById(R.id.adresultView);
		mADResultView.setSid("YOUR_ADRESULT_SID");
		mADResultView.setInterval(0);
		mADResultView.setCallback(this);

		// InMobi設定
		mInMobiAdView = (com.inmobi.androidsdk.IMAdView)findViewById(R.id.imAdview);
		com.inmobi.androidsdk.IMAdRequest adRequest = new com.inmobi.androidsdk.IMAdRequest();
		adRequest.setTestMode(false);
		mInMobiAdView.setIMAdRequest(adRequest);
		mInMobiAdView.setRefreshInterval(-1);
		mInMobiAdView.setIMAdListener(mIMAdListener);

		// iMobile用設定
		mIMobileAdView = (jp.co.imobile.android.AdView)findViewById(R.id.imobileAd);
		mIMobileAdView.setOnRequestListener(mAdViewListenerIMobile);
		// The view stays stopped until performEventIMobileAd starts it, and mAdViewListenerIMobile
		// stops it again after each result.
		mIMobileAdView.stop();

		// Nend用の設定
        mNendAdView = new NendAdView(this, 36928, "YOUR_NEND_API_KEY");
        mNendAdView.setListener(this);
        // Paused until performEventNend resumes it; onReceiveAd and onFailedToReceiveAd pause it
        // again after each result.
        mNendAdView.pause();

		// AdStir RTB用の設定
        mAdStirRTBView = new com.ad_stir.rtb.RTBView(this, "YOUR_ADSTIR_MEDIA_ID", "1");
        mAdStirRTBView.setAdListener(mAdViewListenerAdStirRTB);

		// AdStir Adpapri用の設定
        mAdStirAdpapriView = new AdpapriView(this, "YOUR_ADSTIR_MEDIA_ID", 1);		// Spot1
        mAdStirAdpapriView.setInterval(0);
        mAdStirAdpapriView.setListener(mAdViewListerAdStirAdpapri);

		// AdStir BPC用の設定
        mAdStirBPCView = new BypassClickView(this, "YOUR_ADSTIR_MEDIA_ID", 1);
        mAdStirBPCView.setInterval(0);
        // BPC shares the Adpapri listener, so both views report into the same OK and NG handlers.
        mAdStirBPCView.setListener(mAdViewListerAdStirAdpapri);

		// iMobile Icon用
		WebView imobileWebview = (WebView)findViewById(R.id.imobileIconAd);
		imobileWebview.setBackgroundColor(Color.TRANSPARENT);
		WebSettings settings = imobileWebview.getSettings();
		settings.setJavaScriptEnabled(true);
		// The icon WebView runs JavaScript and starts hidden. ShowIMobileIconAdViewCore sizes and
		// loads it, and only ShowHideIMobileIconAdViewCore ever makes it visible.
		imobileWebview.setVisibility(View.GONE);

		// ゲーム紹介広告用
		ImageView gameFeatView = new ImageView(this);
		gameFeatView.setImageResource(R.drawable.game_feat);
		gameFeatView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        gameFeatView.setLayoutParams(lp);
        gameFeatView.setClickable(true);
        // A tap opens the game-introduction screen through the static ShowGameFeatAdView, which
        // goes through self.
        gameFeatView.setOnClickListener(new OnClickListener() {
              public void onClick(View v) {
            	  AdActivity.ShowGameFeatAdView();
              }
        });
		// The views created with new here (AdMob, nend, the three AdStir views and this image)
		// have no parent until PushAdWhirlSubView first adds them to layout_ad.
		mGameFeatAdView = gameFeatView;

		// 全広告非表示
		HideAllAdView();
	}
	
	/**
	 * AdWhirlAdView取得失敗
	 */
	@Override
	public void didFailToReceiveAdWithError() {
		// Receives the callbacks from the two views given setCallback(this), mAMoAdView and
		// mADResultView, as do the two methods below.
		mAdState = AdState.NG;
		RotateAdCore();
	}
	
	/**
	 * AdWhirlAdView取得成功
	 */
	@Override
	public void didReceiveAd() {
		// Success only records OK; the view that is shown is left unchanged.
		mAdState = AdState.OK;
	}

	@Override
	public void didReceiveEmptyAd() {
		/* 空の広告を取得した場合はNG扱いにする */
		mAdState = AdState.NG;
		RotateAdCore();
	}

	/**
	 * Nend NG
	 */
	@Override
	public void onFailedToReceiveAd(NendAdView nendAdView) {
		// Pausing after each result keeps the view paused until performEventNend resumes it on its
		// next selection.
		mNendAdView.pause();
		mAdState = AdState.NG;
		RotateAdCore();
	}
	/**
	 * Nend OK
	 */
	@Override
	public void onReceiveAd(NendAdView nendAdView) {
		mNendAdView.pause();
		mAdState = AdState.OK;
	}

	/**
	 * 広告Viewをすべて非表示にする
	 */
	public void HideAllAdView() {
		// Only visibility changes; each view keeps its parent and whatever it has loaded.
		mAdMobView.setVisibility(View.GONE);
		mAdlantisView.setVisibility(View.GONE);
		mAMoAdView.setVisibility(View.GONE);
		mADResultView.setVisibility(View.GONE);
		mInMobiAdView.setVisibility(View.GONE);
		mIMobileAdView.setVisibility(View.GONE);
		mNendAdView.setVisibility(View.GONE);
		mAdStirRTBView.setVisibility(View.GONE);
		mAdStirAdpapriView.setVisibility(View.GONE);
		mAdStirBPCView.setVisibility(View.GONE);
		mGameFeatAdView.setVisibility(View.GONE);
	}

	/**
	 * 広告用Viewを指定のViewの下に配置する
	 * @param view 子を設定するView
	 */
	public void PushAdWhirlSubView(View view) {
		// The parent is cast to LinearLayout, so the view must have either no parent or a
		// LinearLayout parent. A view that is already under layout_ad is removed and appended
		// again, so it ends up as the last child.
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.layout_ad);
		LinearLayout parent = (LinearLayout)view.getParent();

		/* すでにどこかに配置されたViewは一度外してから再配置 */
		if (parent != null) {
			parent.removeView(view);
		}
		
		/* ViewをlayoutAd直下へ配置 */
		linearLayout.addView(view);
	}

	/**
	 * AdMob広告表示処理
	 */
	public void performEventAdMob() {
		mAdType = AdType.AdMob;
		// AdMob has no result callback here, so like AdLantis it counts as OK.
		mAdState = AdState.OK;		/* AdMobは仮想OK */
		mAdMobView.loadAd(new AdRequest());
		// The order push, hide all, show is the same in each performEvent method and leaves
		// exactly this ad view visible, whichever view was shown before.
		PushAdWhirlSubView(mAdMobView);
		HideAllAdView();
		mAdMobView.setVisibility(View.VISIBLE);
	}

	/**
	 * AdLantis広告表示処理
	 */
	public void performEventAdLantis() {
		mAdType = AdType.AdLantis;
		mAdState = AdState.OK;		/* AdLantisは仮想OK */
		PushAdWhirlSubView(mAdlantisView);
		HideAllAdView();
		mAdlantisView.setVisibility(View.VISIBLE);
	}

	/**
	 * AMoAd広告表示処理
	 */
	public void performEventAMoAd() {
		mAdType = AdType.AMoAd;
		// Stays WaitConnection until didReceiveAd, didReceiveEmptyAd or
		// didFailToReceiveAdWithError reports the outcome.
		mAdState = AdState.WaitConnection;
		mAMoAdView.requestFreshAd();
		PushAdWhirlSubView(mAMoAdView);
		HideAllAdView();
		mAMoAdView.setVisibility(View.VISIBLE);
	}

	/**
	 * ADResult広告表示処理
	 */
	public void performEventADResult() {
		mAdType = AdType.ADResult;
		mAdState = AdState.WaitConnection;
		mADResultView.requestFreshAd();
		PushAdWhirlSubView(mADResultView);
		HideAllAdView();
		mADResultView.setVisibility(View.VISIBLE);
	}

	/**
	 * InMobiAd広告表示処理
	 */
	public void performEventInMobiAd() {
		mAdType = AdType.InMobiAd;
		mAdState = AdState.WaitConnection;
		// A new ad is requested on each selection, and mIMAdListener reports the result.
		mInMobiAdView.loadNewAd();
		PushAdWhirlSubView(mInMobiAdView);
		HideAllAdView();
		mInMobiAdView.setVisibility(View.VISIBLE);
	}
	/**
	 * IMobileAd広告表示処理
	 */
	public void performEventIMobileAd() {
		mAdType = AdType.IMobileAd;
		mAdState = AdState.WaitConnection;
		// Paired with the stop() calls in Init and mAdViewListenerIMobile.
		mIMobileAdView.start();
		PushAdWhirlSubView(mIMobileAdView);
		HideAllAdView();
		mIMobileAdView.setVisibility(View.VISIBLE);
	}

	/**
	 * nend広告表示処理
	 */
	public void performEventNend() {
		mAdType = AdType.nend;
		mAdState = AdState.WaitConnection;
		// Paired with the pause() calls in Init and in both nend result callbacks.
		mNendAdView.resume();
		PushAdWhirlSubView(mNendAdView);
		HideAllAdView();
		mNendAdView.setVisibility(View.VISIBLE);
	}

	/**
	 * AdStirRTB広告表示処理
	 */
	public void performEventAdStirRTB() {
		mAdType = AdType.AdStirRTB;
		// No load call is made here; the outcome comes only through mAdViewListenerAdStirRTB.
		mAdState = AdState.WaitConnection;
		PushAdWhirlSubView(mAdStirRTBView);
		HideAllAdView();
		mAdStirRTBView.setVisibility(View.VISIBLE);
	}

	/**
	 * AdStirAdpapri広告表示処理
	 */
	public void performEventAdStirAdpapri() {
		mAdType = AdType.AdStirAdpapri;
		// Shares mAdViewListerAdStirAdpapri with the BPC view, so whichever of the two is selected
		// gets OK or NG from the same handlers.
		mAdState = AdState.WaitConnection;
		PushAdWhirlSubView(mAdStirAdpapriView);
		HideAllAdView();
		mAdStirAdpapriView.setVisibility(View.VISIBLE);
	}

	/**
	 * AdStirBPC広告表示処理
	 */
	public void performEventAdStirBPC() {
		mAdType = AdType.AdStirBPC;
		mAdState = AdState.WaitConnection;
		PushAdWhirlSubView(mAdStirBPCView);
		HideAllAdView();
		mAdStirBPCView.setVisibility(View.VISIBLE);
	}

	/**
	 * ゲーム紹介広告
	 */
	public void performEventGameFeat() {
		// mAdType and mAdState are left unchanged, so CheckAdViewCore keeps judging the previously
		// selected type. When the native check returns false, nothing is shown and rotation is
		// requested instead.
		if (NativeCallIsEnableGameFeat() == false) {
			RotateAdCore();
		}
		else {
			PushAdWhirlSubView(mGameFeatAdView);
			HideAllAdView();
			mGameFeatAdView.setVisibility(View.VISIBLE);
		}
	}

	protected static native boolean NativeCallIsEnableGameFeat();
	
	/**
	 * iMobileアイコン広告表示・非表示
	 * @param isFlag 広告表示をするか
	 */
	private void ShowHideIMobileIconAdViewCore(boolean isFlag) {
		// The flag is read from the field when the posted runnable runs, so if several calls are
		// queued, each runnable applies the latest value.
		mShowHideIMobileIconAdViewCoreShow = isFlag;
		guiThreadHandlar.post(new Runnable() {
			@Override
			public void run() {
				WebView webView = (WebView)findViewById(R.id.imobileIconAd);
				if (mShowHideIMobileIconAdViewCoreShow == true) {
					webView.setVisibility(View.VISIBLE);
				}
				else {
					webView.setVisibility(View.GONE);
				}
			}
			});
	}
	/**
	 * iMobileアイコン広告表示・非表示
	 * @param isFlag 広告表示をするか
	 */
	public static void ShowHideIMobileIconAdView(boolean isFlag) {
		self.ShowHideIMobileIconAdViewCore(isFlag);
	}

	/**
	 * 広告表示処理
	 */
	public void showAdBannerCore() {
		// Only layout_ad is toggled; the selected ad view inside it keeps its own visibility.
		guiThreadHandlar.post(new Runnable() {
			@Override
			public void run() {
				LinearLayout linearLayout = (LinearLayout)findViewById(R.id.layout_ad);
				linearLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 広告非表示処理
	 */
	public void hideAdBannerCore() {
		guiThreadHandlar.post(new Runnable() {
			@Override
			public void run() {
				LinearLayout linearLayout = (LinearLayout)findViewById(R.id.layout_ad);
				linearLayout.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * AdWhirlSDKのAdViewが表示されているかcheck。表示されていなければRotateAdを実行
	 * @param isForce 未使用
	 * @return 常にtrue返却
	 */
	public boolean CheckAdViewCore(boolean isForce) {
		boolean isShow = false;

		// The banner counts as shown for AdLantis only when some direct child of mAdlantisView is
		// VISIBLE; zero children or all hidden triggers RotateAdCore. Every other type, including
		// None, counts as shown.
		switch (mAdType) {
		/* 例外ケース */
		case AdLantis:
			int count = mAdlantisView.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = mAdlantisView.getChildAt(i);
				if (v.getVisibility() == View.VISIBLE) {
					isShow = true;
					break;
				}
			}
			break;
		default:
			isShow = true;
			break;
		}

		/* RotateAdCoreの実行チェック */
		if (isShow == false) {
			RotateAdCore();
		}

		/* 特に戻り値には関係なし */
		return true;
	}
	/**
	 * AdWhirlSDKのAdViewが表示されているかcheckを呼び出す
	 * @param isForce 未使用
	 * @return 常にtrue返却
	 */
	public static boolean CheckAdView(boolean isForce) {
		return self.CheckAdViewCore(isForce);
	}

	/**
	 * 広告ローテーション要求を呼び出す
	 */
	public void RotateAdCore() {
		// Rotation itself happens in the native NativeCallRotateAd; every NG callback, the
		// failed-selection path and CheckAdViewCore all request it through here.
		NativeCallRotateAd();
	}
	private static native void NativeCallRotateAd();
	/**
	 * 広告ローテーション要求を呼び出す
	 */
	public static void RotateAd() {
		self.RotateAdCore();
	}

	/**
	 * 表示するViewを選択する
	 * @param func 設定する広告関数名
	 */
	public void SelectViewAdCore(String func) {
		// func must be the exact name of a public no-argument method of AdActivity, for example
		// "performEventNend". It is logged and stored here, then resolved later in the posted
		// runnable.
		Log.d("AdActivity", func);
		self.mSelectViewAdFunc = func;
		guiThreadHandlar.post(new Runnable() {
			@Override
			public void run() {
				try {
					// The name is read from the field when this runs, so a second SelectViewAdCore
					// call before the runnable runs makes both queued runnables invoke the later
					// name. Any failure, such as NoSuchMethodException for an unknown name or an
					// exception thrown by the target (wrapped by invoke), falls back to
					// RotateAdCore.
					Method method = AdActivity.class.getMethod(self.mSelectViewAdFunc);
					method.invoke(self);
				} catch (Exception e) {
					self.RotateAdCore();
				}
			}
		});
	}
	/**
	 * 表示するViewを選択する
	 * @param func 設定する広告関数名
	 */
	public static void SelectViewAd(String func) {
		self.SelectViewAdCore(func);
	}
	/**
	 * ゲーム紹介広告の表示
	 */
	public void ShowGameFeatAdViewCore() {
		// Hands this activity to GameFeatAppController.show; it is reached by tapping
		// mGameFeatAdView or through the static ShowGameFeatAdView.
		GameFeatAppController.show(this);
	}
	public static void ShowGameFeatAdView() {
		self.ShowGameFeatAdViewCore();
	}

	/**
	 * iMobileアイコン広告画面をWebViewで表示する
	 * @param uriString 表示URL
	 */
	private void ShowIMobileIconAdViewCore(String uriString, int marginX, int marginY, int iconCount) {
		// The values go into fields because the posted runnable reads them later, so queued calls
		// all see the last values stored.
		mShowIMobileIconAdViewCoreURL = uriString;
		mShowIMobileIconAdViewCoreMarginX = marginX;
		mShowIMobileIconAdViewCoreMarginY = marginY;
		mShowIMobileIconAdViewCoreIconCount = iconCount;

		guiThreadHandlar.post(new Runnable() {
			@Override
			public void run() {
				WebView webView = (WebView)findViewById(R.id.imobileIconAd);
				/* ゲームの原寸座標 */
				Display display = self.getWindowManager().getDefaultDisplay();
				int iDisplayWidth = display.getWidth();
				int iDisplayHeight = display.getHeight();

				/* 縮小率を求める */
				float fRate = (float)iDisplayWidth / 320.0f;		/* 作成時の画面幅サイズの比率 */
				float height = 480.0f * fRate;						/* 作成時の縦より引き伸ばされた実機での画面サイズ */
				float spaceHeight = (iDisplayHeight - height) / 2.0f;

				ViewGroup.LayoutParams paramsTmp = webView.getLayoutParams();
				// Example: a 640x1136 screen with marginX 5, marginY 10 and iconCount 4 gives
				// fRate 2.0 and spaceHeight 88. Then adPosY = (10+240)*2+88 = 588, adPosX = 10,
				// and the width is 4*76*2 = 608 px. The height keeps the WebView's current layout
				// height.
				int adPosY = (int)((self.mShowIMobileIconAdViewCoreMarginY + 240) * fRate) + (int)spaceHeight;
				int adPosX = (int)(self.mShowIMobileIconAdViewCoreMarginX * fRate);
				/* 画像の配置座標 */
				LinearLayout linearLayout = (LinearLayout)findViewById(R.id.layout_icon_ad);

				/* 座標設定 */
				linearLayout.setPadding(adPosX, adPosY, 0, 0);

				/* 幅は表示アイコン個数 * 76 * fRate */
				ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
						(int)(self.mShowIMobileIconAdViewCoreIconCount * 76 * fRate),
						paramsTmp.height
						);

				webView.setLayoutParams(params);
				// The page is loaded while the WebView stays GONE; ShowHideIMobileIconAdView(true)
				// is what shows it.
				webView.setVisibility(View.GONE);		
				webView.setWebViewClient(new WebViewClient(){  
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url){
						boolean defaultBrowser = false;
						Uri uri = Uri.parse(url);
						String host = uri.getHost();
						// Links whose host ends with the checked suffix open in an external
						// ACTION_VIEW activity and return true, so the WebView does not load them.
						// Any other URL, or one without a host, returns false and loads inside the
						// WebView.
						if (host != null && host.endsWith("i-mobile.co.jp")) {
							// デフォルトで開く
							Intent defautlDrowser = new Intent(Intent.ACTION_VIEW, uri);
							self.startActivity(defautlDrowser);
							defaultBrowser = true;
						}
						return defaultBrowser;
					}	
				});
				webView.loadUrl(self.mShowIMobileIconAdViewCoreURL);
			}
			});
	}
	private void HideIMobileIconAdViewCore() {
		// Only visibility changes; the loaded page, size and padding set by
		// ShowIMobileIconAdViewCore stay in place.
		guiThreadHandlar.post(new Runnable() {
			@Override
			public void run() {
				WebView webView = (WebView)findViewById(R.id.imobileIconAd);
				webView.setVisibility(View.GONE);
			}
			});
	}

	/**
	 * iMobileアイコン広告表示
	 * @param turnOn 表示(true) or 非表示(false)
	 * @param uriString 表示URLString
	 * @param marginX X座標マージン
	 * @param marginY Y座標マージン
	 * @param iconCount 表示アイコン数
	 */
	public static void ShowIMobileIconAdView(boolean turnOn, String uriString, int marginX, int marginY, int iconCount) {
		// When turnOn is false the other arguments are ignored and only a hide is posted.
		if (turnOn == true)
			self.ShowIMobileIconAdViewCore(uriString, marginX, marginY, iconCount);
		else
			self.HideIMobileIconAdViewCore();
	}

	/**
	 * 広告表示処理
	 */
	public static void showAdBanner() {
		self.showAdBannerCore();
	}

	/**
	 * 広告非表示処理
	 */
	public static void hideAdBanner() {
		self.hideAdBannerCore();
	}

	/** InMobi広告受信リスナ */
	private IMAdListener mIMAdListener = new IMAdListener() {

		@Override
		public void onShowAdScreen(IMAdView adView)
		{
		}

		@Override
		public void onDismissAdScreen(IMAdView adView)
		{
		}

		@Override
		public void onAdRequestFailed(IMAdView adView,
				com.inmobi.androidsdk.IMAdRequest.ErrorCode error)
		{
			// Any InMobi failure marks NG and asks for rotation; the screen and leave-application
			// callbacks above do nothing.
			mAdState = AdState.NG;
			RotateAdCore();
		}

		@Override
		public void onAdRequestCompleted(IMAdView adView)
		{
			mAdState = AdState.OK;
		}

		@Override
		public void onLeaveApplication(IMAdView adView)
		{
		}
	};
	
	/** iMobile広告受信リスナ */
	private AdViewRequestListener mAdViewListenerIMobile = new AdViewRequestListener(){

		@Override
		public void onFailed(AdRequestResult result, AdView sender) {
			mAdState = AdState.NG;
			// Stopping after either result keeps the view stopped until performEventIMobileAd
			// starts it again.
			sender.stop();
			RotateAdCore();
		}

		@Override
		public void onCompleted(AdRequestResult result, AdView sender) {
			mAdState = AdState.OK;
			sender.stop();
		}
	};

	/** AdStir RTB受信リスナ */
	private RTBListener mAdViewListenerAdStirRTB = new RTBListener() {
        @Override
        public void onReceived() {
			mAdState = AdState.OK;
        }

        @Override
        public void onFailed() {
			mAdState = AdState.NG;
			RotateAdCore();
        }
   };

	/** AdStir Adpapri/BPC受信リスナ */
	private AdListener mAdViewListerAdStirAdpapri = new AdListener() {
        @Override
        public void onReceived(BaseAdView adView) {
			mAdState = AdState.OK;
        }

        @Override
        public void onFailed(BaseAdView adView) {
			mAdState = AdState.NG;
			RotateAdCore();
        }

        @Override
        public void onError(BaseAdView adView, AdErrorCode code) {
			// onError is handled exactly like onFailed.
			mAdState = AdState.NG;
			RotateAdCore();
        }
    };


}
