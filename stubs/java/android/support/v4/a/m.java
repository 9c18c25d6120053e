// Stand-in for the support library's FragmentManager, under the name this code calls.
package android.support.v4.a;

import android.app.FragmentManager;

public class m {
	private final FragmentManager manager;

	public m(FragmentManager manager) {
		this.manager = manager;
	}
}
