/*
 * Builds and animates one content screen. It inflates a layout into the given parent and keeps
 * references to an image, an eng word row, a kor word row, and an extra area that holds either
 * buttons or text. setEngWords and setKorWords turn a flat list of tag/text pairs into one
 * TextView per text, shrink the text when its measured width is too wide, and sort the views into
 * colored and uncolored lists by tag. animateWords then staggers the entrance of those views, and
 * the image and extra areas have their own entrances. Each entrance reports its end through
 * AnimationEndListener with "IMAGE", "WORDS" or "EXTRA" and sets a shown flag in Settings.
 * setKorWords appends to the lists that setEngWords creates, so the calls must run in that order,
 * before animateWords.
 */
package com.zalbetro.vocaicon_toeic.content;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbetro.common.TypefaceManager;
import com.zalbetro.vocaicon_toeic.config.Settings;
import com.zalbetro.vocaicon_toeic.support.CustomDrawerLayout;
import com.zalbetro.vocaicon_toeic2.R;

import java.util.ArrayList;

/**
 * An instance owns the inflated view tree. The view fields are set once in initViews, and they
 * stay null if no LayoutInflater was obtained.
 */
public class ContentAnimator {

	private Context context;
	private LayoutInflater inflater;
	private DisplayMetrics displayMetrics;

	/**
	 * The constructor casts the parent's parent to CustomDrawerLayout, so a parent placed in any
	 * other container throws ClassCastException.
	 */
	private CustomDrawerLayout drawerLayout;
	private ExtraButtonListener wordClickListener;

	private FrameLayout rootLayout;
	private RelativeLayout textSpaceLayout;
	private ImageView imageView;
	private LinearLayout engTextLayout;
	private LinearLayout korTextLayout;
	private RelativeLayout extraLayout;
	private LinearLayout extraButtonLayout;
	private LinearLayout extraTextLayout;
	private TextView extraTextView;
	private Button bookmarkButton;

	private AnimationEndListener animationListener;


	/**
	 * These timings are in milliseconds. Colored words start after colorWordOffset +
	 * animationDelay (500 by default) and uncolored words after noColorWordDelay + animationDelay
	 * (1300), so uncolored words trail colored ones by 800 ms.
	 */
	public static int colorWordOffset = 0;
	public static int noColorWordDelay = 800;
	public static int animationDelay = 500;

	/**
	 * The element lists carry Integer tags, 1 for colored and 0 for uncolored. lastIndexTag later
	 * overwrites the tag of the one view whose animation end fires the "WORDS" callback.
	 */
	public static int colorWordTag = 1;
	public static int noColorWordTag = 0;
	public static int lastIndexTag = 30001;


	/**
	 * setEngWords and setKorWords fill these lists, and animateWords, showAllWords and clearWords
	 * read them. clearWords sets them to null until resetWordViews runs again.
	 */
	public ArrayList<TextView> colorWordViews;
	public ArrayList<TextView> noColorWordViews;

	private int paddingMinimum = 50;
	/**
	 * This is the screen width minus the device padding, and it is the width above which a word
	 * row's text is scaled down.
	 */
	private int contentWidth;

	public boolean isRunning = false;


	/**
	 * The layout is inflated into parent at once. The display metrics are loaded first so
	 * contentWidth is ready before any words are set.
	 */
	public ContentAnimator(Context context, ViewGroup parent) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.drawerLayout = (CustomDrawerLayout) parent.getParent();

