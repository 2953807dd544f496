/*
 * Loads the native game library once when the class loads, then shows the game_demo layout and
 * runs the inherited Init.
 */
package jp.co.galdanix.fairune;

import android.os.Bundle;

/**
 * 起動Activity
 */
public class MainActivity extends AdActivity {
	static {
		System.loadLibrary("game");
	}

	/**
	 * onCreate処理
	 * @see android.app.Activity#onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_demo);
		Init();
	}
}
