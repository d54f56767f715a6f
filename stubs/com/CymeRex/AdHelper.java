// Stand-in for the app's ad helper, which placed banner ads on screens and lists: it adds
// nothing, so the layouts and lists stay as they are.
package com.CymeRex;

import android.app.Activity;
import android.widget.ExpandableListView;
import android.widget.ListView;

public class AdHelper {

	public static void setAdView(Activity activity) {
	}

	public static void setListAdHeader(Activity activity, ListView list) {
	}

	public static void setListAdFooter(Activity activity, ListView list) {
	}

	public static void setExpandableListAdFooter(Activity activity, ExpandableListView list) {
	}
}
