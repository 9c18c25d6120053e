/*
 * Drawer layout for MainActivity that decides, for each touch, whether the drawer may react and
 * whether a shared gesture detector sees the event. dispatchTouchEvent sets touchConsumed from the
 * activity's three popups, any open drawer and a bookmark button rectangle. It also routes touches
 * above the toolbar's bottom edge to the toolbar. onInterceptTouchEvent then feeds the gesture
 * detector only while touchConsumed is false. The toolbar and bookmark tests use the position last
 * stored by setTouchPosition, not the event's own coordinates.
 */
package com.zalbetro.vocaicon_toeic.support;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.zalbetro.vocaicon_toeic.activity.MainActivity;

public class CustomDrawerLayout extends DrawerLayout {
	private Context context;
    private MainActivity activity;
	private GestureDetectorCompat gestureListener;
	private Toolbar toolbar;

	private static Handler handler = new Handler();
	
	Runnable resetTouchFlag = new Runnable() {
		@Override
		public void run() {
			touchConsumed = false;
		}
	};
	
	private int toolbarBottom = 0;
	private boolean touchConsumed = false;
	private Rect bookmarkButtonRect;
	private float touchX = 0f;
	private float touchY = 0f;
	
	public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setContext(context);
	}

	public CustomDrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContext(context);
	}

	public CustomDrawerLayout(Context context) {
		super(context);
		setContext(context);
	}
	
	private void setContext(Context context) {
		this.context = context;
		try {
			// If the context is not a MainActivity the cast throws and the error is printed.
			// activity then stays null and dispatchTouchEvent skips the popup check.
			activity = (MainActivity) context;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setTouchPosition(float x, float y) {
		touchX = x;
		touchY = y;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Reset on every dispatch so the flag from an earlier event does not carry over.
		touchConsumed = false;
		
		if (activity != null) {
            try {
                // The lock mode changes only when all three popups exist; if any is null, the
                // drawer keeps its current lock mode.
                if (activity.extraPopup != null && activity.resultPopup != null && activity.noQuizPopup != null) {
                    int visibility1 = activity.extraPopup.getVisibility();
                    int visibility2 = activity.resultPopup.getVisibility();
                    int visibility3 = activity.noQuizPopup.getVisibility();

                    if (visibility1 == View.VISIBLE || visibility2 == View.VISIBLE || visibility3 == View.VISIBLE) {
                        touchConsumed = true;
                        // While any popup shows, the drawer stays locked closed and the event
                        // bypasses the toolbar, drawer and bookmark checks. touchConsumed being
                        // true keeps it from the gesture detector.
                        setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                        return super.dispatchTouchEvent(ev);
                    } else {
                        touchConsumed = false;
                        setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		
		// Touches within the toolbar area are handed to the toolbar
		if (toolbar != null && toolbarBottom >= touchY) {
			
			// The toolbar gets the event and true is returned, so the drawer never sees touches at
			// or above toolbarBottom; e.g. toolbarBottom 80 and stored y 60 go to the toolbar.
			try {
				toolbar.dispatchTouchEvent(ev);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return true;
		}
		
		// An open drawer on either side marks the touch consumed, so gestures over it do not reach
		// the detector.
		if (!touchConsumed && (isDrawerOpen(Gravity.START) || isDrawerOpen(Gravity.END))) {
			touchConsumed = true;
		}

		// The stored position is truncated to int; e.g. (120.7, 40.2) is tested as (120, 40).
		if (bookmarkButtonRect != null && bookmarkButtonRect.contains((int)touchX, (int)touchY)) {
			touchConsumed = true;
		}
		
        // Exceptions from the superclass dispatch are printed and the event is reported as not
        // handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
	}
	
	@Override
	public void openDrawer(int gravity) {
		super.openDrawer(gravity);
		
		// After the superclass call, START leads to closeDrawer(END) and END to closeDrawer(START); any other gravity
		// only reaches the superclass.
		if (gravity == Gravity.START) {
			closeDrawer(Gravity.END);
		}
		
		if (gravity == Gravity.END) {
			closeDrawer(Gravity.START);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The detector sees the event before the superclass decides on interception, and only when
		// dispatchTouchEvent left touchConsumed false.
		if (gestureListener != null && touchConsumed == false) {
			gestureListener.onTouchEvent(ev);
		}
		
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i("vocaicon_debug", "Custom onTouchEvent");

        try {
            return super.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}

        return false;
	}
	
	public void setBookmarkButtonRect(Rect rect) {
		this.bookmarkButtonRect = rect;
	}
	
	public void setGesture(GestureDetectorCompat gl) {
		gestureListener = gl;
	}
	
	public void setToolbar(Toolbar toolbar) {
		this.toolbar = toolbar;
		
		int[] location = new int[2] ;
		toolbar.getLocationOnScreen(location);
		
		// measure(0, 0) passes UNSPECIFIED for both sides, so the height is the toolbar's
		// preferred one; toolbarBottom is its top on screen plus that height, e.g. 24 + 56 = 80.
		toolbar.measure(0, 0);
		int toolbarWidth = toolbar.getMeasuredWidth();
		int toolbarHeight = toolbar.getMeasuredHeight();
		
		Log.i("vocaicon_debug", "toolbar width = " + toolbarWidth + " height = " + toolbarHeight);
		
		toolbarBottom = location[1] + toolbarHeight;
	}
}
