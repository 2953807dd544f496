/*
 * Holds one sound-effect file name and plays it once, without looping, through
 * Cocos2dxHelper.playEffect when run.
 */
package jp.co.galdanix.fairune;

import org.cocos2dx.lib.Cocos2dxHelper;

public class PlayEffectAsync implements Runnable {
	private String mEffectFileName;

	/**
	 * 非同期に効果音を再生する
	 */
	public PlayEffectAsync(String effectFileName) {
		this.mEffectFileName = effectFileName;
	}

	@Override
	public void run() {
	    Cocos2dxHelper.playEffect(mEffectFileName, false);
	}
	
}