		loadDisplayMetrics();
		initViews(parent);
	}

	/**
	 * The view is hidden first and only made visible in onAnimationStart, so it cannot be seen
	 * during the start offset. It then slides up and fades in over Settings.minDelay ms. Only a
	 * view tagged lastIndexTag reports "WORDS" when it ends.
	 */
	private void animateView(final View view, int startOffset) {
		Log.i("vocaicon_debug", "show initAnimation!!!!!!!!!!!!!!!!!");
		view.setVisibility(View.INVISIBLE);
		float decreaseRatio = 3;
		// The start is Settings.screenHeight / 3 px below, using integer division, so 301 gives
		// 100.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE,
				0, TranslateAnimation.ABSOLUTE, Settings.screenHeight
						/ (int) decreaseRatio, TranslateAnimation.ABSOLUTE, 0);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
		// With false, each child keeps its own interpolator, while the duration set on the set
		// below applies to both children.
		AnimationSet animationSet = new AnimationSet(false);

		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);

		animationSet.setDuration(Settings.minDelay);
		animationSet.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				int tag = 0;
				// If the view has no tag, unboxing null throws. The catch leaves tag at 0, so no
				// callback fires for that view.
				try {
					tag = (Integer) view.getTag();
				} catch (Exception e) {
					e.getStackTrace();
				}
				Log.i("vocaicon_debug", "listener word end");

				if (tag == lastIndexTag) {
					Log.i("vocaicon_debug", "show TAG_LASTINDEX");
					if (animationListener != null)
						animationListener.onSectionAnimationEnd("WORDS");

				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {
				Log.i("vocaicon_debug", "listener word start");
				view.setVisibility(View.VISIBLE);
				Log.i("vocaicon_debug", "show view.setVisibility(View.VISIBLE)");
				Settings.wordsShown = true;
			}
		});
		Log.i("vocaicon_debug", "show view.startAnimation(animationSet)");
		// The animation is anchored to the current time, so it begins startOffset ms after this
		// call rather than at the next frame.
		animationSet.setStartTime(System.currentTimeMillis());
		animationSet.setStartOffset(startOffset);
		view.startAnimation(animationSet);
	}

	/**
	 * If inflater is null, this returns early and every view field stays null.
	 */
	private void initViews(ViewGroup parent) {
		if (inflater == null)
			return;

		// With attachToRoot true, inflate returns parent itself, so parent must be a FrameLayout,
		// and the lookups below search the whole parent.
		rootLayout = (FrameLayout) inflater.inflate(R.layout.layout_content,
				parent, true);

		textSpaceLayout = (RelativeLayout) rootLayout
				.findViewById(R.id.content_text_sapce_relativeLayout);
		imageView = (ImageView) rootLayout
				.findViewById(R.id.content_image_imageView);

		engTextLayout = (LinearLayout) rootLayout
				.findViewById(R.id.content_text_textLinearLayout1);
		korTextLayout = (LinearLayout) rootLayout
				.findViewById(R.id.content_text_textLinearLayout2);

		bookmarkButton = (Button) rootLayout.findViewById(R.id.content_exta2_bookmarkButton);

		extraLayout = (RelativeLayout) rootLayout
				.findViewById(R.id.content_extra_relativeLayout);
		extraButtonLayout = (LinearLayout) rootLayout
				.findViewById(R.id.content_extra_buttonLinearLayout);
		// Each Button child of the button row is centered, gets the same typeface and horizontal
		// padding from the dimension, and loses its font padding. Children that are not Buttons
		// are left as they are.
		int padding = context.getResources().getDimensionPixelOffset(R.dimen.main_bottom_extra_button_margin);
		int cnt = extraButtonLayout.getChildCount();
		for (int i = 0; i < cnt; i++) {
			View v = extraButtonLayout.getChildAt(i);
			if (v != null && v instanceof Button) {
				Button button = (Button) v;
				button.setGravity(Gravity.CENTER);
				button.setTypeface(TypefaceManager.getInstance(context).getYunGothic550());
				button.setIncludeFontPadding(false); 
				button.setPadding(padding, 0, padding, 0);
			}
		}

		extraTextLayout = (LinearLayout) rootLayout
				.findViewById(R.id.content_extra_textLinearLayout);
		extraTextView = (TextView) rootLayout
				.findViewById(R.id.content_extra_textView);
		
	}

	// Returns true when the value is none of VISIBLE, INVISIBLE or GONE.
	private boolean isValidVisibility(int visiblity) {
		if (visiblity == View.VISIBLE)
			return false;
		else if (visiblity == View.INVISIBLE)
			return false;
		else if (visiblity == View.GONE)
			return false;
		else
			return true;
	}

	/**
	 * Both lists are replaced by new empty ones. The views they held stay in their layouts.
	 */
	public void resetWordViews() {

		if (colorWordViews != null) {
			colorWordViews.clear();
			colorWordViews = null;
			Log.i("vocaicon_debug", "colorAnimationArr = null");
		}
		if (noColorWordViews != null) {
			noColorWordViews.clear();
			noColorWordViews = null;
			Log.i("vocaicon_debug", "nocolorAnimationArr = null");
		}

		colorWordViews = new ArrayList<>();
		noColorWordViews = new ArrayList<>();
	}

	/**
	 * Only VISIBLE starts anything. INVISIBLE and GONE return without a change, and any other
	 * value is rejected by the check.
	 */
	public void animateImage(int visibility) {
		if (isValidVisibility(visibility))
			return;

		if (visibility == View.VISIBLE) {
			try {
				imageView.clearAnimation();
				imageView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The image fades in and slides up from the animation_image_positiony offset over
			// Settings.minDelay ms, starting animationDelay ms from now.
			AnimationSet as = new AnimationSet(false);
			TranslateAnimation scale1 = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, context.getResources().getDimension(R.dimen.animation_image_positiony), TranslateAnimation.ABSOLUTE, 0);

			
			AlphaAnimation anim = new AlphaAnimation(0f, 1.0f);
			as.addAnimation(anim);
			as.addAnimation(scale1);

			
			as.setDuration(Settings.minDelay);
			as.setStartTime(System.currentTimeMillis());
			as.setStartOffset(animationDelay);

			as.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					if (animationListener != null) {
						animationListener.onSectionAnimationEnd("IMAGE");
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationStart(Animation animation) {
					Settings.imageShown = true;
					imageView.setVisibility(View.VISIBLE);
				}
			});
			imageView.startAnimation(as);
		}
	}

	/**
	 * The new image stays hidden until animateImage makes it visible.
	 */
	public void setImage(Drawable drawable) {
		imageView.setVisibility(View.INVISIBLE);
		imageView.setImageDrawable(drawable);
	}

	/**
	 * A null group or one with no children is left as it is.
	 */
	public void clearViews(ViewGroup viewGroup) {

		if (viewGroup != null && viewGroup.getChildCount() > 0)
		{
			viewGroup.removeAllViews();
		}
	}

	public void setAnimationListener(AnimationEndListener listener) {
		this.animationListener = listener;
	}

	public void setWordClickListener(ExtraButtonListener listener) {
		this.wordClickListener = listener;
	}

	public void setExtraText(String str) {
		extraTextView.setText(str);
	}

	/**
	 * elements must put each SpannableStringBuilder right after its Integer tag. Entries of other
	 * classes only serve as tags and are skipped, and a builder at index 0 would have no tag to
	 * read.
	 */
	public void setEngWords(ArrayList elements, boolean isShowSpacing) {
		resetWordViews();
		clearViews(engTextLayout);

		int totalWidth = 0;
		for (int i = 0; i < elements.size(); i++) {
			int eltTag = noColorWordTag;
			if (elements.get(i).getClass() == SpannableStringBuilder.class)
			{
				eltTag = (Integer) elements.get(i - 1);

				
				TextView vText = new TextView(context);
				vText.setTypeface(TypefaceManager.getInstance(context).getDinBold());
				
				vText.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

				SpannableStringBuilder str = null;
				// With spacing on, a space is appended to every builder after the first. The
				// append goes into the caller's own builder, so that builder keeps the extra
				// space.
				if (isShowSpacing) {

					if (i == 0) {
						str = (SpannableStringBuilder) elements.get(i);
					} else {
						str = (SpannableStringBuilder) elements.get(i);
						str.append(" ", 0, 1);
					}
				} else {
					// Without spacing, only the last hyphen becomes a space: "a-b-c" shows as "a-b
					// c". The replace also changes the caller's builder.
					str = (SpannableStringBuilder) elements.get(i);
					
					if(str != null)
					{
						String reg = str.toString();
						if (reg.contains("-")) {
							int startIndex = reg.lastIndexOf("-");
							int endIndex = startIndex + 1;
							
							str = str.replace(startIndex, endIndex, " ");
						}
					}
				}
				vText.setText(str);
				vText.setTag(eltTag);
				
				
				vText.setIncludeFontPadding(false);
				vText.setTypeface(vText.getTypeface(), Typeface.BOLD);
				vText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
						.getResources().getDimension(R.dimen.main_eng_textsize));
				vText.setVisibility(View.INVISIBLE);
				vText.setSingleLine();
				LayoutParams params = (LayoutParams) vText
						.getLayoutParams();
				params.weight = 1.0f;
				vText.setLayoutParams(params);

				engTextLayout.addView(vText);
				engTextLayout.setClipToPadding(false);

				// The width is measured in pixels at the main_eng_textsize dimension and summed
				// over all words, to be compared with contentWidth below.
				int textLength = (int) vText.getPaint().measureText(
						vText.getText().toString());

				totalWidth += textLength;
			}

		}

		// When the words are too wide, every view gets the same size, scaled by contentWidth /
		// totalWidth. For example, a 40 px size with a total of 1200 and a content width of 1000
		// gives a ratio of 1.2 and a size of 33.3 px. The size is cut to a whole number before
		// scaling.
		if (contentWidth <= totalWidth) {
			TextView vTemp = (TextView) engTextLayout.getChildAt(0);
			if (vTemp == null)
				return;

			int verviceWidth = contentWidth;
			float textSize = (int) vTemp.getTextSize();
			float ratio = (float) totalWidth / (float) verviceWidth;

			textSize = textSize / ratio;

			int size = engTextLayout.getChildCount();
			for (int i = 0; i < size; i++) {
				TextView v = (TextView) engTextLayout.getChildAt(i);
				v.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
		}

		// Views are sorted by tag. If notifications are on and there are more than two views, an
		// uncolored view at an odd child index gets a Settings.highlightBgColor foreground. The
		// index counts all children, so with 4 views only children 1 and 3 can be highlighted.
		int size = engTextLayout.getChildCount();
		for (int i = 0; i < size; ++i) {
			TextView vText = (TextView) engTextLayout.getChildAt(i);
			int vTag = (Integer) vText.getTag();
			if (vTag == colorWordTag)
				colorWordViews.add(vText);
			else if (vTag == noColorWordTag)
			{
				
				if(Settings.notifyEnabled)
				{
					if(size > 2)
					{
						if(i != 0 && i%2 == 1)
						{
							CharSequence s = vText.getText();
							SpannableStringBuilder sb = new SpannableStringBuilder(s);
							sb.setSpan(new ForegroundColorSpan(Settings.highlightBgColor), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						    vText.setText(sb);
						}	
					}
				}

				noColorWordViews.add(vText);
				
			}
		}
	}

	/**
	 * The extra text and the extra buttons are shown one at a time: one is made visible and the
	 * other invisible.
	 */
	public void setExtraVisible(boolean isTextVisible) {
		if (isTextVisible) {
			setExtraTextVisibility(View.VISIBLE);
			setExtraButtonVisibility(View.INVISIBLE);
		} else {
			setExtraTextVisibility(View.INVISIBLE);
			setExtraButtonVisibility(View.VISIBLE);
		}
	}

	/**
	 * buttons needs at least as many entries as the row has children, and every child must be a
	 * Button. A click reports the button's text as shown at that moment, which is the trimmed
	 * entry.
	 */
	public void setExtraButtons(String[] buttons) {
		int cnt = extraButtonLayout.getChildCount();
		for (int i = 0; i < cnt; i++) {
			Button button = (Button) extraButtonLayout.getChildAt(i);
			button.setText(buttons[i].trim());
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(wordClickListener != null)
					{
						String text = ((Button) v).getText().toString();
						wordClickListener.onExtraButtonClicked(text);
					}
				}
			});
		}
	}

	public void loadDisplayMetrics() {
		displayMetrics = context.getResources().getDisplayMetrics();

		// contentWidth reflects Settings.screenWidth at call time. Call this again after that
		// value changes so word scaling uses the new width.
		contentWidth = Settings.screenWidth
				- context.getResources().getDimensionPixelOffset(
						R.dimen.content_device_padding);
	}

	/**
	 * Values other than VISIBLE, INVISIBLE or GONE are ignored.
	 */
	public void setEngVisibility(int visibility) {
		if (isValidVisibility(visibility))
			return;
		engTextLayout.setVisibility(visibility);
	}

	/**
	 * This adds to colorWordViews and noColorWordViews without creating them, so setEngWords or
	 * resetWordViews must run first. In landscape the row's top margin is tripled, so 10 px
	 * becomes 30.
	 */
	public void setKorWords(ArrayList elements, boolean isLandscape) {
		clearViews(korTextLayout);
		if(korTextLayout != null)
		{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) korTextLayout.getLayoutParams();
			int margin = context.getResources().getDimensionPixelSize(R.dimen.main_kor_textview_margin_top);
			if(isLandscape)
			{
				if(margin != 0)
					margin *= 3;
			}
			params.topMargin = margin;
			korTextLayout.setLayoutParams(params);
		}

		float totalWidth = 0.0f;
		for (int i = 0; i < elements.size(); i++) {

			int eltTag = noColorWordTag;
			if (elements.get(i).getClass() == SpannableStringBuilder.class) {
				eltTag = (Integer) elements.get(i - 1);

				TextView vText = new TextView(context);
				// In landscape a WrappedTextView with black text replaces the plain TextView, and
				// its text may wrap across lines.
				if (isLandscape) {
					vText = new com.zalbetro.vocaicon_toeic.support.WrappedTextView(
							context);
					vText.setTextColor(Color.parseColor("#000000"));
				}

				vText.setTypeface(TypefaceManager.getInstance(context)
						.getYunGothic550());

				vText.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

				// Every builder after the first gets a trailing space, appended into the caller's
				// object.
				if (i == 0) {
					SpannableStringBuilder str = (SpannableStringBuilder) elements
							.get(i);
					vText.setText(str);
				} else {
					SpannableStringBuilder str = (SpannableStringBuilder) elements
							.get(i);
					str.append(" ", 0, 1);
					
					vText.setText(str);
				}

				vText.setTag(eltTag);

				if (!isLandscape) {
					vText.setSingleLine();
					vText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
							.getResources().getDimension(
									R.dimen.main_kor_textsize));
				} else {
					vText.setSingleLine(false);
					vText.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							context.getResources().getDimension(
									R.dimen.main_rightdrawer_word_kr));

					int devicePadding = context
							.getResources()
							.getDimensionPixelOffset(
									R.dimen.content_device_padding);

					// In landscape each word gets a third of the device padding on each side,
					// using integer division, so 32 px gives 10.
					int padding = devicePadding;
					if (padding != 0)
						padding /= 3;
					vText.setPadding(padding, 0, padding, 0);

					// Extra line spacing is 2 px when density is 0; otherwise it is 2 × the
					// whole part of density. So 2.7 gives 4 px and 0.5 gives 0.
					if(Settings.density == 0.0f)
						vText.setLineSpacing(2, 1);
					else
						vText.setLineSpacing(2 * (int) Settings.density, 1);
				}
				vText.setIncludeFontPadding(false);

				vText.setVisibility(View.INVISIBLE);
				LayoutParams params = (LayoutParams) vText
						.getLayoutParams();
				params.weight = 1.0f;
				vText.setLayoutParams(params);

				korTextLayout.addView(vText);
				korTextLayout.setClipToPadding(false);

				// The width is measured after the text size is set, so portrait and landscape
				// words are measured at their own sizes.
				float textLength = vText.getPaint().measureText(
						vText.getText().toString());

				totalWidth += textLength;

			}

		}

		if (contentWidth <= totalWidth) {
			TextView vTemp = (TextView) korTextLayout.getChildAt(0);
			if (vTemp == null)
				return;

			float verviceWidth = contentWidth;
			float textSize = (int) vTemp.getTextSize();
			float ratio;
			if (isLandscape) {
				// Multi-line text only shrinks once it needs more than three lines
				ratio = totalWidth / verviceWidth;
				// Example: content width 1000, total 4500 and a device padding of 40. That gives
				// side padding of 20 and an overflow of 1500, so totalWidth becomes 500 + 1000 +
				// 20 = 1520. The ratio is then 1.52, and a 30 px size drops to about 19.7 px. When
				// the ratio is 3 or less, totalWidth equals the content width, so the ratio is 1
				// and the size does not change.
				if (ratio > 3) {
					float width = totalWidth - 3
							* verviceWidth;
					int padding = context
							.getResources()
							.getDimensionPixelOffset(
									R.dimen.content_device_padding) / 2;
					korTextLayout.setPadding(padding, 0, padding, 0);
					if (width > 0) {
						totalWidth = width / 3 + verviceWidth
								+ padding; 
					}
				} else {
					totalWidth = verviceWidth;
				}

			}
			ratio = totalWidth / verviceWidth;
			textSize = textSize / ratio;

			int size = korTextLayout.getChildCount();
			for (int i = 0; i < size; i++) {
				TextView v = (TextView) korTextLayout.getChildAt(i);
				v.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
		}

		// The tagging and odd-index highlighting are the same as for the eng row, and these views
		// are appended after the eng ones.
		int size = korTextLayout.getChildCount();
		for (int i = 0; i < size; ++i) {
			TextView vText = (TextView) korTextLayout.getChildAt(i);
			int vTag = (Integer) vText.getTag();
			if (vTag == colorWordTag)
				colorWordViews.add(vText);
			else if (vTag == noColorWordTag)
			{
				
				if(Settings.notifyEnabled)
				{
					if(size > 2)
					{
						if(i != 0 && i%2 == 1)
						{
							CharSequence s = vText.getText();
							SpannableStringBuilder sb = new SpannableStringBuilder(s);
							sb.setSpan(new ForegroundColorSpan(Settings.highlightBgColor), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						    vText.setText(sb);
						}	
					}
				}


				noColorWordViews.add(vText);
			}

		}
	}

	/**
	 * Both lists must be non-null, because their sizes are read before the null checks. The
	 * "WORDS" end is fired by exactly one view: the last uncolored view if there are any, or else
	 * the last colored view. Colored views all share one offset and uncolored views a later one,
	 * so the tagged view is among the last to finish.
	 */
	public void animateWords() {
		setEngVisibility(View.VISIBLE);
		setKorVisibility(View.VISIBLE);

		int index = 0;
		int animationFlag = 0;

		// lastColorIndex is only used when there are no uncolored words. In that case the colored
		// view whose running index matches it is tagged.
		int lastColorIndex = colorWordViews.size() -1;
		Log.i("test1", "show colorAnimationArr size = " + colorWordViews.size());
		if (colorWordViews != null) {
			for (TextView view : colorWordViews) {
				if (noColorWordViews != null) {
					if(noColorWordViews != null)
					{
						animationFlag = noColorWordViews.size();
						if (animationFlag == 0) {
							if(index == lastColorIndex)
							{
								view.setTag(lastIndexTag);
							}
							index++;
						}
					}

				} else {
					view.setTag(lastIndexTag);
				}
				
				animateView( view, colorWordOffset + animationDelay);
			}
		}

		// index stops increasing at the last view, so for 3 views it counts 0 and 1, and the third
		// view finds 2 equal to lastNoColorIndex and is tagged.
		index = 0;
		int lastNoColorIndex = noColorWordViews.size() -1;
		Log.i("vocaicon_debug", "show nocolorAnimationArr size = " + noColorWordViews.size());
		if (noColorWordViews != null) {
			for (TextView view : noColorWordViews) {
				if(index == lastNoColorIndex)
				{
					view.setTag(lastIndexTag);
				} else
				{
					index++;
				}
				animateView( view, noColorWordDelay + animationDelay);
			}
		}
	}

	/**
	 * Values other than VISIBLE, INVISIBLE or GONE are ignored.
	 */
	public void setKorVisibility(int visibility) {
		if (isValidVisibility(visibility))
			return;
		korTextLayout.setVisibility(visibility);
	}

	/**
	 * Skips the entrance: each word is made visible and any running animation is cancelled, reset
	 * and cleared. Below Honeycomb, a zero-length alpha from 1 to 1 with fillAfter is started so
	 * the view is left fully opaque.
	 */
	public void showAllWords() {
		if (colorWordViews != null) {

			for (TextView view : colorWordViews) {
				view.setVisibility(View.VISIBLE);
				Animation a = view.getAnimation();
				if (a != null) {
					a.cancel();
					a.reset();
				}
				view.clearAnimation();

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					AnimationSet as = new AnimationSet(false);
					TranslateAnimation sct = new TranslateAnimation(0, 0, 0, 0);
					as.addAnimation(sct);
					AlphaAnimation ato = new AlphaAnimation(1f, 1f);
					as.addAnimation(ato);
					ato.setDuration(0);
					ato.setFillAfter(true);
					view.startAnimation(ato);
				}
			}
		}

		if (noColorWordViews != null) {
			for (TextView view : noColorWordViews) {
				view.setVisibility(View.VISIBLE);
				Animation a = view.getAnimation();
				if (a != null) {
					a.cancel();
					a.reset();
				}
				view.clearAnimation();

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					AnimationSet as = new AnimationSet(false);
					TranslateAnimation sct = new TranslateAnimation(0, 0, 0, 0);
					as.addAnimation(sct);
					AlphaAnimation ato = new AlphaAnimation(1f, 1f);
					as.addAnimation(ato);
					ato.setDuration(0);
					ato.setFillAfter(true);
					view.startAnimation(ato);
				}
			}
		}
		Settings.wordsShown = true;
	}

	/**
	 * VISIBLE hides the extra area, then slides it up by the extra area's height while fading it
	 * in, and shows it when the animation starts. INVISIBLE and GONE are applied at once with no
	 * animation.
	 */
	public void animateExtra(int visibility) {
		if (isValidVisibility(visibility))
			return;

		if (visibility == View.VISIBLE) {
			TranslateAnimation anim = new TranslateAnimation(
					TranslateAnimation.ABSOLUTE,
					0,
					TranslateAnimation.ABSOLUTE,
					0,
					TranslateAnimation.ABSOLUTE,
					context.getResources().getDimension(
							R.dimen.content_content_extra_area_height),
					TranslateAnimation.ABSOLUTE, 0);

			AlphaAnimation anim2 = new AlphaAnimation(0f, 1.0f);

			AnimationSet as = new AnimationSet(false);
			as.addAnimation(anim2);
			as.addAnimation(anim);
			as.setDuration(Settings.minDelay);
			as.setStartTime(System.currentTimeMillis());
			as.setStartOffset(animationDelay);
			as.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					if(animationListener != null)
					{
						animationListener.onSectionAnimationEnd("EXTRA");
					}
					Log.i("vocaicon_debug", "listener extra end");
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationStart(Animation animation) {
					Settings.extraShown = true;

					extraLayout.setVisibility(visibility);
					Log.i("vocaicon_debug", "listener extra start");
				}
			});
			extraLayout.setVisibility(View.INVISIBLE);
			extraLayout.startAnimation(as);
		} else {
			extraLayout.setVisibility(visibility);
		}
	}

	/**
	 * Words are hidden and their animations stopped, but the views stay in their rows. Both lists
	 * become null, so resetWordViews or setEngWords must run before setKorWords or animateWords.
	 */
	public void clearWords() {
		if (colorWordViews != null) {
			for (TextView view : colorWordViews) {
				view.setVisibility(View.INVISIBLE);
				view.clearAnimation();
			}
			colorWordViews.clear();
			colorWordViews = null;
		}

		if (noColorWordViews != null) {
			for (TextView view : noColorWordViews) {
				view.setVisibility(View.INVISIBLE);
				view.clearAnimation();
			}
			noColorWordViews.clear();
			noColorWordViews = null;
		}
	}

	/**
	 * Values other than VISIBLE, INVISIBLE or GONE are ignored.
	 */
	public void setExtraTextVisibility(int visibility) {
		if (isValidVisibility(visibility))
			return;

		extraTextLayout.setVisibility(visibility);
	}

	/**
	 * Stops the image's animation without changing its visibility. Below Honeycomb, the
	 * zero-length alpha with fillAfter leaves the image opaque.
	 */
	public void resetImageAnimation() {
		Animation a = imageView.getAnimation();
		if (a != null) {
			a.cancel();
			a.reset();
		}
		imageView.clearAnimation();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			AnimationSet as = new AnimationSet(false);
			TranslateAnimation sct = new TranslateAnimation(0, 0, 0, 0);
			as.addAnimation(sct);
			AlphaAnimation ato = new AlphaAnimation(1f, 1f);
			as.addAnimation(ato);
			ato.setDuration(0);
			ato.setFillAfter(true);
			imageView.startAnimation(ato);
		}
	}

	/**
	 * Values other than VISIBLE, INVISIBLE or GONE are ignored.
	 */
	public void setExtraButtonVisibility(int visibility) {
		if (isValidVisibility(visibility))
			return;
		extraButtonLayout.setVisibility(visibility);
	}

	/**
	 * The drawable is removed and the view is left VISIBLE, so nothing is drawn until setImage
	 * supplies a new image.
	 */
	public void clearImage() {
		imageView.setVisibility(View.INVISIBLE);
		try {
			imageView.setImageDrawable(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		imageView.setVisibility(View.VISIBLE);

		try {
			imageView.clearAnimation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the extra area at once and sets its shown flag. Unlike animateExtra, no "EXTRA"
	 * callback is sent.
	 */
	public void showExtra() {

		extraLayout.setVisibility(View.VISIBLE);
		extraLayout.clearAnimation();

		Settings.extraShown = true;
	}

	/**
	 * Hides the extra area without clearing Settings.extraShown.
	 */
	public void hideExtra() {
		extraLayout.setVisibility(View.INVISIBLE);
		extraLayout.clearAnimation();
	}

	/**
	 * fromwhere is "IMAGE", "WORDS" or "EXTRA", naming the entrance that finished.
	 */
	public interface AnimationEndListener {
		public void onSectionAnimationEnd(String fromwhere);
	}

	/**
	 * value is the text of the extra button that was clicked.
	 */
	public interface ExtraButtonListener {
		public void onExtraButtonClicked(String value);
	}

}
