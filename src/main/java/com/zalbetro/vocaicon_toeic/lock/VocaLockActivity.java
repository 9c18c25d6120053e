/*
 * Shows a lock-screen quiz over the keyguard: an analog clock, one vocabulary word with its image
 * and phonetics, and two answer choices on a three-panel strip that the user drags left or right
 * to pick. onCreate sets window flags, screen metrics and views, registers a minute-tick receiver
 * for the clock hands, then starts LoadTask, which loads and shuffles the word list once and calls
 * showQuestion for items[itemIndex]. On release, the touch listener calls animateSlide, which
 * either returns the strip to the middle or moves it to an edge panel and calls showFeedback; the
 * feedback fade then calls advanceSlide. advanceSlide shows the next word and slides back after a
 * wrong pick, or finishes the activity. The handlers share direction, animating, itemIndex,
 * startDirection and advanceReady, so the order in which they set these fields matters.
 */
package com.zalbetro.vocaicon_toeic.lock;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbetro.common.DeviceCheck;
import com.zalbetro.common.StorageInfo;
import com.zalbetro.common.TypefaceManager;
import com.zalbetro.vocaicon_toeic.database.VocaDatabase;
import com.zalbetro.vocaicon_toeic.config.Settings;
import com.zalbetro.vocaicon_toeic.lock.receiver.TimeReceiver;
import com.zalbetro.vocaicon_toeic.model.ProductInfo;
import com.zalbetro.vocaicon_toeic.model.WordItem;
import com.zalbetro.vocaicon_toeic.model.Unit;
import com.zalbetro.vocaicon_toeic.support.DownloadFiles;
import com.zalbetro.vocaicon_toeic.support.EnvRepository;
import com.zalbetro.vocaicon_toeic.support.MediaLoader;
import com.zalbetro.vocaicon_toeic2.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Keeps its per-screen state in the fields below; LockState statics hold the screen size and
 * density written here and the screen-on flag read here.
 */
public class VocaLockActivity extends AppCompatActivity {
	private RelativeLayout rootLayout;
	private ImageView hourImageView;
	private ImageView minuteImageView;
	/**
	 * Pixel position of the clock hub; 0 means not yet read, and updateClockHands loads both from
	 * dimensions on its first call.
	 */
	private int centerX = 0, centerY = 0;
	/**
	 * Half of the minute-hand width dimension, used as the rotation pivot for both hands.
	 */
	private float minuteLength;
	/**
	 * Null whenever the receiver is not registered, which unregisterTimeReceiver relies on.
	 */
	private TimeReceiver timeReceiver = null;
    private LinearLayout slideLayout;
    /**
     * touchDownX and startMargin record the finger x and the strip margin at ACTION_DOWN;
     * dragDistance is the signed finger travel since then.
     */
    private float touchDownX = 0,startMargin = 0, dragDistance = 0;
    /**
     * animating turns true when a committed slide reaches an edge panel and false when the return
     * slide ends, and while true every touch is ignored. finishing starts true and finishOnce
     * clears it, so finish runs at most once through that method.
     */
    private boolean animating = false, finishing = true;
    /**
     * Side picked by the current drag; middle means at rest or undecided, and only ACTION_UP,
     * animateSlide and resetSlide change it.
     */
    private SlideDirection direction = SlideDirection.middle;

	/**
	 * Loaded once by LoadTask and kept; later loads only change itemIndex.
	 */
	private ArrayList<WordItem> items;
	/**
	 * Index into items of the word on screen; onPause sets it back to 0.
	 */
	private int itemIndex = 0;
	private MediaLoader imageLoader;
	private boolean firstFocus = true;
	private ImageView questionImage, leftOxImage, rightOxImage;
	private ProgressBar progressBar;
	private TextView question1Text, question2Text, answer1Text, answer2Text, slideText1, slideText2, sectionText, extraText;
	/**
	 * Last value from the time receiver, whose price and currency strings are read as hour and
	 * minute.
	 */
	private ProductInfo currentTime;
    /**
     * dpUnit is the pixels moved per animation step; slideOffset is the clamped margin from the
     * last ACTION_MOVE, which ACTION_UP uses as the starting margin.
     */
    private int dpUnit = 0, slideOffset;
	/**
	 * True when words come from the bookmarks; LoadTask clears it when there are none.
	 */
	private boolean myVocaMode = false;
    private EnvRepository prefs;

	/**
	 * Hides navigation with sticky immersive mode on KitKat and later, dims the bars on Ice Cream
	 * Sandwich up to Jelly Bean, and sets the flags to 0 on Honeycomb releases in between; earlier
	 * releases are left alone.
	 */
	private void hideSystemUi() {
		final View decorView = getWindow().getDecorView();

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || decorView == null) {
			return;
		}

