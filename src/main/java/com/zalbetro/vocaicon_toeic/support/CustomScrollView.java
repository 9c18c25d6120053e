/*
 * ListView that splits a touch stream into horizontal swipes, which go only to an external
 * GestureDetector, and vertical drags, which are left to the list's own scrolling. On ACTION_DOWN
 * both the list and the detector get the event. On each move, the distance from the down point is
 * compared with the slops to lock a direction, and the lock is cleared on up or cancel.
 */
package com.zalbetro.vocaicon_toeic.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

public class CustomScrollView extends ListView {
	private GestureDetector gestureDetector;
	private float downX;
	private float downY;
	private float moveX;
	private float moveY;
	private int horizontalSlop;
	private int verticalSlop;
	
	private boolean horizontalDragging = false;
	private boolean verticalDragging = false;
	
	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomScrollView(Context context) {
		super(context);
	}
	
	/**
	 * Both slops default to 0, so until this is called any movement counts as a drag.
	 */
	public void setSlop(int horizontal, int vertical) {
		horizontalSlop = horizontal;
		verticalSlop = vertical;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked() & MotionEvent.ACTION_MASK;
		
		if (action == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			
			if (gestureDetector != null) {
				gestureDetector.onTouchEvent(ev);
			}
			
			return super.dispatchTouchEvent(ev);
		}
		
		if (action == MotionEvent.ACTION_MOVE) {
			moveX = ev.getX();
			moveY = ev.getY();
			
			float diffX = Math.abs(moveX - downX);
			float diffY = Math.abs(moveY - downY);
			
			// With a non-negative slop this test reduces to diffY exceeding verticalSlop; e.g.
			// slop 10 and diffY 12 start a vertical drag.
			if (verticalDragging == false && diffY > verticalSlop && verticalDragging == false && diffY > -verticalSlop) {
				horizontalDragging = false;
				verticalDragging = true;
			}
			
			// Checked after the vertical test, so a move that passes both ends up horizontal; e.g.
			// slops 10, diffX 30 and diffY 15 set vertical first and then horizontal.
			if (diffX > diffY && diffX > horizontalSlop) {
				horizontalDragging = true;
				verticalDragging = false;
			}
			
			// Horizontal drags go only to the gesture detector
			if (horizontalDragging == true && verticalDragging == false) {
				if (gestureDetector != null) {
					gestureDetector.onTouchEvent(ev);
				}
				
				// Returning true without the superclass call keeps the list from scrolling during
				// a horizontal drag.
				return true;
			}
			
			return super.dispatchTouchEvent(ev);
		}
		
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// The detector is not given the release of a vertical drag, so it only finishes
			// gestures the list did not scroll for.
			if (gestureDetector != null && verticalDragging == false) {
				gestureDetector.onTouchEvent(ev);
			}
			
			horizontalDragging = false;
			verticalDragging = false;
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	public void setGestureDetector(GestureDetector detector) {
		gestureDetector = detector;
	}
}
