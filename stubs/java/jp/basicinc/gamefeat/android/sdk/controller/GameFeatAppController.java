/* Stand-in for GameFeat's offer wall: it shows nothing and keeps the context it was handed. */
package jp.basicinc.gamefeat.android.sdk.controller;

import android.content.Context;

public class GameFeatAppController {
	public static Context sShownContext;

	public static void show(Context context) {
		sShownContext = context;
	}
}
