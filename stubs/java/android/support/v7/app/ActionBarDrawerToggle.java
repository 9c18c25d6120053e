// Stand-in for the support library's ActionBarDrawerToggle: the toolbar's navigation button opens
// and closes the start drawer.
package android.support.v7.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;

public class ActionBarDrawerToggle {
	private boolean enabled = true;

	public ActionBarDrawerToggle(Activity activity, final DrawerLayout drawerLayout, Toolbar toolbar,
			int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		Drawable icon = activity.getDrawable(android.R.drawable.ic_menu_sort_by_size).mutate();
		icon.setTint(Color.BLACK); // dark like the titles, on the light toolbar
		toolbar.setNavigationIcon(icon);
		toolbar.setNavigationContentDescription(openDrawerContentDescRes);
		toolbar.setNavigationOnClickListener(v -> {
			if (!enabled) {
				return;
			}
			if (drawerLayout.h(Gravity.START)) {
				drawerLayout.f(Gravity.START);
			} else {
				drawerLayout.e(Gravity.START);
			}
		});
	}

	/** Turns the drawer button on or off. */
	public void a(boolean enabled) {
		this.enabled = enabled;
	}
}
