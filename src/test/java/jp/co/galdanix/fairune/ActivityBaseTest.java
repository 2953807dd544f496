/*
 * Calls ActivityBase's static helpers on the started MainActivity and checks their effects.
 * Covered are string lookup by language code, sound only in normal ringer mode and the network
 * check. So are the VIEW intent each link opener starts, the cache path, and sound and music calls
 * reaching Cocos2dxHelper. The last two are the tweet screen round trip and the save-data copy to
 * and from external storage.
 */
package jp.co.galdanix.fairune;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

public class ActivityBaseTest extends StartedApp {
	@Test
	@Config(qualifiers = "ja")
	public void localizedStringPicksLanguage() {
		// Under the ja locale, -1 and 0 give the Japanese text and 1 the English; asking for -1
		// again after 1 shows that the call with 1 left no language setting behind.
		assertEquals("ツイート", ActivityBase.LocalizedString("sendTweetButtonTweet", -1));
		assertEquals("Tweet", ActivityBase.LocalizedString("sendTweetButtonTweet", 1));
		assertEquals("ツイート", ActivityBase.LocalizedString("sendTweetButtonTweet", -1));
		assertEquals("ツイート", ActivityBase.LocalizedString("sendTweetButtonTweet", 0));
	}

	@Test
	public void soundPlaysOnlyInNormalRingerMode() {
		AudioManager audio = mActivity.getSystemService(AudioManager.class);
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		assertFalse(ActivityBase.IsSoundPlayEnable());
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		assertFalse(ActivityBase.IsSoundPlayEnable());
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		assertTrue(ActivityBase.IsSoundPlayEnable());
	}

	@Test
	public void internetConnectionNeedsConnectedActiveNetwork() {
		// Only an active network in the CONNECTED state counts; a disconnected one gives false,
		// and so does none (null), which must not throw.
		ShadowConnectivityManager network = shadowOf(mActivity.getSystemService(ConnectivityManager.class));
		network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(ActivityBase.IsInternetConnection());
		network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(ActivityBase.IsInternetConnection());
		network.setActiveNetworkInfo(null);
		assertFalse(ActivityBase.IsInternetConnection());
	}

	/**
	 * Takes the next started Intent, so each call consumes one; calls must match the starts in
	 * order.
	 */
	private void assertOpened(String url) {
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	@Test
	public void moreGamesSearchesTheStore() {
		// 0 opens a market search by publisher and 1 an amzn search. The two URLs are encoded
		// differently: %22 quotes with a raw space in the first, %20 in the second.
		ActivityBase.moreGames(0);
		assertOpened("market://search?q=pub:%22Example Studio%22");
		ActivityBase.moreGames(1);
		assertOpened("amzn://apps/android?s=Example%20Studio");
	}

	@Test
	public void openUrlOpensIt() {
		ActivityBase.OpenURL("https://example.com/page");
		assertOpened("https://example.com/page");
	}

	@Test
	public void myAppWebViewOpensAppsPage() {
		ActivityBase.ShowMyAppWebView();
		assertOpened("http://www.studio.example/app/");
	}

	@Test
	public void postFacebookViewOpensFacebookPage() {
		ActivityBase.ShowPostFacebookView();
		assertOpened("https://www.facebook.com/examplestudio");
	}

	@Test
	public void cachesPathIsCacheFolder() {
		assertEquals(mActivity.getCacheDir().getPath(), ActivityBase.GetCachesPath());
	}

	@Test
	public void effectsPlayOnceThroughHelper() throws Exception {
		// PlayEffectAsync finishes on another thread, so waitFor polls for it; CallPlayEffectAsync
		// is checked at once, so it must reach the helper before returning.
		ActivityBase.PlayEffectAsync(1, "se/hit.wav");
		waitFor(() -> "se/hit.wav".equals(Cocos2dxHelper.sEffectPath));
		ActivityBase.CallPlayEffectAsync("se/jump.wav");
		assertEquals("se/jump.wav", Cocos2dxHelper.sEffectPath);
	}

	@Test
	public void backgroundMusicPlaysLoopedOrStaysPaused() throws Exception {
		// The first track must loop and not be paused. LoadAndPause must then leave the new file
		// paused with the 0.5 volume set on the helper unchanged.
		ActivityBase.PlayBackgroundMusicAsync("bgm/field.mp3");
		waitFor(() -> "bgm/field.mp3".equals(Cocos2dxHelper.sBackgroundMusicPath));
		assertTrue(Cocos2dxHelper.sBackgroundMusicLoop);
		assertFalse(Cocos2dxHelper.sBackgroundMusicPaused);
		Cocos2dxHelper.sBackgroundMusicVolume = 0.5f;
		ActivityBase.LoadAndPauseBackgroundMusicAsync("bgm/boss.mp3");
		waitFor(() -> "bgm/boss.mp3".equals(Cocos2dxHelper.sBackgroundMusicPath)
				&& Cocos2dxHelper.sBackgroundMusicPaused && Cocos2dxHelper.sBackgroundMusicVolume == 0.5f);
	}

	@Test
	public void tweetScreenSendsEditedText() {
		ActivityBase.ShowSendTweetView();
		// Lets work posted to the main looper run before the started Intent is read.
		idle();
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(TweetScreen.class.getName(), intent.getComponent().getClassName());
		TweetScreen screen = Robolectric.buildActivity(TweetScreen.class, intent).setup().get();
		EditText editText = (EditText)screen.findViewById(R.id.editText);
		assertEquals(screen.getString(R.string.tweetInitText), editText.getText().toString());
		// The space and the & test the encoding, which must give %20 and %26.
		editText.setText("High score & more");
		screen.findViewById(R.id.sendTweet).performClick();
		assertEquals("https://twitter.com/intent/tweet?text=High%20score%20%26%20more",
				shadowOf(screen).getNextStartedActivity().getDataString());
		assertTrue(screen.isFinishing());
		// A second screen checks Back, which finishes without starting anything.
		screen = Robolectric.buildActivity(TweetScreen.class, intent).setup().get();
		screen.findViewById(R.id.buttonBack).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		// The score is put into the text: 1200 gives "My score: 1200".
		assertEquals("My score: 1200", ActivityBase.GetTweetText(1200));
	}

	@Test
	public void saveDataBackupRoundTrips() throws Exception {
		File save = new File(mActivity.getFilesDir(), "save.dat");
		byte[] data = {1, 2, 3, 4, 5};
		Files.write(save.toPath(), data);
		// The backup goes to a fixed folder under external storage under the given name, and
		// restoring copies it back byte for byte.
		ActivityBase.CopySaveDataToSDCard(save.getPath(), "save.dat");
		File backup = new File(Environment.getExternalStorageDirectory(), "urara-works/GameDemo/save.dat");
		assertArrayEquals(data, Files.readAllBytes(backup.toPath()));
		File restored = new File(mActivity.getFilesDir(), "restored.dat");
		assertTrue(ActivityBase.CopySaveDataFromSDCard(restored.getPath(), "save.dat"));
		assertArrayEquals(data, Files.readAllBytes(restored.toPath()));
		// A name with no backup restores nothing and returns false.
		assertFalse(ActivityBase.CopySaveDataFromSDCard(restored.getPath(), "none.dat"));
		// A copy that fails after the destination is opened (a full disk) restores nothing.
		assertFalse(ActivityBase.CopySaveDataFromSDCard("/dev/full", "save.dat"));
	}
}
