/*
 * Shows ads in a transparent WebView. Each refresh builds a query from the publisher id, a SHA-1
 * hex of a device identifier and the screen orientation, plus any aids already seen. GetAdTask
 * then fetches the HTML on a worker thread and loads it into the view on the UI thread. A Handler
 * re-posts mLooper while the window is visible, and it fetches only when a nonzero interval is
 * set. The constructor's non-edit-mode branch must run first, since it fills the context, user
 * agent, hashed id and looper that the refresh path uses.
 */
package jp.sylezo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 広告表示Viewクラス
 * 
 */
public class ADResultView extends WebView {

	// Log出力フラグ
	final Boolean mDebugging = false;
	// 開発者向けMessage表示フラグ
	final Boolean mMessage = false;

	/**
	 * 広告URL
	 */
	private String mAdUrl = System.getProperty("adresult.url", "http://ads.adnetwork.example/ad/iframe/");

	/**
	 * 広告更新インターバル
	 */
	private int mInterval = 0;

	/**
	 * 広告更新インターバルデフォルト値(10秒)
	 */
	private final int mInterval_DEFAULT = 10000;

	/*
	 * コンテキスト
	 */
	private Context mContext = null;

	private AttributeSet mAttrs = null;

	/*
	 * 取得した広告のaid
	 */
	private ArrayList<String> aids = new ArrayList<String>();

	/**
	 * 媒体ID
	 */
	private String mSid = "";

	/**
	 * IMEI
	 */
	private String mUid = "";

	/**
	 * IMEIのハッシュ値
	 */
	private String mHashUid = "";
	/**
	 * UserAgent (encoded)
	 */
	private String mUserAgent = "";
	/**
	 * UserAgent (raw)
	 */
	private String mUserAgentRaw = "";

	/**
	 * 画面向き（縦、横）
	 */
	private String mOrientation = "";

	/**
	 * バグレポート
	 */
	private ErrorReport mErrorReport = null;

	/*
	 * 広告表示間隔用ハンドラ
	 */
	private Handler handler = new Handler();

	/*
	 * 広告表示間隔
	 */
	private Runnable mLooper = null;

	/**
	 * HTMLデータ
	 */
	private String mHtml = "";

	/**
	 * 文字コード
	 */
	private String mEncoding = "UTF-8";

	/**
	 * 広告へ実際にアクセスするURL
	 */
	private String mUrl = "";

	/**
	 * HTTP接続時のタイムアウト(ミリ秒)
	 */
	private final int mConTimeout = 1000;

	/**
	 * HTTP受信時のタイムアウト(ミリ秒)、広告更新インターバルデフォルト値と同じ
	 */
	private final int mSoTimeout = mInterval_DEFAULT;

	/**
	 * ハッシュアルゴリズム (SHA-1)
	 */
	private final String HASH_ALGORITHUM = "SHA-1";

	/**
	 * Receives the outcome of each fetch; when it is null, onPostExecute skips notifying but still
	 * loads a successful result.
	 */
	private AdCallback mCallback = null;

	/**
	 * コールバック正常性確認用
	 */
	private int mCallbackCnt = 0;

	/**
	 * 機種名(IMEI取得に使用)
	 */
	private String mModelName = "";

	/**
	 * 機種固有のUIDを使用しない場合
	 */
	private Boolean isRandomId = false;

	/**
	 * IMEIが取れないAndroid機種(SC-02B)
	 */
	private final String GALAXY_S = "SC-02B";

