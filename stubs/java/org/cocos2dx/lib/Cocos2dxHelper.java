/*
 * Stand-in for the Cocos2d-x engine's sound calls: it plays nothing and keeps what it was asked
 * in plain fields, for a run to read.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
	/** 最後に再生を頼まれた効果音 */
	public static volatile String sEffectPath;
	/** 再生中のBGM */
	public static volatile String sBackgroundMusicPath;
	/** BGMをループするか */
	public static volatile boolean sBackgroundMusicLoop;
	/** BGMが一時停止中か */
	public static volatile boolean sBackgroundMusicPaused;
	/** BGMの音量 */
	public static volatile float sBackgroundMusicVolume = 1.0f;

	public static void playEffect(String path, boolean isLoop) {
		sEffectPath = path;
	}

	public static void playBackgroundMusic(String path, boolean isLoop) {
		sBackgroundMusicPath = path;
		sBackgroundMusicLoop = isLoop;
		sBackgroundMusicPaused = false;
	}

	public static void pauseBackgroundMusic() {
		sBackgroundMusicPaused = true;
	}

	public static float getBackgroundMusicVolume() {
		return sBackgroundMusicVolume;
	}

	/**
	 * The volume is stored unclamped here, while Cocos2d-x clamps it to 0..1.
	 */
	public static void setBackgroundMusicVolume(float volume) {
		sBackgroundMusicVolume = volume;
	}
}