		int flags = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			flags = View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}

		try {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				decorView.setSystemUiVisibility(flags);
			}
		} catch (Exception Ex) {
			Ex.printStackTrace();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Passing 0 for both animations drops the exit transition so the lock screen vanishes at
		// once.
		overridePendingTransition(0, 0);
		
		
		try {
			unregisterTimeReceiver();
		} catch( Exception ex ){
			ex.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// A screen destroyed without finish, e.g. on a configuration change, unregisters here.
		unregisterTimeReceiver();
		super.onDestroy();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Screen brightness captured from the window attributes in onCreate; static, so it is shared
	 * by every instance.
	 */
	private static float originalBrightness;
	/**
	 * Text of the correct choice, set by pickChoices.
	 */
	private String correctAnswer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this precedes
		// setContentView.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);

		prefs = new EnvRepository(VocaLockActivity.this);

		overridePendingTransition(0, 0);
		

		setContentView(R.layout.activity_voca_lock);
		
		originalBrightness = getWindow().getAttributes().screenBrightness;
		
		Log.i("vocaicon_debug", "PackageName = " + getPackageName());
		
		try {
			Window window = getWindow();
			if (window != null) {
				try {
					// FLAG_SHOW_WHEN_LOCKED lets this window appear above the keyguard; the other
					// flags keep the status bar shown and lay the window out over the whole
					// screen.
					window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
					window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
					window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				} catch(Exception ex) {
					ex.printStackTrace();
				}
	
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						// With a dim amount of 0 the FLAG_DIM_BEHIND added above darkens nothing;
						// before Ice Cream Sandwich a blur is used instead.
						window.setDimAmount(0);
					} else {
						window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
					}
				} catch(Exception ex) {
					ex.printStackTrace();
				}
				
				try {
					// A transparent background and pixel format let what lies behind the window
					// show through areas the layout does not paint.
					window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				} catch(Exception ex) {
					ex.printStackTrace();
				}
				try {
					window.setFormat(PixelFormat.TRANSPARENT);
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				try {
					// Translucent bars let content draw beneath them, which is why
					// applyStatusBarPadding later adds top padding.
					window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				} catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		

		// Must run before initViews, which reads LockState.screenWidth and dpUnit to size the
		// panels.
		initDisplayMetrics();

		int sVer = prefs.getValue(EnvRepository.EnvKey.DBVER, Integer.class);
		Log.i("vocaicon_debug", "lock db ver=" + sVer);
		// The stored database version is copied into the static Settings.dayCount.
		Settings.dayCount = sVer;

		initViews();
		registerTimeReceiver();
		
		// LoadTask fills items and the first question; the views exist by now because initViews
		// ran above.
		new LoadTask().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_voca_lock, menu);
		return true;
	}
	
	/**
	 * Guards advanceSlide so one answer advances at most once; advanceSlide clears it and LoadTask
	 * sets it again before each new question.
	 */
	private boolean advanceReady = true;
	/**
	 * Does all its work in doInBackground, including showQuestion; every view change is posted
	 * with runOnUiThread, and onPostExecute adds nothing.
	 */
	private class LoadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			initImageLoader();
			
			// The list is built only on the first run; runs started by advanceSlide or onPause
			// just show items[itemIndex].
			if (items == null) {
				itemIndex = 0;
                int section = 1;
				
				boolean asVersion = false;

                // Any failure reading the APPVER value, such as a null result, leaves asVersion
                // false and the section at 1.
                try {
                    asVersion = prefs.getValue(EnvRepository.EnvKey.APPVER, String.class).equals("true");
                    Log.d("aa", "프로바이더 appver = " + prefs.getValue(EnvRepository.EnvKey.APPVER, String.class) + " isTrue = " + asVersion);
                } catch ( Exception ex ) {
                    ex.printStackTrace();
                }

				if (asVersion) {
					// Section 1 is always a candidate and sections 2 to 4 are added for each
					// downloaded voca2 to voca4 zip, so size is never 0 here.
					ArrayList<Integer> sections = new ArrayList<Integer>();
					sections.add(1);
					
					String filepath = StorageInfo.getInstance(VocaLockActivity.this).getDownloadPath();
					File file = new File(filepath, "voca2.zip");
					if (file.exists()) {
						sections.add(2);
					}
					
					file = new File(filepath, "voca3.zip");
					if (file.exists()) {
						sections.add(3);
					}
					
					file = new File(filepath, "voca4.zip");
					if (file.exists()) {
						sections.add(4);
					}
					
					int size = sections.size();
					if (size > 0) {
						double rand = Math.random();
						Log.i("vocaicon_debug", "Math.random() = " + rand);
						// rand lies in [0, 1), so the index runs from 0 to size - 1; with sections
						// [1, 3] and rand 0.7, index 1 picks section 3.
						section = sections.get((int)(rand * size));
						Log.i("vocaicon_debug", "sectionNumber = " + section);
					}
				}
				
				VocaDatabase database = VocaDatabase.getInstance(VocaLockActivity.this, null, true);
				int pageNumber = 1;
				
				ArrayList<Unit> units = database.getUnits(section);
				int size = units.size();
				// Random index from 0 to size - 1 into the section's units, whose unit number
				// becomes the page when asVersion is true.
				int unitIndex = (int)(Math.random() * (double)size);
				
				if (!asVersion) {
					// A random page from 1 to Settings.pageSize; with pageSize 30 and a random
					// value of 0.5 this is 16.
					int rand = (int) (Math.random() * Settings.pageSize) + 1;
					pageNumber = rand;
				} else {
					pageNumber = units.get(unitIndex).getUnitNum();
				}
				
				// MYVOCA must be stored as "true" to use bookmarked words; a bookmark list that is
				// null or empty falls back to the chosen unit below.
				myVocaMode = prefs.getValue(EnvRepository.EnvKey.MYVOCA, String.class).equals("true");
                Log.d("aa", "프로바이더 MYVOCA = " + prefs.getValue(EnvRepository.EnvKey.MYVOCA, String.class) + " sMyvoca = " + myVocaMode);
				if (myVocaMode) {
					items = database.getBookmarked();
				
					if (items != null && items.size() > 0) {
						myVocaMode = true;
						// Bookmarks can come from any section, so all expansion files are opened
						// instead of one.
						imageLoader.openExpansionFiles();
					} else if (items == null || (items != null && items.size() <= 0)) {
						myVocaMode = false;
					}
				}
				
				if (!myVocaMode) {
					// Normal mode loads only the chosen section's expansion file.
					imageLoader.loadExpansionFile(section);
					items = database.getContentsByUnit(pageNumber);
				}
				
				// Shuffled so each lock shows the words in a new order.
				Collections.shuffle(items);
				Collections.shuffle(items);
				Log.i("vocaicon_debug", "lock sec = " + section + " day = " + pageNumber);
			}
			
			if (sectionText != null) {
				// The label reads, for example, "Section 2 Day 14", with "(My Voca)" appended in
				// bookmark mode; a failure is printed and leaves the label as it was.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							String text = "Section " + items.get(itemIndex).getScNum() + " Day " + items.get(itemIndex).getUnitNum();
							if (myVocaMode) {
								text += "(My Voca)";
							}
							
							sectionText.setText(text);
						} catch( Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			}
			
			try {
				// Set before showing so the answer to this question can advance again.
				advanceReady = true;
				showQuestion();
			} catch( Exception ex) {
				ex.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Writes density and screen size to LockState and derives dpUnit; called from onCreate before
	 * any view code.
	 */
	private void initDisplayMetrics() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		LockState.density = metrics.density;
		LockState.densityDpi = metrics.densityDpi;
		final int screenWidth = metrics.widthPixels;
		final int screenHeight = metrics.heightPixels;

		LockState.screenWidth = screenWidth;
		LockState.screenHeight = screenHeight;

		// step size in pixels used when animating the slide, at least 1 below density 1
		dpUnit = Math.max(1, (int) LockState.density);
		// Tablets move twice as far per step, so a slide takes half as many steps; density 2 gives
		// 4 pixels per step.
		if (DeviceCheck.isTablet(this)) {
			dpUnit = (int) (dpUnit * 2.0f);
		}
	}

	/**
	 * Called on the first window focus, once the decor view has been laid out; the visible frame's
	 * top edge is taken as the status bar height and added to the root padding.
	 */
	private void applyStatusBarPadding() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			final Rect r = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

			final int statusBarHeight = r.top;
			Log.i("test", "Status bar height = " + statusBarHeight);
			
			int paddLeft = rootLayout.getPaddingLeft();
			int paddRight = rootLayout.getPaddingRight();
			int paddTop = rootLayout.getPaddingTop();
			int paddBottom = rootLayout.getPaddingBottom();
			
			if (statusBarHeight > 0) {
				paddTop += statusBarHeight;
			} else if (LockState.density > 0) {
				// If no height is reported, 25 dp is assumed; density 3 gives 75 pixels.
				paddTop += Math.round(LockState.density * 25);
			}

			rootLayout.setPadding(paddLeft, paddTop, paddRight, paddBottom);
		}
	}

	private void updateClock() {
		final Calendar c = Calendar.getInstance();
		// Calendar.HOUR is the 12-hour field, 0 to 11, matching the dial.
		final int hour = c.get(Calendar.HOUR);
		final int minute = c.get(Calendar.MINUTE);
		updateClockHands(hour, minute);
	}

	/**
	 * Turns hour and minute into rotation matrices on a new thread and posts them to the hand
	 * views on the UI thread.
	 */
	private void updateClockHands(final int hour, final int minute ) {
		if (centerX == 0) {
			centerX = (int) getResources().getDimensionPixelSize(R.dimen.lock_watch_middle_x);
			centerY = (int) getResources().getDimensionPixelSize(R.dimen.lock_watch_middle_y);

			minuteLength = getResources().getDimension(R.dimen.lock_minute_width);
			if (minuteLength > 0) {
				minuteLength = minuteLength / 2;
			}
		}
		
		final float MinWidth = minuteLength;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (hourImageView != null) {
					int H = hour;
					int M = minute;
					
					// Hour hand: 30 degrees per hour plus half a degree per minute, less 180. At
					// 3:30 this is 3 * 30 - 180 + 15 = -75 degrees; at 12:00 (hour 0) it is -180.
					if (H > 0) {
						H = H * 30;
					}
					H -= 180;

					if (M > 0 && M < 60) {
						M = (int) (H + (0.5f * minute));
					} else {
						M = H;
					}
	
					final Matrix matrix = new Matrix();
					// Rotates about the point (MinWidth, MinWidth) of the bitmap, then shifts the
					// bitmap by the hub position.
					matrix.preRotate(M, MinWidth, MinWidth);
					matrix.postTranslate(centerX, centerY);
	
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hourImageView.setImageMatrix(matrix);
							hourImageView.invalidate();
						}
					});
				}

				if (minuteImageView != null) {
					// Minute hand: 6 degrees per minute less 180, so 30 minutes gives 0 and 45
					// gives 90.
					int M = minute;
					if (M > 0) {
						M = M * 6;
					}
					M = M - 180;
	
					final Matrix matrix = new Matrix();
					matrix.preRotate(M, MinWidth, MinWidth);
					matrix.postTranslate(centerX, centerY);
	
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							minuteImageView.setImageMatrix(matrix);
							minuteImageView.invalidate();
						}
					});
				}
			}
	
		}).start();
	}
	
	/**
	 * Sizes the three panels, places the strip at its middle rest position and installs the drag
	 * handler on the root layout; needs LockState.screenWidth set first.
	 */
	private void initViews() {
        final int screenWidth = LockState.screenWidth;
        final int doubleWidth = screenWidth * 2;
        // With screenWidth 1080: leftWindow is 720 and rightWindow is 1440. These are the margins a
        // slow drag must pass to commit to a side.
        final int widthPart = screenWidth /3;
        final int leftWindow = screenWidth - widthPart, rightWindow = screenWidth + widthPart, halfWidth = screenWidth / 2;
        
        rootLayout = (RelativeLayout) findViewById(R.id.rootRelativeLayout);
        
		hourImageView = (ImageView) findViewById(R.id.hourImageView);
		hourImageView.setScaleType(ScaleType.MATRIX);
		hourImageView.setImageResource(R.drawable.drawer_hour);
		
		sectionText = (TextView) findViewById(R.id.relative2_textview);
		extraText = (TextView) findViewById(R.id.relative3_textview);
		
		minuteImageView = (ImageView) findViewById(R.id.minuteImageView);
		minuteImageView.setScaleType(ScaleType.MATRIX);
		minuteImageView.setImageResource(R.drawable.drawer_minute);
        
        questionImage = (ImageView) findViewById(R.id.ques1_imageview);
        
        progressBar = (ProgressBar) findViewById(R.id.ques1_progress);
        
        question1Text = (TextView) findViewById(R.id.ques1);
        question1Text.setSingleLine();
        question1Text.setIncludeFontPadding(false);
        question1Text.setTypeface(TypefaceManager.getInstance(this).getDinBold());
        question2Text = (TextView) findViewById(R.id.ques2);
        question2Text.setSingleLine();
        question2Text.setIncludeFontPadding(false);
        question2Text.setVisibility(View.INVISIBLE);
        
        answer1Text = (TextView) findViewById(R.id.answer1);
        answer1Text.setIncludeFontPadding(false);
        answer1Text.setTypeface(TypefaceManager.getInstance(this).getYunGothic540());
        answer2Text = (TextView) findViewById(R.id.answer2);
        answer2Text.setIncludeFontPadding(false);
        answer2Text.setTypeface(TypefaceManager.getInstance(this).getYunGothic540());
        slideText1 = (TextView) findViewById(R.id.slideTextView1);
        slideText1.setIncludeFontPadding(false);
        slideText1.setTypeface(TypefaceManager.getInstance(this).getYunGothic540());
        slideText2 = (TextView) findViewById(R.id.slideTextView2);
        slideText2.setIncludeFontPadding(false);
        slideText2.setTypeface(TypefaceManager.getInstance(this).getYunGothic540());
        
        
        leftOxImage = (ImageView) findViewById(R.id.lock_left_ox);
        rightOxImage = (ImageView) findViewById(R.id.lock_right_ox);
        
        slideLayout = (LinearLayout) findViewById(R.id.linear1);
        // Every event is consumed; ACTION_DOWN records the start, ACTION_MOVE drags the strip and
        // ACTION_UP picks a side and starts animateSlide.
        rootLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) slideLayout.getLayoutParams();
				switch( event.getAction() ) {
					case MotionEvent.ACTION_DOWN:
						if (animating)
							return true;
						
						touchDownX = event.getX();
						startMargin = params.leftMargin;
						break;
					case MotionEvent.ACTION_UP:
						if ( animating)
							return true;
							
						// The release works from the margin of the last ACTION_MOVE, not from the
						// finger position at release.
						final int beforeMargin = slideOffset;
						
						// A side set by an earlier release is kept; a tap with no movement leaves
						// middle, and then neither branch below animates.
						if (direction == SlideDirection.middle) {
							float x = event.getX();
							dragDistance = x - touchDownX;
							// Dragging the finger rightwards raises the margin toward 0, which is
							// what the code calls left. Dragging leftwards lowers it toward
							// -doubleWidth, which is right.
							if (dragDistance > 0) {
								direction = SlideDirection.left;
							} else if (dragDistance < 0) {
								direction = SlideDirection.right;
							}
						}
						touchDownX = 0;
						
						// Down time and event time give the gesture duration in milliseconds.
						long time = event.getDownTime();
						long time2 = event.getEventTime();
						
						int motion = Math.abs(beforeMargin);
						
						// The step count is the pixel distance still to travel divided by dpUnit.
						// With screenWidth 1080, dpUnit 3 and beforeMargin -700: slideSpeed 233 (to
						// margin 0), backSpeed 126 (back to -1080). With beforeMargin -1400:
						// slideSpeedRight 253 (to -2160), backSpeedRight 106.
						int slideSpeed = Math.abs(beforeMargin)	/ dpUnit;
						int backSpeed = Math.abs(screenWidth - Math.abs(beforeMargin)) / dpUnit;
						
						int slideSpeedRight = Math.abs(doubleWidth - Math.abs(beforeMargin));
						int backSpeedRight =  Math.abs(Math.abs(beforeMargin) - screenWidth);
						
						slideSpeedRight /= dpUnit;
						backSpeedRight /= dpUnit;
						
						// For a flick, the strip must be more than a fifth of the screen off
						// centre, 216 pixels at width 1080; a left flick at margin -800 gives 1080
						// - 800 = 280 > 216, so it commits.
						int limitWidth = screenWidth / 5;

						// a quick flick needs less distance than a slow drag
						if( time2 - time < 300 ) {
							if (direction == SlideDirection.left) {
								if (screenWidth - motion > limitWidth) {
									animateSlide(true, slideSpeed, slideLayout, beforeMargin);
								} else {
									animateSlide(false, backSpeed, slideLayout, beforeMargin);
								}
							} else if (direction == SlideDirection.right) {
								if (motion - screenWidth > limitWidth) {
									animateSlide(true, slideSpeedRight, slideLayout, beforeMargin);
								} else {
									animateSlide(false, backSpeedRight, slideLayout, beforeMargin);
								}
							}
						} else {
							if (direction == SlideDirection.left) {
								// A slow left drag commits once the margin is within leftWindow of
								// 0, e.g. -700 with leftWindow 720; a slow right drag commits at
								// margin -1440 or beyond.
								if (leftWindow >= motion) {
									animateSlide(true, slideSpeed, slideLayout, beforeMargin);
								} else {
									animateSlide(false, backSpeed, slideLayout, beforeMargin);
								}
							} else if (direction == SlideDirection.right) {
								motion = Math.abs(beforeMargin);
								if (rightWindow > motion) {
									animateSlide(false, backSpeedRight, slideLayout, beforeMargin);
								} else {
									animateSlide(true, slideSpeedRight, slideLayout, beforeMargin);
								}
							}
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if ( animating )
							return true;
						
						dragDistance = event.getX() - touchDownX;
						params.leftMargin = (int) (startMargin + dragDistance);

						// Keep the margin within the three panels, from -doubleWidth (right panel) to
						// 0 (left panel). slideOffset remembers it for the release handler.
						if ( params.leftMargin <= -doubleWidth) {
							params.leftMargin = -doubleWidth;
						}
						else if ( params.leftMargin >= 0 ) {
							params.leftMargin = 0;
						}
						
						if( !animating ) {
							slideLayout.setLayoutParams(params);
							slideOffset = params.leftMargin;
						}
						break;
					}
				
				return true;
			}
		});
        
        // Each panel is one screen wide, so the strip spans three screen widths and its margin
        // runs from 0 to -2 * screenWidth.
        RelativeLayout relative1 = (RelativeLayout) findViewById(R.id.relative1);
        LinearLayout.LayoutParams paramsly1 = (LinearLayout.LayoutParams) relative1.getLayoutParams();
        paramsly1.width = screenWidth;
        relative1.setLayoutParams(paramsly1);
        
        RelativeLayout relative2 = (RelativeLayout) findViewById(R.id.relative2);
        LinearLayout.LayoutParams paramsly2 = (LinearLayout.LayoutParams) relative2.getLayoutParams();
        paramsly2.width = screenWidth;
        relative2.setLayoutParams(paramsly2);
        
        RelativeLayout relative3 = (RelativeLayout) findViewById(R.id.relative3);
        LinearLayout.LayoutParams paramsly3 = (LinearLayout.LayoutParams) relative3.getLayoutParams();
        paramsly3.width = screenWidth;
        relative3.setLayoutParams(paramsly3);
        
        // Three screen-wide panels sit side by side, and margin -screenWidth shows the middle one at
        // rest.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) slideLayout.getLayoutParams();
        params.leftMargin = -screenWidth;
        slideLayout.setLayoutParams(params);
        
        direction = SlideDirection.middle;
	}

	/**
	 * Moves the strip in repeat steps of dpUnit pixels from beforeMargin, each posted to the
	 * calling thread's Handler with a delay of i milliseconds. Forward ends at the edge panel of
	 * direction and calls showFeedback; otherwise it ends at the middle panel. The caller's thread
	 * needs a Looper, as the touch listener and advanceSlide's handler have.
	 */
	private void animateSlide(boolean forward, int repeat, final LinearLayout slideLayout, final int beforeMargin) {
        final int screenWidth = LockState.screenWidth;
        final int doubleWidth = screenWidth * 2;
        
        final int direct;
        boolean flagLeft;
        
        // direct is the end margin as a positive distance: doubleWidth for a right commit and
        // screenWidth for a left return; moveLeft is true only for left.
        if( direction == SlideDirection.right ) {
        	direct = doubleWidth;
        	flagLeft = false;
        }
        else if( direction == SlideDirection.left ){
        	direct = screenWidth;
        	flagLeft = true;
        }
        else {
        	direct = 0;
        	flagLeft = false;
        }
        
        // Captured once, so later steps keep their course even after direction is reset to middle
        // during the return.
        final boolean moveLeft = flagLeft;
        
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) slideLayout.getLayoutParams();
        final int dpUnit = this.dpUnit;
        
        if( forward ) {
	        // With no steps to take, the strip snaps to the edge at once and feedback starts.
	        if( repeat <= 0 ) {
	        	if( flagLeft )
	        		params.leftMargin = 0;
	        	else
	        		params.leftMargin = -doubleWidth;
	        	slideLayout.setLayoutParams(params);
	        	animating = true;
	        	
	        	showFeedback();
	        	return;
	        }
	        
	        // Example: beforeMargin -700, dpUnit 3 and repeat 233 on a left commit; step 100 sets
	        // -400, step 231 sets -7 and the last step, 232, snaps to 0.
	        for( int i = 0; i < repeat; ++i) {
	        	final int a = i;
	        	final int count = repeat;
	        	
	        	Handler handler = new Handler();
	        	handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (a >= count - 1) {
							if( moveLeft )
								params.leftMargin = 0;
				        	else
				        		params.leftMargin = -direct;
							animating = true;
							
							showFeedback();
						} else {
							if (a == 0) {
								params.leftMargin = beforeMargin;
							} else {
								if( moveLeft ){
									params.leftMargin = beforeMargin + dpUnit * a;
								} else {
									params.leftMargin = beforeMargin - dpUnit * a;
								}
							}
						}
						
						slideLayout.setLayoutParams(params);
					}
				}, i);
	        }
        } else {
        	// Zero steps means the strip is within one dpUnit of the middle, so it snaps there and
        	// the gesture state is cleared.
        	if( repeat <= 0 ) {
        		params.leftMargin = -screenWidth;
	        	slideLayout.setLayoutParams(params);
	        	animating = false;
	        	direction = SlideDirection.middle;
	        	return;
	        }
	        
	        for( int i = 0; i < repeat; ++i) {
	        	final int a = i;
	        	final int count = repeat;
	        	
	        	Handler handler = new Handler();
	        	handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Both branches land on -screenWidth, the middle panel, because direct equals
						// screenWidth for a left slide.
						if (a >= count - 1) {
							if( moveLeft )
								params.leftMargin = -direct;
				        	else
				        		params.leftMargin = -screenWidth;
							animating = false;
						} else {
							// The first step resets direction to middle, so a later onResume does
							// not treat the slide as a pick.
							if (a == 0) {
								params.leftMargin = beforeMargin;
								direction = SlideDirection.middle;
							} else {
								if( moveLeft ){
									params.leftMargin = beforeMargin - dpUnit * a;
								} else {
									params.leftMargin = beforeMargin + dpUnit * a;
								}
							}
						}
						
						slideLayout.setLayoutParams(params);
					}
				}, i);
	        }
        }
	}
	
	/**
	 * middle is the rest state; left and right name the edge panel a drag heads for, left being
	 * margin 0.
	 */
	enum SlideDirection { middle, left, right, left_full, right_full };
	
    /**
     * With hide, clears both feedback images; otherwise fades in, over 500 ms, the image on the
     * side the user slid to, good or bad depending on whether the correct answer was on that side.
     * left is true when the correct answer is in the left slot, and the end of the fade calls
     * advanceSlide.
     */
    private void showOxAnimation(final boolean left, final boolean hide) {
    	if (leftOxImage == null || rightOxImage == null) {
    		return;
    	}
    	
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (hide) {
					try {
						leftOxImage.clearAnimation();
						rightOxImage.clearAnimation();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					
					try {
						leftOxImage.setImageResource(0);
						rightOxImage.setImageResource(0);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					final AlphaAnimation leftAnim = new AlphaAnimation(0.0f, 1.0f);
			    	leftAnim.setDuration(500);
			    	// Fill-after keeps the image opaque once the fade ends, until a hide call
			    	// clears it.
			    	leftAnim.setFillAfter(true);
			    	leftAnim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation anim) {
							if (left) {
								// The image is set only when the fade starts, so nothing shows
								// before it.
								leftOxImage.setImageResource(R.drawable.lock_good);
							} else {
								leftOxImage.setImageResource(R.drawable.lock_bad);
							}
						}
						
						@Override
						public void onAnimationRepeat(Animation anim) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation anim) {
							advanceSlide();
						}
					});
			    	
			    	final AlphaAnimation rightAnim = new AlphaAnimation(0.0f, 1.0f);
			    	rightAnim.setDuration(500);
			    	rightAnim.setFillAfter(true);
			    	rightAnim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation anim) {
							if (left) {
								rightOxImage.setImageResource(R.drawable.lock_bad);
							} else {
								rightOxImage.setImageResource(R.drawable.lock_good);
							}
						}
						
						@Override
						public void onAnimationRepeat(Animation anim) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation anim) {
							advanceSlide();
						}
					});
			    	
					// Only the side in direction animates; with direction middle no fade runs and
					// advanceSlide is not reached.
					if (direction == SlideDirection.left) {
						leftOxImage.startAnimation(leftAnim);
					} else if (direction == SlideDirection.right) {
						rightOxImage.startAnimation(rightAnim);
					}
				}
			}
    	});
    }
    
    
    /**
     * Before Ice Cream Sandwich the keyguard is disabled through KeyguardHelper first, then the
     * activity finishes; later calls return at once.
     */
    private void finishOnce() {
    	if (!finishing) {
    		return;
    	}
    	finishing = false;
    	
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH )
			KeyguardHelper.getInstance(this).disableKeyguard();
		
		finish();
    }
    
    /**
     * Snaps the strip to the middle and clears the gesture state, but only when it is off centre.
     */
    private void resetSlide() {
    	if (slideLayout == null) {
    		return;
    	}
    	
    	final int screenWidth = LockState.screenWidth;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) slideLayout.getLayoutParams();
        if (params.leftMargin != -screenWidth) {
        	params.leftMargin = -screenWidth;
        	slideLayout.setLayoutParams(params);
        	direction = SlideDirection.middle;
        	animating = false;
        }
    }
    
    /**
     * Starts the fade for the side just reached; startLeft tells which side holds the correct
     * answer.
     */
    private void showFeedback() {
    	showOxAnimation(startLeft, false);
    }
    
    /**
     * startLeft is true when the correct answer sits in the left slot; startDirection is the slide
     * direction that picks it. pickChoices sets both.
     */
    private boolean startLeft = false;
    private SlideDirection startDirection;
    
    /**
     * Runs the advance step 10 ms later on the calling thread's Handler; synchronized together
     * with advanceReady lets only the first call per question through.
     */
    private synchronized void advanceSlide() {
    	if (!advanceReady)
    		return;
    	
    	advanceReady = false;
    	Handler handler = new Handler();
    	handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int itemMax = items.size();
				itemMax -= 1;
				
				// wrong pick: show the next word while any remain (at most five times), otherwise unlock
		    	if (direction != startDirection && itemIndex < itemMax && itemIndex < 5) {
		    		try {
			    		itemIndex++;
		
			    		// Hides the feedback images before the next word appears; LoadTask then
			    		// shows items[itemIndex] and sets advanceReady again.
			    		showOxAnimation(startLeft, true);
			        	
			        	new LoadTask().execute();
		    		} catch (Exception ex) {
		    			ex.printStackTrace();
		    		}

		        	final int screenWidth = LockState.screenWidth;
		            
		            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)slideLayout.getLayoutParams();

		    		float dpUnit = VocaLockActivity.this.dpUnit;
		    		
		    		// The return slide starts from where the committed slide ended. That is
		    		// -2*screenWidth after a right slide and 0 after a left one. It takes screenWidth /
		    		// dpUnit steps, e.g. 1080 / 3 = 360.
		    		int moveSpeed = screenWidth;
		    		int repeat = 0;
		    		
		    		repeat = (int) (Math.abs(moveSpeed ) / dpUnit);
		    		
		    		boolean isForward = false;
		    		
		    		if (direction == SlideDirection.right) {
		        		moveSpeed *= 2;
		        		moveSpeed = -moveSpeed;
		        	} else {
		        		moveSpeed = 0;
		        	}
		    		
		    		// isForward false makes animateSlide return the strip to the middle panel.
		    		animateSlide(isForward, repeat, slideLayout, moveSpeed);
		    	} else {
		    		finishOnce();
		    	}
			}
		}, 10);
    }
    
    /**
     * Runs on LoadTask's background thread: picks the choices, loads the word image and measures
     * text there, and posts every view change with runOnUiThread in the order they must apply.
     */
    private void showQuestion() {
    	final String[] results = pickChoices();
    	// The file name with tabs removed and trimmed is the base of the image file name.
    	String vocaString = items.get(itemIndex).getFileName();
    	if( vocaString != null )
    		vocaString = vocaString.replace("\t", "").trim();
    	
    	int size = (int) getResources().getDimensionPixelSize(R.dimen.main_content_imageview_size);
        Drawable drawable = null;
        
        String imageFilename = DownloadFiles.withImageExtension(vocaString);
        // Normal mode loads from the default set; bookmark mode loads from the item's own section
        // and leaves no image when that section number is 0 or less.
        if (!myVocaMode) {
            drawable = imageLoader.loadImageFromDefault(imageFilename, size, size);
        } else {
        	int section = items.get(itemIndex).getScNum();
        	if (section > 0) {
				drawable = imageLoader.loadImage(section, imageFilename, size, size);
        	}
        }
        
        final Drawable imageDrawable = drawable;
        
        final String ques1 = items.get(itemIndex).getWordEn1().trim();
        int ques1Size = (int) getResources().getDimensionPixelSize(R.dimen.lock_ques1_textSize);
        
        // Posted before any shrink below, so a reduced size set for a long word applies after this
        // reset.
        runOnUiThread(new Runnable() {
			@Override
			public void run() {
				question1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.lock_ques1_textSize));
			}
		});
        
        final String meaning = items.get(itemIndex).getWordPhonetics();
        int ques2Size = (int) getResources().getDimensionPixelSize(R.dimen.lock_ques2_textSize);
        
        // With no phonetics the second line is hidden and its size set to 1 pixel.
        if (meaning != null && (meaning != null && !meaning.trim().equals(""))) {
        	runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				question2Text.setVisibility(View.VISIBLE);
    				question2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.lock_ques2_textSize));
    			}
    		});
        } else {
        	runOnUiThread(new Runnable() {
    			@Override
    			public void run() {
    				question2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1);
    				question2Text.setVisibility(View.INVISIBLE);
    			}
    		});
        }
        
        int paper_width = getResources().getDimensionPixelSize(R.dimen.lock_paper_width);
        
        // shrink text that is wider than the paper, measured at the size set above, not the
        // last word's
        TextPaint paint = new TextPaint(question1Text.getPaint());
        paint.setTextSize(ques1Size);
        int textWidth = (int) paint.measureText(ques1);
        if (paper_width <= textWidth) {
        	// Example: size 60, text 900 wide and paper 600 give ratio 1.5 and a new size of 40
        	// pixels, so the word fits the paper width.
        	final float ratio = (float)textWidth / paper_width;
        	final float height = ques1Size / ratio;
        	runOnUiThread(new Runnable() {
				@Override
				public void run() {
					question1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, height);
				}
			});
        }
        if (meaning != null && (meaning != null && !meaning.trim().equals(""))) {
	        paint = new TextPaint(question2Text.getPaint());
	        paint.setTextSize(ques2Size);
	        textWidth = (int) paint.measureText(meaning);
	        if (paper_width <= textWidth) {
	        	final float ratio = (float) textWidth / paper_width;
	        	final float height = ques2Size / ratio;
	        	runOnUiThread(new Runnable() {
					@Override
					public void run() {
						question2Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, height);
					}
				});
	        }
        }
        
        // The progress bar is hidden only when no drawable was loaded; questionImage then keeps
        // its earlier drawable.
        runOnUiThread(new Runnable() {
			@Override
			public void run() {
				question1Text.setText(ques1);
		        question2Text.setText("[" + meaning + "]");
		        answer1Text.setText(results[0]);
		        answer2Text.setText(results[1]);
		        
		        progressBar.setVisibility(View.VISIBLE);
		        if (imageDrawable != null)
		        	questionImage.setImageDrawable(imageDrawable);
		        else
		        	progressBar.setVisibility(View.INVISIBLE);

		        questionImage.setVisibility(View.VISIBLE);
			}
		});
    }
	
    /**
     * ACTION_TIME_TICK is delivered once a minute and only to receivers registered at run time, so
     * the clock moves only while this registration lasts.
     */
    private void registerTimeReceiver() {
    	
    	timeReceiver = new TimeReceiver();
    	timeReceiver.setListener(new TimeReceiver.TimeListener() {

			@Override
			public void onDateTimeChanged(ProductInfo info) {
				// Ticks are ignored while the screen is off; onResume sets the hands again.
				if (LockState.screenOn == false) {
					return;
				}
				
				currentTime = info;
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (currentTime != null) {
							// Integer.parseInt throws NumberFormatException if these strings are
							// not numbers.
							int hour = Integer.parseInt(currentTime.getPrice());
							int minute = Integer.parseInt(currentTime.getCurrency());
		
							updateClockHands(hour, minute);
						}
					}
				});
			}

			@Override
			public void onDateStringChanged(String date) {
				
			}
    		
    	});

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);

        registerReceiver(timeReceiver, intentFilter);
    }

    /**
     * Called from both finish and onDestroy; the null check makes the second call do nothing.
     */
    private void unregisterTimeReceiver() {
    	if (timeReceiver == null) {
    		return;
    	}
    	
    	try {
    		// Unregistering a receiver that is not registered throws IllegalArgumentException, so
    		// timeReceiver is cleared once it is unregistered.
    		unregisterReceiver(timeReceiver);
    		timeReceiver = null;
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Gets the MediaLoader once; a failure is printed and leaves imageLoader null.
     */
    private void initImageLoader() {
    	if (imageLoader == null) {
    		try {
				imageLoader = MediaLoader.getInstance(this);
    		} catch (Exception ex) {
    			ex.printStackTrace();
    		}
    	}
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and menu keys are consumed so they cannot leave the lock screen.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
    
    /**
     * onUserLeaveHint fires when the user leaves by choice, such as with the home key; the
     * activity then closes if the screen is on.
     */
    @Override
	protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        
        if( LockState.screenOn ) {
        	finishOnce();
        }
	}
    
	@Override
	protected void onPause() {
		super.onPause();
		
		// After the user has moved past the first word, LoadTask runs again with the existing list
		// and shows items[0]; animating is cleared so touches work again.
		if (itemIndex != 0) {
			animating = false;
    		try {
	    		itemIndex = 0;
	    		
	        	new LoadTask().execute();
    		} catch (Exception ex) {
    			ex.printStackTrace();
    		}
		}
	}
	
	@Override
	protected void onResume() {
		
		hideSystemUi();
		
		// resetSlide clears direction only when the panel is off-centre. A side left set while the
		// panel sits at -screenWidth then ends the activity below.
		resetSlide();
		
		super.onResume();
		
		// TIME_TICK only arrives on minute boundaries, so the hands are set right away on each
		// resume.
		updateClock();
		
		if (direction == SlideDirection.left || direction == SlideDirection.right) {
			finishOnce();
		}
	}
	
	/**
	 * No item is handled here; every selection goes to the superclass.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        
        default:
            return super.onOptionsItemSelected(item);
        }
    }
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		
		// firstFocus makes the padding apply once, since each call adds to the current padding.
		if (hasFocus && firstFocus ) {
			firstFocus = false;
			applyStatusBarPadding();
		}
	}
	
	/**
	 * Places the correct answer and one of three wrong answers, chosen at random, in random slots:
	 * results[0] is the left text and results[1] the right. Sets startDirection, startLeft and
	 * correctAnswer to match.
	 */
	protected String[] pickChoices() {
    	String[] results = new String[2];
    	
    	String[] choices = {items.get(itemIndex).getQWrong1().trim(),items.get(itemIndex).getQWrong2().trim(),items.get(itemIndex).getQWrong3().trim()};
    	int rand = (int)(Math.random() * 3.0);
    	// This local int shadows the field direction, which this method leaves unchanged; a value
    	// of 1 puts the correct answer on the left.
    	int direction = (int) (Math.random() * 2.0);
    	if( direction == 1 ) {
        	startDirection = SlideDirection.left;
        	results[0] = items.get(itemIndex).getQCorrect().trim();
        	results[1] = choices[rand];
        	startLeft = true;
        	correctAnswer = results[0];
    	} else {
    		startDirection = SlideDirection.right;
        	results[1] = items.get(itemIndex).getQCorrect().trim();
        	results[0] = choices[rand];
        	startLeft = false;
        	correctAnswer = results[1];
    	}
    	
		return results;
	}

	/**
	 * Empty body, so the back button does nothing here.
	 */
	@Override
	public void onBackPressed() {
	}
}