	/**
	 * IMEIが取れないAndroid機種(Droid2)
	 */
	private final String DROID2 = "DROID2";

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 * @param attrs
	 */
	public ADResultView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ADResultView(Context context, AttributeSet attrs, int defStyle) {
		// defStyle is not passed on; only context and attrs reach WebView.
		super(context, attrs);
		// In a layout editor nothing is set up, so mContext, mLooper, mErrorReport and the hashed
		// id stay at their defaults.
		if (this.isInEditMode()) {
			// 何もしない(レイアウトエディタ使用時に呼ばれる)
		} else {
			// 例外ハンドラを設定する
			mErrorReport = new ErrorReport(context);
			// This replaces the process-wide handler, so uncaught exceptions from any thread, not
			// only this view's, are handed to mErrorReport.
			Thread.setDefaultUncaughtExceptionHandler(mErrorReport);

			this.mContext = context;
			this.mAttrs = attrs;

			// JavaScript有効
			getSettings().setJavaScriptEnabled(true);

			// ユーザーエージェント設定
			WebSettings webSettings = getSettings();
			// The raw agent is sent as the HTTP User-Agent header, while the URL-encoded copy is
			// what postLogReport passes on.
			this.mUserAgentRaw = this.mUserAgent = webSettings.getUserAgentString();
			try {
				// If encoding fails, mUserAgent keeps the raw string.
				this.mUserAgent = URLEncoder.encode(this.mUserAgent, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				logCat(e.getMessage());
			}

			// IMEI取得
			Pattern model_pattern = Pattern.compile(".*;(.*?)Build");
			// The greedy ".*;" reaches the last semicolon that still has "Build" after it, so
			// "Linux; U; ja-jp; ModelX Build/X" gives group " ModelX ", trimmed to "ModelX".
			Matcher model_matcher = model_pattern.matcher(this.mUserAgentRaw);
			if (model_matcher.find()) {
				this.mModelName = model_matcher.group(1).trim();
			}
			// getImei runs after mModelName is set because it compares the model, and it sets
			// isRandomId, which the next branch reads.
			this.mUid = getImei();
			// A random id is hashed alone, while a device id or ANDROID_ID is hashed with the
			// model name appended, e.g. SHA-1 of id + "ModelX".
			if (this.isRandomId) {
				this.mHashUid = getHash(this.mUid, HASH_ALGORITHUM);
			} else {
				this.mHashUid = getHash(this.mUid + this.mModelName, HASH_ALGORITHUM);
			}
			// 透過表示
			this.setBackgroundColor(Color.parseColor("#00000000"));

			/*
			 * 広告表示間隔用ハンドラ
			 */
			mLooper = new Runnable() {
				public void run() {

					// With mInterval at 0 the loop only keeps re-posting itself at the 10-second
					// default and fetches nothing, so ads then come only from requestFreshAd.
					if (mInterval != 0) {
						doUrlLoad();
					}

					// 指定された間隔でloop処理を実行する
					handler.postDelayed(this, (mInterval == 0) ? mInterval_DEFAULT : (mInterval));
				}
			};

		}
	}

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 */
	public ADResultView(Context context) {
		this(context, null);
	}

	/*
	 * Layout等から媒体IDを設定する
	 */
	public void setSid(String sid) {
		this.mSid = sid;
	}

	/*
	 * 広告更新インターバルを設定する (ms)
	 */
	public void setInterval(int interval) {
		// The value 0 turns off periodic fetching; a new value only affects the next postDelayed,
		// not one already queued.
		this.mInterval = interval;
	}

	/**
	 * 広告を更新する
	 */
	public void requestFreshAd() {
		doUrlLoad();
	}

	/**
	 * コールバックを設定する
	 * 
	 * @param callback
	 *            -> コールバック
	 */
	public void setCallback(AdCallback callback) {
		this.mCallback = callback;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		logCat("onWindowVisibilityChanged :" + String.valueOf(visibility));

		// Showing the window posts the looper, and hiding it removes every pending post of
		// mLooper, which stops the refresh cycle.
		if (visibility == View.VISIBLE) {
			// 指定された間隔でloop処理を実行する
			handler.postDelayed(mLooper, ((mInterval == 0) ? mInterval_DEFAULT : (mInterval)));
		} else {
			handler.removeCallbacks(mLooper);
		}
	}

	/**
	 * ログ取得の有効/無効を設定する
	 * 
	 * @param b
	 * @return boolean
	 * 
	 */
	private Boolean setLogEnable(Boolean b) {
		// This needs mErrorReport, which is null when the view was built in edit mode.
		return mErrorReport.setLogEnable(b);
	}

	/**
	 * ログ有無を判定する
	 * 
	 * @return boolean ログがある場合true、ない場合はfalse
	 * 
	 */
	private Boolean isLogExists() {
		// True only when logging is enabled and the stored log text is non-empty.
		return (mErrorReport.getLogEnable() && (mErrorReport.getLog().length() > 0)) ? true : false;
	}

	/**
	 * ログを送信する
	 * 
	 */
	private void postLogReport() {
		if (isLogExists()) {
			// 新しいスレッドを起動
			Thread thread = new Thread(new Runnable() {
				public void run() {
					// The send runs on its own thread so the caller is not blocked while the
					// report is posted.
					mErrorReport.postLogReport(mUserAgent);
				}
			});
			thread.start();
		}
	}

	public String getUrl() {
		// Overrides WebView.getUrl to return the last request URL built by doUrlLoad, empty before
		// the first one, rather than the page the WebView reports.
		return mUrl;
	}

	/**
	 * Only builds the request URL on the calling thread; all network work is handed to GetAdTask.
	 */
	private void doUrlLoad() {

		// 画面向き(縦、横)
		mOrientation = (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? "portrait"
				: "landscape";

		try {
			// URLパラメータ設定
			String postData = String.format("sid=%s&uid=%s&orientation=%s", URLEncoder.encode(mSid, "UTF-8"),
					URLEncoder.encode(mHashUid, "UTF-8"), URLEncoder.encode(mOrientation, "UTF-8"));

			// A copy is taken under the lock because the worker thread may change aids while this
			// loop runs.
			ArrayList<String> now_aids = getAids();
			if (now_aids.size() != 0) {
				String request_aids = "";
				// The aids are joined with "|", e.g. [12, 34] gives "12|34", which URLEncoder
				// sends as 12%7C34.
				for (int i = 0; i < now_aids.size(); i++) {
					request_aids += now_aids.get(i);
					if ((i + 1) < now_aids.size()) {
						request_aids += "|";
					}
				}
				postData += "&aid=" + URLEncoder.encode(request_aids, "UTF-8");
			}
			// 広告URL
			this.mUrl = mAdUrl + '?' + postData;

			// WebViewに読み込みを実行
			new GetAdTask().execute(mUrl);

		} catch (UnsupportedEncodingException e) {
			// Every failure here hides the view, and nothing in this class makes it visible again.
			logCat(e.getMessage());
			setVisibility(View.GONE);
		} catch (NullPointerException e) {
			logCat(e.getMessage());
			outputMessage(e);
			setVisibility(View.GONE);
		} catch (Exception e) {
			logCat(e.getMessage());
			outputMessage(e);
			setVisibility(View.GONE);
		}
	}

	/**
	 * HTTPサーバから広告を取得する
	 * 
	 * @param URL
	 * @return
	 */
	private boolean getAdContent(String url) {

		// Runs on the AsyncTask worker and returns true only for HTTP 200 with the body fully
		// read.
		boolean result = false;

		int http_statuts = -1;
		// A new client is made per call and shut down in finally, so no connection outlives the
		// fetch.
		final HttpClient httpObj = new DefaultHttpClient();
		try {
			HttpParams params = httpObj.getParams();
			// HTTP接続作成時にタイムアウト時間を設定
			HttpConnectionParams.setConnectionTimeout(params, mConTimeout);
			// 受信が止まったままにならないようタイムアウト時間を設定
			HttpConnectionParams.setSoTimeout(params, mSoTimeout);
			// UserAgent設定
			params.setParameter(CoreProtocolPNames.USER_AGENT, mUserAgentRaw);

			// The raw device id reaches the log only when mMessage is on.
			outputMessage("sid = " + mSid);
			outputMessage("IMEI = " + mUid);

			final HttpGet getObj = new HttpGet(url);
			final HttpResponse respObj = httpObj.execute(getObj);

			http_statuts = respObj.getStatusLine().getStatusCode();
			if (http_statuts == HttpStatus.SC_OK) {

				Header contentTypeHeader = respObj.getEntity().getContentType();
				if (contentTypeHeader != null) {
					String content_type = contentTypeHeader.toString();
					// "Content-Type: text/html; charset=Shift_JIS" sets mEncoding to Shift_JIS;
					// without a charset the previous value stays, and it persists across fetches.
					Pattern pattern = Pattern.compile("charset=\\s*+([a-zA-Z0-9_-]*)");
					Matcher matcher = pattern.matcher(content_type);

					if (matcher.find()) {
						this.mEncoding = matcher.group(1);
					}
				}

				// HTTPサーバーのレスポンスを文字列として読み込む

				InputStream in = respObj.getEntity().getContent();
				// An unknown charset name throws UnsupportedEncodingException, an IOException, so
				// result stays false.
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, mEncoding));
				StringBuffer strBuf = new StringBuffer("");
				try {
					while (true) {
						String line = reader.readLine();
						if (line == null) {
							break;
						} else {
							// readLine drops line breaks, so the lines are joined with no
							// separator.
							strBuf.append(line);
						}

					}
				} finally {
					reader.close();
					in.close();
				}

				// When the status is not 200, mHtml keeps the previous ad's HTML.
				mHtml = strBuf.toString();

				// 取得した広告のaidを収集する
				Pattern aid_pattern = Pattern.compile("aid\\s=\\s([0-9]*)");
				// Only the first match is used, and exactly one whitespace character is needed on
				// each side of "=", e.g. "aid = 57" gives 57.
				Matcher aid_matcher = aid_pattern.matcher(mHtml);
				if (aid_matcher.find()) {
					String get_aid = aid_matcher.group(1);
					// 渡すaidは一個のみ
					synchronized (this) {
						// A repeated aid empties the list, which then restarts with it, while new
						// aids append, e.g. [1, 2] then 1 gives [1], and [1] then 2 gives [1, 2].
						if (aids.contains(get_aid)) {
							aids.clear();
						}
						aids.add(get_aid);
					}
				}

				result = true;
			}

		} catch (ClientProtocolException e) {
			logCat(e.getMessage());
		} catch (IOException e) {
			logCat(e.getMessage());
		} finally {
			// 接続を解放する
			httpObj.getConnectionManager().shutdown();
		}
		// -1 means no response status was received.
		outputMessage("http status code = " + String.valueOf(http_statuts));

		return result;
	}

