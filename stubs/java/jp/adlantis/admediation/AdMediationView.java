/* Stand-in for AdLantis' mediation view: an empty ViewGroup that requests and shows nothing. */
package jp.adlantis.admediation;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdMediationView extends FrameLayout {
	public AdMediationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(Activity activity) {
	}

	public void load() {
	}
}
