/*
 * Acts as a thread's uncaught-exception handler. It keeps the stack trace of the latest crash in
 * private shared preferences, then hands the exception on to the handler that was the default when
 * this object was built. postLogReport later POSTs the saved text as a UTF-8 body and removes it
 * only on HTTP 200. setLogEnable turns the saving off, but handing on still happens.
 */
package jp.sylezo;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

/**
 * 捕捉されなかった例外のスタックトレースを保存し、元の例外ハンドラへ渡す
 */
public class ErrorReport implements Thread.UncaughtExceptionHandler {

	/**
	 * ログ送信先URL
	 */
	private final String mReportUrl = "http://ads.adnetwork.example/ad/report/";

	/**
	 * ログ保存先
	 */
	private final String PREF_NAME = "jp.sylezo.report";
	private final String PREF_LOG = "log";

	private Context mContext;

	/**
	 * 設定前の例外ハンドラ
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	/**
	 * ログ取得フラグ
	 */
	private Boolean mLogEnable = true;

	public ErrorReport(Context context) {
		this.mContext = context;
		// Read here rather than at crash time, so the exception goes to whichever handler was the
		// default when this object was constructed.
		this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public Boolean setLogEnable(Boolean b) {
		this.mLogEnable = b;
		return mLogEnable;
	}

	public Boolean getLogEnable() {
		return mLogEnable;
	}

	/**
	 * 保存済みのログを返す
	 * 
	 * @return String -> ログ(無い場合は"")
	 */
	public String getLog() {
		return getPreferences().getString(PREF_LOG, "");
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (mLogEnable) {
			StringWriter writer = new StringWriter();
			ex.printStackTrace(new PrintWriter(writer));
			// commit writes synchronously because the process may end as soon as the next handler
			// runs; each crash overwrites the previous trace.
			getPreferences().edit().putString(PREF_LOG, writer.toString()).commit();
		}
		// With no earlier handler, the exception is only saved.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 保存済みのログを送信し、送信できたら消す
	 * 
	 * @param userAgent
	 */
	public void postLogReport(String userAgent) {
		try {
			DefaultHttpClient httpObj = new DefaultHttpClient();
			httpObj.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
			HttpPost postObj = new HttpPost(mReportUrl);
			postObj.setEntity(new StringEntity(getLog(), "UTF-8"));
			// Only a 200 clears the log; any other status or an IOException leaves it in place to
			// be sent again.
			if (httpObj.execute(postObj).getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				getPreferences().edit().remove(PREF_LOG).commit();
			}
		} catch (IOException e) {
		}
	}

	private SharedPreferences getPreferences() {
		return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
