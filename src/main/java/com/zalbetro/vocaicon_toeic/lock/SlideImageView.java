/*
 * Draws a rounded rectangle under the image, filled with a light band on a grey gradient that
 * slides diagonally across the view. While the view is attached to a window, a background thread
 * posts a step to the main thread about every 25 ms. Each step moves offset by 0.015 and
 * invalidates the view, and onDraw rebuilds the gradient from offset. Detaching clears running, so
 * the thread stops after its current sleep.
 */
package com.zalbetro.vocaicon_toeic.lock;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.zalbetro.vocaicon_toeic2.R;

public class SlideImageView extends AppCompatImageView {
	private int[] colors = new int[3];
	float[] position = new float[3];
	private float radius;
	private Paint paint;
	private float offset = 0;
	private volatile boolean running = false;
	/** The one worker that draws; an older one still sleeping stops when it wakes. */
	private volatile Thread worker;

	public SlideImageView(Context context) {
		super(context);
		init(context);
	}

	public SlideImageView(Context context, AttributeSet set) {
		super(context, set);
		init(context);
	}

	public SlideImageView(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		init(context);
	}

	private void startShimmer() {
		if (!running)
			return;

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				do {
					// Posting to the main looper means offset is changed and invalidate is called
					// only on the UI thread, where onDraw reads offset.
					android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());

					mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// Offset wraps from just above 2 back to -1 and then gains 0.015, so
							// one sweep takes about 3 / 0.015 = 200 steps, roughly 5 s at 25 ms
							// each.
							if (offset > 2)
								offset = -1f;

							offset += 0.015f;
							invalidate();
						}
					}, 1);
					
					try {
						Thread.sleep(25);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} while (running && worker == Thread.currentThread());
			}
		});

		worker = thread;
		thread.start();
	}

	private void init(Context context) {
		Resources res = context.getResources();
		radius = res.getDimension(R.dimen.lock_slide_radius);

		offset = -1;

		colors[0] = Color.parseColor("#44555555");
		colors[1] = Color.parseColor("#27ffffff");
		colors[2] = Color.parseColor("#44555555");

		paint = new Paint();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		running = true;
		startShimmer();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		running = false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The three colour stops sit 0.1 on either side of offset, so the light middle colour
		// forms a band 0.2 wide along the gradient.
		position[0] = offset - 0.1f;
		position[1] = offset;
		position[2] = offset + 0.1f;

		int width = getWidth();
		// The gradient axis runs from the top-left corner to (2w, w/2), a shallow diagonal about
		// twice the view width long.
		LinearGradient mShader = new LinearGradient(0, 0, width * 2, width / 2, colors,
				position, Shader.TileMode.CLAMP);

		if (paint != null) {
			paint.setShader(mShader);

			RectF rectF = new RectF();

			rectF.top = 0;
			rectF.left = 0;
			rectF.right = getWidth();
			rectF.bottom = getHeight();

			paint.setAntiAlias(true);
			try {
				canvas.drawRoundRect(rectF, radius, radius, paint);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Called after the shimmer so the image drawable is painted on top of it.
		super.onDraw(canvas);
	}
}
