// Stand-in for the AChartEngine chart activity. The library's own one builds its chart from
// intent extras; here it is a plain Activity, so subclasses such as FullScreenGraph start from
// their own extras and add their charts themselves.
package org.achartengine;

import android.app.Activity;

public class GraphicalActivity extends Activity {
}
