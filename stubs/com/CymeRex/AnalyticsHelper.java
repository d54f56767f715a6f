// Stand-in for the app's analytics tracker: it keeps and sends nothing.
package com.CymeRex;

import android.content.Context;

public class AnalyticsHelper {

	public void startTracker(Context context) {
	}

	public void stopTracker() {
	}

	public void trackEvent(String category, String action, String label, int value) {
	}

	public void trackPageView(String page) {
	}
}
