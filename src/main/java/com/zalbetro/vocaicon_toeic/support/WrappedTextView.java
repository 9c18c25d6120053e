/*
 * TextView that does its own line wrapping and drawing. wrapTextAndMeasure uses Paint.breakText to
 * split the text into lines that fit the width minus horizontal padding and stores them in lines.
 * onDraw then paints those lines itself instead of using TextView's layout. Wrapping is redone on
 * measure, on width changes and on text changes. When the height spec's size is 0, the height
 * becomes the number of lines times the line height plus vertical padding.
 */
package com.zalbetro.vocaicon_toeic.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WrappedTextView extends TextView {
	private Paint paint;
	private int layoutWidth = 0;
	
	private List<String> lines = new ArrayList<String>();

	public WrappedTextView(Context context) {
		super(context);
	}
	
	/**
	 * Returns measuredHeight plus vertical padding, adding a line height per line only when
	 * measuredHeight is 0; e.g. 3 lines of 40 with padding 8 and 8 give 136. A width of 0 or less
	 * leaves lines as they were.
	 */
	private int wrapTextAndMeasure(final String text, final int measuredWidth, final int measuredHeight) {
		int height = measuredHeight;
		
		paint = getPaint();
		paint.setColor(getTextColors().getDefaultColor());
		paint.setTextSize(getTextSize());
		
		if (measuredWidth > 0) {
			layoutWidth = measuredWidth - getPaddingLeft() - getPaddingRight();
			
			lines.clear();
			
			String remainingText = text;
			
			int charsNum = 0;
			
			do {
				// breakText returns how many characters fit in layoutWidth. It returns 0 once the
				// text is used up, or when not even one character fits, in which case the rest is
				// not laid out.
				charsNum = paint.breakText(remainingText, true, layoutWidth, null);

				if (charsNum > 0) {
					String line = remainingText.substring(0, charsNum);

					lines.add(line);

					remainingText = remainingText.substring(charsNum);

					if (measuredHeight == 0) {
						height += getLineHeight();
					}
				}
			} while (charsNum > 0);
		}

		return height + getPaddingTop() + getPaddingBottom();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The first baseline sits one line height below the top padding, and each later line one
		// line height lower.
		float y = getPaddingTop() + getLineHeight();
		
		if (lines != null) {
			int numberOfLines = lines.size();
			
			for (int i = 0; i < numberOfLines; i++) {
				String line = lines.get(i);
				
				if (i != 0) {	// If not first line
					if (i == numberOfLines - 1) {	// If last line
						line = line.replaceAll("^\\s+", "");	// Trim spaces at left
					}
					else {
						line = line.trim();	// Trim spaces at both left and right
					}
				}
				
				canvas.drawText(line, getPaddingLeft(), y, paint);
				
				y += getLineHeight();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		
		final String text = getText().toString();
		int wrappedHeight = wrapTextAndMeasure(text, measuredWidth, measuredHeight);

		// A height size of 0 takes the wrapped height; any other size is kept as given, whatever
		// the lines need.
		if (measuredHeight == 0) {
			measuredHeight = wrappedHeight;
		}

		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only width changes rewrap, because line breaks depend on the width alone.
		if (w != oldw) {
			final String text = getText().toString();
			wrapTextAndMeasure(text, w, h);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int lengthAfter) {
		// getWidth is 0 before the first layout, so lines then stay unchanged until the next
		// measure.
		wrapTextAndMeasure(text.toString(), getWidth(), getHeight());
	}
}
