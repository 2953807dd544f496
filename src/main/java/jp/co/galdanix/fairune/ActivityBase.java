package jp.co.galdanix.fairune;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class ActivityBase extends Cocos2dxActivity {

	private static ActivityBase self;

	/**
	 * GUI用スレッドのハンドラ
	 */
	Handler guiThreadHandlar;

	//ネットワーク関連の状態を取得するマネージャ
	ConnectivityManager mConnectivityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every static method reaches the activity through this field, so none of them may be
		// called before onCreate has run.
		self = this;

		// The handler is created in onCreate, so it is bound to the UI thread, and posted work
		// runs there.
		guiThreadHandlar = new Handler();
		mConnectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);

		//音量ボタン
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/**
	 * メッセージリソースを返す
	 * @param name 対象文字列のリソース名
	 * @param languageType 対象文字列の言語コード(日本語＝0、 英語＝1＝デフォルト)
	 * @return メッセージリソース
	 */
	public static String LocalizedString(String name, int languageType) {
		Resources resources = self.getResources();

        // A negative languageType keeps the current resources and locale; 0 selects Japanese, and
        // any other non-negative value selects the other locale.
        if (languageType < 0) {
        } else {
            //*** 言語設定を変更 ***
            Configuration conf = self.getResources().getConfiguration();
            conf.locale = new Locale((languageType==0)?"ja":"us");

            //*** 文字列リソースを再作成 ***
            // A configuration context gives Resources of their own for the changed configuration,
            // and the string is looked up in them; the activity's resources keep the current locale.
            resources = self.createConfigurationContext(conf).getResources();
        }

        // The name is resolved at run time, so it must match a string resource name in this
        // package.
        int id = resources.getIdentifier(name, "string", self.getPackageName());
        return resources.getString(id);
    }

	/**
	 * 効果音が再生を行ってもいいかチェックする
	 * @return true = 再生してよい / false = 再生しない
	 */
	public static boolean IsSoundPlayEnable() {
		//オーディオサービス
		AudioManager am = (AudioManager)self.getSystemService(AUDIO_SERVICE);
		int mode = am.getRingerMode();
		boolean ret = true;

		// Silent and vibrate both mute effects; normal and any other mode allow playback.
		switch (mode) {
		    case AudioManager.RINGER_MODE_SILENT:		//サイレント
		    case AudioManager.RINGER_MODE_VIBRATE:		//バイブレーション
		    	ret = false;
		        break;
		    case AudioManager.RINGER_MODE_NORMAL:		//サウンド(通常)
		        break;
		    default:
		    	break;
		}

		return ret;
	}

	/**
	 * インターネットに接続しているかチェック
	 * @return true = 接続している / false = 接続していない
	 */
	public static boolean IsInternetConnection() {
		boolean ret = false;

		NetworkInfo nInfo = self.mConnectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, so the null check
		// comes first.
		if ((nInfo != null) && (nInfo.isConnected()) ) {
			ret = true;
		}

		return ret;
	}

	/**
	 * 他のゲームを見る
	 */
	public static void moreGames(int iOGkind) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		if(iOGkind == 0){
			intent.setData(Uri.parse("market://search?q=pub:%22Example Studio%22"));
		}else{
			intent.setData(Uri.parse("amzn://apps/android?s=Example%20Studio"));
		}
		self.startActivity(intent);
	}

	/**
	 * 指定WebページをOS標準のWebブラウザで開く
	 * @param url 開くWebページのURL
	 */
	public static void OpenURL( String url ) {
		// OSの標準ブラウザで開く
		Intent intent = new Intent( Intent.ACTION_VIEW );
		intent.setData(Uri.parse( url ));
		self.startActivity(intent);
	}


	public static String GetCachesPath(){
		return self.getCacheDir().getPath();
	}

	/**
	 * 他アプリ用サイト
	 */
	public static void ShowMyAppWebView(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://www.studio.example/app/"));
		self.startActivity(intent);
	}


    private native static void NativeCallPlayEffectAsync(String filenam);

	/**
	 * 効果音を非同期で再生する
	 * @param filename ファイル名
	 */
	public static void CallPlayEffectAsync(String filename)
	{
		NativeCallPlayEffectAsync(filename);

	}


	/**
	 * 効果音を非同期で再生する
	 * @param loop      未使用
	 * @param filename  ファイル名
	 */
	public static void PlayEffectAsync(int loop, String filename) {
		// The loop argument is not passed on; each call starts its own thread.
		Thread t = new Thread(new PlayEffectAsync(filename));
		t.start();
	}


	/**
	 * BGMを読み込んで再生する
	 */
	public static void PlayBackgroundMusicAsync(final String  filename){
		// The thread plays the file of its own call, even when a later call comes before it
		// starts.
		new Thread(new Runnable(){
			@Override
			public void run() {
				Cocos2dxHelper.playBackgroundMusic(filename, true);
			}
		}).start();

	}
	/**
	 * BGMを読み込んで一時停止する
	 */
	public static void LoadAndPauseBackgroundMusicAsync(final String filename){
		new Thread(new Runnable(){
			@Override
			public void run() {
				// The current volume is saved and set to zero so that starting playback only to
				// pause it makes no audible sound, then restored so the next resume plays at the
				// earlier level. One thread at a time, so none saves another's zero.
				synchronized (ActivityBase.class) {
					float BGMVolume = Cocos2dxHelper.getBackgroundMusicVolume();
					Cocos2dxHelper.setBackgroundMusicVolume(0.0f);
					Cocos2dxHelper.playBackgroundMusic(filename, true);
					Cocos2dxHelper.pauseBackgroundMusic();
					Cocos2dxHelper.setBackgroundMusicVolume(BGMVolume);
				}

			}

		}).start();

	}

	private void ShowSendTweetViewCore() {
		// The tweet screen is started from a runnable posted to the UI thread handler rather than
		// directly from the calling thread.
		guiThreadHandlar.post(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(getApplicationContext(),TweetScreen.class);
				startActivity(intent);
			}
		});
	}

	public static void ShowSendTweetView() {
		self.ShowSendTweetViewCore();
	}


	private void ShowPostFacebookViewCore(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("https://www.facebook.com/examplestudio"));
		self.startActivity(intent);

	}

	public static void ShowPostFacebookView(){
		self.ShowPostFacebookViewCore();
	}


	/**
	 * ツイートテキストの取得
	 */
	private native static String NativeGetTweetText( int score);

	public static String GetTweetText(int score){
		return NativeGetTweetText(score);
	}


	public static void CopySaveDataToSDCard(String filePathSrc,String fileName){
		//セーブフォルダの作成
		String filePathDst = String.format("%s/urara-works/%s", Environment.getExternalStorageDirectory(),LocalizedString("AppID", -1));
		File outDir = new File(filePathDst);

		if(!outDir.exists()){
			// The result of mkdirs is not checked; a failure only shows up when the output stream
			// is opened.
			outDir.mkdirs();
		}

		FileChannel src = null;
		FileChannel dst = null;
		filePathDst = String.format("%s/urara-works/%s/%s", Environment.getExternalStorageDirectory(),LocalizedString("AppID", -1),fileName);
		try {
			src = new FileInputStream(filePathSrc).getChannel();
			dst = new FileOutputStream(filePathDst).getChannel();
			// The whole source file is copied in one transferTo call, and any IOException is
			// ignored, so the caller gets no failure signal.
			src.transferTo(0, src.size(), dst);
		}catch(IOException e) {
		}finally {
			if (src != null) try { src.close(); } catch(IOException e) {}
			if (dst != null) try { dst.close(); } catch(IOException e) {}
		}


	}

	//SDカードからゲーム用のフォルダにデータをコピーする
	public static boolean CopySaveDataFromSDCard(String filePathDst,String fileName){

		boolean ret = false;

		FileChannel src = null;
		FileChannel dst = null;
		//コピー元ファイルのパス
		String filePathSrc = String.format("%s/urara-works/%s/%s", Environment.getExternalStorageDirectory(),LocalizedString("AppID", -1),fileName);
		File inputFile = new File(filePathSrc);

		// If there is no copy on external storage, nothing is opened and false is returned.
		if(inputFile.exists()){
			try {
				src = new FileInputStream(filePathSrc).getChannel();
				dst = new FileOutputStream(filePathDst).getChannel();
				src.transferTo(0, src.size(), dst);
				// ret is set to true only once the copy has gone through without an error.
				ret=true;
			}catch(IOException e) {
			}finally {

				if (src != null) try { src.close(); } catch(IOException e) {}
				if (dst != null) try { dst.close(); } catch(IOException e) {}

			}
		}
		return ret;

	}


}
