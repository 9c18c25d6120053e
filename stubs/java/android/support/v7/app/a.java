// Stand-in for the support library's ActionBar, under the name this code calls; it forwards to the
// framework's action bar.
package android.support.v7.app;

import android.app.ActionBar;
import android.view.View;

public class a {
	private final ActionBar bar;

	public a(ActionBar bar) {
		this.bar = bar;
	}

	/** Shows the custom view. */
	public void e(boolean show) {
		bar.setDisplayShowCustomEnabled(show);
	}

	/** Shows home as up. */
	public void c(boolean show) {
		bar.setDisplayHomeAsUpEnabled(show);
	}

	/** Shows the title. */
	public void h(boolean show) {
		bar.setDisplayShowTitleEnabled(show);
	}

	/** Shows home. */
	public void a(boolean show) {
		bar.setDisplayShowHomeEnabled(show);
	}

	/** Uses the logo. */
	public void d(boolean use) {
		bar.setDisplayUseLogoEnabled(use);
	}

	/** The up indicator. */
	public void a(int resId) {
		bar.setHomeAsUpIndicator(resId);
	}

	/** The custom view. */
	public void a(View view) {
		bar.setCustomView(view);
	}
}
