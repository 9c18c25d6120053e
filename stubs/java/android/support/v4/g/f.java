// Stand-in for the support library's GestureDetectorCompat, under the name this code calls.
package android.support.v4.g;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class f {
	private final GestureDetector detector;

	public f(Context context, GestureDetector.OnGestureListener listener) {
		detector = new GestureDetector(context, listener);
	}

	/** Feeds a touch event to the detector. */
	public boolean a(MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}