	/**
	 * 広告(HTML)を取得する
	 * 
	 * @return String
	 */
	private String getHtml() {
		return mHtml;
	}

	/**
	 * 取得した広告のaidを返す
	 * 
	 * @return ArrayList
	 */
	private synchronized ArrayList<String> getAids() {
		// UIスレッドには写しを渡す(受信側のスレッドが書き換えるため)
		return new ArrayList<String>(aids);
	}

	/**
	 * HTMLファイルの文字コードを返す
	 * 
	 * @return String
	 */
	private String getEncoding() {
		return mEncoding;
	}

	/**
	 * IMEIを返す
	 * 
	 * @return IMEI(取得失敗した場合はnull)
	 */
	private String getImei() {

		// Reset here so that only this call's outcome sets the flag.
		this.isRandomId = false;
		String imei = null;
		try {
			TelephonyManager tMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can return null, and a missing permission raises SecurityException,
			// which also leaves imei null.
			imei = tMgr.getDeviceId();
		} catch (SecurityException e) {
			// 権限がない場合
		}
		// Without the permission, or when the device gives no id, ANDROID_ID or a random id stands in.
		if (imei == null) {
			imei = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			// The two listed models always get the random id, even when ANDROID_ID is present.
			if (imei == null || this.mModelName.equals(GALAXY_S) || this.mModelName.equals(DROID2)) {
				imei = getIdByRandom();
				isRandomId = true;
			}
		}
		return imei;
	}

