/*
 * Screen where the user edits the text of a tweet. Send builds a view Intent for the tweet intent
 * page with the text URL-encoded into its text parameter, starts it and closes the screen. Back
 * only closes the screen.
 */
package jp.co.galdanix.fairune;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

/**
 * ツイート画面
 */
public class TweetScreen extends Activity {

	/**
	 * onCreate処理
	 * @see android.app.Activity#onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tweet_screen);

		final EditText editText = (EditText)findViewById(R.id.editText);
		findViewById(R.id.sendTweet).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 入力した文をツイート画面に渡してブラウザで開く
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Uri.encode escapes the space as %20 and the & as %26, so "High score & more"
				// becomes High%20score%20%26%20more and cannot split the query.
				intent.setData(Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(editText.getText().toString())));
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.buttonBack).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
