// Stand-in for the AdWhirl ad banner, which no package registry serves: an empty layout that
// fetches and shows nothing.
package com.adwhirl;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdWhirlLayout extends FrameLayout {

	/* the key would name the AdWhirl account; nothing is requested with it */
	public AdWhirlLayout(Activity context, String keyAdWhirl) {
		super(context);
	}
}