	/**
	 * 保存済みのランダム文字列を返す。無ければ作成してPreferenceに保存する
	 * 
	 * @return String -> ランダム文字列
	 */
	private String getIdByRandom() {

		final int ID_LENGTH = 16;
		final String baseString = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		final String PREF_NAME = "jp.sylezo.value";
		final String PREF_ID = "value";

		// 保存されているIDを読み出す。
		SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// The stored id survives restarts, which keeps the hashed uid stable between runs.
		String id = pref.getString(PREF_ID, "");

		// Anything that is not exactly 16 ASCII letters or digits is replaced with a new id.
		if (id.equals("") || !isValidIdString(id, ID_LENGTH)) {
			// ランダムな文字列を作成する。
			int baseLength = baseString.length();
			StringBuilder randomid = new StringBuilder();

			for (int i = 0; i < ID_LENGTH; i++) {
				// Math.random() lies in [0, 1), so times 62 it floors to 0..61, always a valid
				// index.
				randomid.append(baseString.charAt((int) Math.floor(Math.random() * baseLength)));
			}

			id = randomid.toString();

			// 保存する。
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(PREF_ID, id);
			// commit writes synchronously, so the id is saved before it is returned.
			editor.commit();

			return id;

		} else {
			return id;
		}
	}

	/**
	 * ID文字列が有効であるかを判定する
	 * 
	 * @param String
	 *            id -> 判定対象の文字列
	 * @param int length -> id の正しい長さ
	 * @return boolean -> 判定結果
	 */
	private boolean isValidIdString(String id, int length) {

		boolean ret;

		if (id.length() == length) {
			// Pattern.matches must match the whole string, so one symbol anywhere makes the id
			// invalid.
			ret = java.util.regex.Pattern.matches("[a-zA-Z0-9]+", id);
		} else
			ret = false;

		return ret;
	}

