// Stand-in for the support library's DrawerLayout: a FrameLayout whose children with
// layout_gravity start or end are drawers, hidden until opened. Drawers open and close at once.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
	public static final int LOCK_MODE_UNLOCKED = 0;
	public static final int LOCK_MODE_LOCKED_CLOSED = 1;
	private int lockMode = LOCK_MODE_UNLOCKED;

	public DrawerLayout(Context context) {
		super(context);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Only a user's gesture would be held back by a lock; e and f still open and close. */
	public void setDrawerLockMode(int lockMode) {
		this.lockMode = lockMode;
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (side(child) != 0) {
			child.setVisibility(View.GONE);
		}
	}

	/** Opens the drawer at that gravity. */
	public void e(int gravity) {
		View drawer = drawer(gravity);
		if (drawer != null) {
			drawer.setVisibility(View.VISIBLE);
			drawer.bringToFront();
		}
	}

	/** Closes the drawer at that gravity. */
	public void f(int gravity) {
		View drawer = drawer(gravity);
		if (drawer != null) {
			drawer.setVisibility(View.GONE);
		}
	}

	/** Tells if the drawer at that gravity is open. */
	public boolean h(int gravity) {
		View drawer = drawer(gravity);
		return drawer != null && drawer.getVisibility() == View.VISIBLE;
	}

	private View drawer(int gravity) {
		int wanted = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
		for (int i = 0; i < getChildCount(); i++) {
			if (side(getChildAt(i)) == wanted) {
				return getChildAt(i);
			}
		}
		return null;
	}

	private int side(View child) {
		int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
		if (gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
			return 0;
		}
		int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
		return side == Gravity.LEFT || side == Gravity.RIGHT ? side : 0;
	}
}
