// Stand-in for the support library's AppCompatActivity, under the name this code calls; it runs on
// the framework's Activity and action bar.
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class b extends Activity {
	/** Requests a window feature. */
	public boolean b_(int featureId) {
		return requestWindowFeature(featureId);
	}

	/** Makes the toolbar this screen's action bar. */
	public void a(Toolbar toolbar) {
		setActionBar(toolbar);
	}

	/** The action bar, or null when there is none. */
	public a f() {
		return getActionBar() == null ? null : new a(getActionBar());
	}
}