	/**
	 * デバグ情報表示
	 * 
	 * @param msg
	 */
	private void logCat(String msg) {

		if (mDebugging) {

			if (msg != null) {
				Log.e("ADResultView", msg);
			} else {
				Log.e("ADResultView", "NO MESSAGE");
			}
		}
	}

	/**
	 * ハッシュ化状態の名称を取得する
	 * 
	 * @param org
	 * @param algorithm
	 * @return
	 */
	private String getHash(String org, String algorithm) {

		byte[] hash = null;
		// Returns lowercase hex with two digits per byte, e.g. byte 0xA3 gives "a3", so a SHA-1
		// digest becomes 40 characters.
		if (org == null || algorithm == null) {
			return null;
		}

		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
		md.reset();
		// getBytes uses the platform default charset.
		md.update(org.getBytes());
		hash = md.digest();

		StringBuffer sb = new StringBuffer();
		for (int i = 0, l = hash.length; i < l; i++) {
			// ">> 4" sign-extends negative bytes, but "& 0x0f" keeps only the high nibble.
			sb.append(Integer.toHexString((hash[i] >> 4) & 0x0f));
			sb.append(Integer.toHexString(hash[i] & 0x0f));
		}
		return sb.toString();
	}

	/**
	 * デバグ情報表示
	 * 
	 * @param e
	 */
	private void outputMessage(Exception e) {
		// mMessage is a final false, so these stack lines are printed only if it is changed to
		// true.
		if (mMessage) {
			StackTraceElement[] stack = e.getStackTrace();
			for (StackTraceElement s : stack) {
				Log.i("ADResultView", s.getClassName() + "#" + s.getMethodName() + ":" + s.getLineNumber());
			}
		}
	}

	/**
	 * デバグ情報表示
	 * 
	 * @param msg
	 */
	private void outputMessage(String msg) {

		if (mMessage) {

			if (msg != null) {
				Log.i("ADResultView", msg);
			} else {
				Log.i("ADResultView", "NO MESSAGE");
			}
		}
	}

	/**
	 * モジュール確認用
	 */
	private void doCrash() {
		// Calling toString on a null reference throws NullPointerException, which reaches the
		// default handler set in the constructor if nothing catches it.
		Log v = null;

		v.toString();
	}

	/**
	 * Moves the fetch off the UI thread: doInBackground returns getAdContent's flag, and
	 * onPostExecute, on the UI thread, notifies the callback and loads the HTML.
	 */
	private class GetAdTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... url) {

			// 広告を取得する
			return getAdContent(url[0]);
		}

		@Override
		protected void onPostExecute(Boolean b) {
			// The callback is heard on the UI thread, where its views can be updated.
			mCallbackCnt = 0;

			// 連続して呼ばれないよう回数を確認
			if (mCallback != null && mCallbackCnt == 0) {

				// A success with an empty body is reported as an empty ad, and any failure is
				// reported as an error.
				if (b) {
					if (mHtml.length() == 0) {
						mCallback.didReceiveEmptyAd();
					} else {
						mCallback.didReceiveAd();
					}
				} else {
					mCallback.didFailToReceiveAdWithError();
				}

				mCallbackCnt++;
			}

			if (b) {
				// The request URL is the base, so relative links in the ad resolve against the ad
				// server; on failure the previous ad stays on screen.
				loadDataWithBaseURL(mUrl, getHtml(), "text/html", getEncoding(), null);
				logCat("loadDataWithBaseURL :" + mUrl);

				if (mDebugging) {
					Toast.makeText(mContext, mUrl, Toast.LENGTH_LONG).show();
				}
			}
		}
	}
}
