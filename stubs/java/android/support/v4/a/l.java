// Stand-in for the support library's Fragment, under the names this code calls; it runs on the
// framework's Fragment.
package android.support.v4.a;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class l extends Fragment {
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return a(inflater, container, savedInstanceState);
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		a(activity);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		g(savedInstanceState);
	}

	/** The fragment's view. */
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	/** Called on attach. */
	public void a(Activity activity) {
	}

	/** Called when the activity is created. */
	public void g(Bundle savedInstanceState) {
	}

	/** The fragment manager this fragment is in. */
	public m b() {
		return new m(getFragmentManager());
	}
}
