/*
 * Shows the bookmarked words as a list. A horizontal swipe on a row slides it aside to remove its
 * bookmark, with an undo button and a delayed reload. LoadTask fills the adapter in the background
 * and then attaches it. Each row's touch listener records which row was pressed, the gesture
 * detector's onScroll moves that row with the drag, and dispatchTouchEvent calls settleSwipe on
 * release to animate the row open or shut. Opening clears the bookmark at once and posts
 * reloadRunnable, which rereads the bookmarks, re-sorts and refreshes the list, or closes the
 * screen when none remain. A tap on a closed row returns its unit and content index to the caller,
 * and the menu toggles between bookmark-value and word order.
 */
package com.zalbetro.vocaicon_toeic.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbetro.common.DeviceCheck;
import com.zalbetro.common.TypefaceManager;
import com.zalbetro.vocaicon_toeic.config.Settings;
import com.zalbetro.vocaicon_toeic.database.VocaDatabase;
import com.zalbetro.vocaicon_toeic.preference.AppPreferences;
import com.zalbetro.vocaicon_toeic.model.WordItem;
import com.zalbetro.vocaicon_toeic.support.CustomScrollView;
import com.zalbetro.vocaicon_toeic.support.DownloadFiles;
import com.zalbetro.vocaicon_toeic.support.MediaLoader;
import com.zalbetro.vocaicon_toeic.support.TaskExecutor;
import com.zalbetro.vocaicon_toeic2.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class MyVocaActivity extends BaseActivity {

	/**
	 * The chosen order, read again by reloadRunnable. Each screen starts in the bookmark-value
	 * order, as sortMode does.
	 */
	public boolean sortByWord = true;
	private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
	private static final int tapTimeout = ViewConfiguration.getTapTimeout();
	
	private com.zalbetro.vocaicon_toeic.support.CustomScrollView listView;
	private VocaAdapter adapter;
	private ArrayList<WordItem> words;
	private VocaDatabase database;
	/**
	 * 0 selects bookmark-value order and 1 selects word order; onOptionsItemSelected flips it and
	 * derives sortByWord from it, and onCreateOptionsMenu picks its icon and label from it.
	 */
	private int sortMode = 0;
	private ProgressDialog progressDialog;
	private LayoutInflater inflater;

	private Button menuButton1;
	private Button menuButton2;

	/* Media */
	private MediaLoader imageLoader;
	/**
	 * Keyed by the cleaned file name with its image extension. It is read in getView and written
	 * in a runnable posted to the UI thread, so a file decoded once is shown from memory on later
	 * rows.
	 */
	private HashMap<String, Drawable> drawableCache;
	private TaskExecutor threadManager;
	private Toolbar toolbar;

	private float touchStartX = 0;
	private float downRawX = 0;
	
	private int touchHorizontal;
	private int touchVertical;
	private int minSwipeDistance;
	/**
	 * The csNum of the row that last got ACTION_DOWN while closed; settleSwipe clears and later
	 * restores the bookmark of this id.
	 */
	private int wordId; 
	/**
	 * Milliseconds from the press to the latest scroll event, set in onScroll; settleSwipe treats
	 * a press under 300 as a flick.
	 */
	private long touchDuration;
	/**
	 * The last per-event horizontal step from GestureDetector.onScroll (previous x minus current
	 * x), compared with minSwipeDistance; it is reset to 0 when a row settles.
	 */
	private int scrollDeltaX;
	/**
	 * Total horizontal drag since the press (current raw x minus down raw x), positive to the
	 * right. It becomes the row's left margin while dragging, and 0 means settleSwipe has nothing
	 * to do.
	 */
	private float swipeOffset;
	private float lastRawX = 0;
	
	private AppPreferences helper;
	
	/**
	 * Set on ACTION_DOWN only when the pressed row is closed, so an already open row neither
	 * follows the finger nor gets settled again.
	 */
	private View swipedView = null;
	private View pendingView = null;
	
	/**
	 * While true, reloadRunnable does nothing; the undo click holds it true only during its own
	 * steps.
	 */
	private boolean deleting = false;
	/**
	 * Set when a press lands on an open row or a swipe opens a row, so onSingleTapUp does not take
	 * that gesture as a word choice.
	 */
	private boolean ignoreTap = false;
	
	/**
	 * Posts and cancels reloadRunnable; every postDelayed of it follows a removeCallbacks, so at
	 * most one reload is pending.
	 */
	private static Handler handler = new Handler();
	
	private class ViewHolder {
		public TextView wordEn;
		public TextView wordKr;
		public TextView deleteText;
		public ImageView thumbnail;
		public RelativeLayout hiddenLayout;
		public RelativeLayout rootLayout;
	}
	
	private GestureDetector gestureDetector;

	private class VocaAdapter extends BaseAdapter {
		/**
		 * Cached by setItems. getCount reports this value, so the list sees a new size only after
		 * setItems.
		 */
		private int itemCount;

		/**
		 * Decoding runs on the executor, off the UI thread, and the cache write and background
		 * change are posted back to the UI thread. The result is cached by file name so later rows
		 * for the same image skip the load.
		 */
		private void loadThumbnail(final ImageView thumbnail,
				final int sectionNum, final String fileName) {
			final Thread task = new Thread(new Runnable() {
				@Override
				public void run() {
					int res = getResources().getDimensionPixelSize(
							R.dimen.main_content_imageview_size);
					final Drawable drawable = imageLoader.loadImage(sectionNum,
							fileName, res, res);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							drawableCache.put(fileName, drawable);
							// A reused row that now shows another word keeps its own image.
							if (!fileName.equals(thumbnail.getTag())) {
								return;
							}
							// setBackground exists from API 16 (Jelly Bean); older releases only
							// have setBackgroundDrawable.
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
								thumbnail.setBackground(drawable);
							} else {
								thumbnail.setBackgroundDrawable(drawable);
							}
						}
					});
				}
			});
			threadManager.execute(task);
		}

		public void setItems(ArrayList<WordItem> words) {
			// The list passed in replaces the activity's list by reference, so it becomes the one
			// getView and the sort menu read.
			MyVocaActivity.this.words = words;
			itemCount = MyVocaActivity.this.words.size();
		}

		public int getCount() {
			return itemCount;
		}

		/**
		 * getView reads words by position directly, and these two return placeholders.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Recycled rows come back in whatever state a swipe left them, so each bind first hides
		 * the delete layer and zeroes the margins, then binds the image, the texts and the touch
		 * listener.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;

			// A new row inflates the layout and keeps its views and typefaces in a ViewHolder
			// stored as the row's tag; a reused row takes the holder from that tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.myvoca_listview_item, parent, false);
				holder.hiddenLayout = (RelativeLayout) convertView.findViewById(R.id.myavoca_listview_item_hidden);
				holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rootView);

				holder.thumbnail = (ImageView) convertView.findViewById(R.id.myvoca_listview_item_imageview);
				holder.wordEn = (TextView) convertView
						.findViewById(R.id.myvoca_listview_item_word_en);
				holder.wordEn.setIncludeFontPadding(false);
				holder.wordEn.setTypeface(TypefaceManager.getInstance(MyVocaActivity.this).getDinBold());
				holder.wordKr = (TextView) convertView.findViewById(R.id.myvoca_listview_item_word_kr);
				holder.wordKr.setIncludeFontPadding(false);
				holder.wordKr.setTypeface(TypefaceManager.getInstance(MyVocaActivity.this).getYunGothic540());
				
				holder.deleteText = (TextView) convertView.findViewById(R.id.myvoca_deleteTextView);
				holder.deleteText.setIncludeFontPadding(false);
				holder.deleteText.setTypeface(TypefaceManager.getInstance(MyVocaActivity.this).getYunGothic540());
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			/* 화면 밖으로 숨기기 */
			holder.hiddenLayout.setVisibility(View.INVISIBLE);
			
			/* 원래 화면 위치로 되돌리기 */
			RelativeLayout.LayoutParams rootParams = (RelativeLayout.LayoutParams) holder.rootLayout.getLayoutParams();
			rootParams.leftMargin = 0;
			rootParams.rightMargin = 0;
			holder.rootLayout.setLayoutParams(rootParams);
			
			/* Icon */
			final int sectionNum = words.get(position).getScNum();
			String fileName = words.get(position).getFileName();
			// Tabs and outer spaces are stripped so the cache key and the load request use the
			// same name; a null name skips this and reaches withImageExtension as null.
			if (fileName != null) {
				fileName = fileName.replace("\t", "");
				fileName = fileName.trim();
			}

			fileName = DownloadFiles.withImageExtension(fileName);

			Drawable d = drawableCache.get(fileName);
			// The tag is set before any load starts so the posted result can check that this
			// ImageView still belongs to the same file.
			holder.thumbnail.setTag(fileName);
			if (d == null) {
				// Clearing the background keeps a recycled row from showing the previous word's
				// image until its own load finishes.
				holder.thumbnail.setBackgroundResource(0);
				loadThumbnail(holder.thumbnail, sectionNum, fileName);
			} else {
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
					holder.thumbnail.setBackground(d);
				} else {
					holder.thumbnail.setBackgroundDrawable(d);
				}
			}

			String enTrimmed = words.get(position).getWordEn1();
			if (enTrimmed != null) {
				enTrimmed = enTrimmed.trim();
			}
			String krTrimmed = words.get(position).getWordKr1();
			if (krTrimmed != null) {
				krTrimmed = krTrimmed.trim();
			}

			holder.wordEn.setText(enTrimmed);
			holder.wordKr.setText(krTrimmed);

			int pos = words.get(position).getCsNum();
			int unitNum2 = words.get(position).getUnitNum();
			int contentNum2 = words.get(position).getCsSubNumber();
			String posTrimmed = "Section " + sectionNum + " Day " + unitNum2
					+ " Content " + contentNum2;
			convertView.setClickable(true);
			// A new listener is attached on every bind because it captures this position.
			convertView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View swipedView_, MotionEvent event) {
					int currentAction = event.getActionMasked() & MotionEvent.ACTION_MASK;
					Log.i("vocaicon_debug", "action = " + currentAction);
					switch (currentAction) {
					// Only the press is handled, and the method returns false so the touch is not
					// consumed here.
					case MotionEvent.ACTION_DOWN: {
						swipedView = null;
						boolean openedAlready = false;
						// A row counts as open if its content is shifted (nonzero left margin) or
						// its delete layer is visible.
						if (swipedView_ != null) {
							RelativeLayout swipeRootLayout = (RelativeLayout) swipedView_.findViewById(R.id.rootView);
							RelativeLayout.LayoutParams swipedRootViewParams = (RelativeLayout.LayoutParams) swipeRootLayout.getLayoutParams();
							if (swipedRootViewParams.leftMargin != 0) {
								openedAlready = true;
							}
							RelativeLayout swipeHiddenLayout = (RelativeLayout) swipedView_.findViewById(R.id.myavoca_listview_item_hidden);
							if (swipeHiddenLayout.getVisibility() == View.VISIBLE) {
								openedAlready = true;
							}
						}

						// For a closed row, the row and the word's ids are recorded for the coming
						// scroll, settle and tap. For an open row, swipedView stays null and the
						// tap is suppressed.
						if (openedAlready == false) {
							swipedView = swipedView_;
							wordId = words.get(position).getCsNum();
							unitNum = words.get(position).getUnitNum();
							contentNum = words.get(position).getCsSubNumber();
							ignoreTap = false;
							return false;
						} else {
							if (openedAlready == true) {
								ignoreTap = true;
							}
						}
					}
						break;
					default:
						break;
					}
					return false;
				}
			});
			return convertView;
		}
	}
	// VocaAdapter

	private class LoadTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Runs on a background thread and loads the bookmarked words.
		 * 
		 * @return true if bookmarked words were found, false otherwise.
		 */
		protected Boolean loadWordsInBackground(Void... nothing) {
			boolean result = false;
			// The media loader and its expansion files are opened off the UI thread before
			// onPostExecute attaches the adapter, and so before any row asks loadThumbnail for an
			// image.
			MyVocaActivity.this.imageLoader = MediaLoader.getInstance(MyVocaActivity.this);
			imageLoader.openExpansionFiles();
			ArrayList<WordItem> items = database.getBookmarked();
			if (items != null && items.size() > 0) {
				// The first order is by bookmark value, highest first, the order sortMode 0 stands
				// for.
				Collections.sort(items, MyVocaActivity.timeComparator);
				// The items are set here on the background thread, before onPostExecute attaches
				// the adapter.
				adapter.setItems(items);
				result = true;
			} else {
				// With no bookmarks the screen closes on the UI thread after a toast, and the
				// false result keeps the adapter detached.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						Toast toast = Toast.makeText(MyVocaActivity.this,
								getString(R.string.main_no_myvoca_finish),
								Toast.LENGTH_SHORT);
						toast.show();
						MyVocaActivity.this.finish();
					}
				});
				result = false;
			}
			return result;
		}

		/**
		 * Attaches the adapter to the list if words were loaded and
		 * dismisses the progress dialog.
		 * 
		 * @param result
		 *            whether or not the words were loaded.
		 */
		protected void showResult(Boolean result) {
			if (result == true) {
				listView.setAdapter(adapter);
			}
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

		/* Android callback methods */

		@Override
		protected Boolean doInBackground(Void... params) {
			return loadWordsInBackground(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			showResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is built once and reused; setCancelable(false) keeps it up until
			// showResult or the empty-list path dismisses it.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(MyVocaActivity.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCancelable(false);
				String msg = getResources().getString(R.string.comm_progressdialog_msg_loading);
				progressDialog.setMessage( msg);
			}
			progressDialog.show();
		}
	}

	/**
	 * Each call starts a new LoadTask because an AsyncTask instance can execute only once. An
	 * exception while starting is printed and the dialog is dismissed.
	 */
	private void loadWords() {
		try {
			new LoadTask().execute();
		} catch (Exception e) {
			e.printStackTrace();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Carries undo data on the delete button. settleSwipe builds it as new DeleteTag(previous
	 * bookmark, word id), so getWordId returns the previous bookmark value and getPosition returns
	 * the word id.
	 */
	private class DeleteTag {
		private int wordId;
		private int position;
		private DeleteTag(int wordId_, int position_) {
			this.wordId = wordId_;
			this.position = position_;
		}
		public int getWordId() { return this.wordId; }
		public int getPosition() { return this.position; }
	}
	
	private void openMyVocaMain() {
		// Marks the next main screen as shuffled, while the tap path in onSingleTapUp sets it
		// false instead.
		Settings.isShuffled = true;
		try {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("mode_main", "myvoca");
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openOneMinTest() {
		Intent i = new Intent(this, com.zalbetro.vocaicon_toeic.activity.OneMinTest.class);
		i.putExtra("quiz_unit", -2);
		startActivity(i);
	}

	private View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.myvoca_menu_button1) {
				if (database == null) {
					return;
				}
				// Both buttons reread the bookmark count from the database, so words cleared by a
				// swipe are counted too. When none remain they show a toast instead of navigating.
				int myVocaCount = database.getBookmarked().size();
				if (myVocaCount == 0) {
					// onClick already runs on the UI thread, where runOnUiThread runs the toast at
					// once.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								Toast toast = Toast.makeText(
										MyVocaActivity.this, getString(R.string.no_data_bookmark),
										Toast.LENGTH_SHORT);
								toast.show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					return;
				}
				openMyVocaMain();
			} else if (id == R.id.myvoca_menu_button2) {
				if (database == null) {
					return;
				}
				int myVocaCount = database.getBookmarked().size();
				if (myVocaCount == 0) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								Toast toast = Toast.makeText(
										MyVocaActivity.this, getString(R.string.no_data_bookmark),
										Toast.LENGTH_SHORT);
								toast.show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					return;
				} 
				openOneMinTest();
			}
		}
	};

	/**
	 * The activity sees each touch before the list does, so a swipe ends here on ACTION_UP or
	 * ACTION_CANCEL whether or not a child consumes the event; the call to super keeps delivery
	 * unchanged.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			Log.i("vocaicon_debug", "QQQ activity Action Down");
		}
			break;
		case MotionEvent.ACTION_UP: {
			Log.i("vocaicon_debug", "QQQ activity Action Up");
			settleSwipe();
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			Log.i("vocaicon_debug", "QQQ activity Action Move");
		}
			break;
		case MotionEvent.ACTION_CANCEL: {
			Log.i("vocaicon_debug", "QQQ activity Action cancel");
			settleSwipe();
		}
			break;
		}
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * Turns off the exit animation and cancels a pending reload, which would otherwise reread the
	 * database and refresh the adapter after the screen has closed.
	 */
	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(0, 0);
		handler.removeCallbacks(reloadRunnable);
	}
	
	/**
	 * Finishes a swipe: either slides the row open to show the delete button
	 * (removing the bookmark) or slides it back to its resting position.
	 */
	public void settleSwipe() {
		Thread thread;
		// Returns at once when no closed row was pressed or when the finger never moved it.
		if (swipedView == null) {
			return;
		}
		if (swipeOffset == 0) {
			return;
		} else {
			// Fixed copies for the animation, since swipeOffset and swipedView change with the
			// next touch.
			final float swipe = swipeOffset;
			final View row = swipedView;
			pendingView = swipedView;
			// This is the distance still to travel to the fully open offset. With
			// Settings.screenWidth 400 and a 150 px drag, 250 px remain; a step of 5 then
			// gives 50 animation frames.
			final int remaining = (int) (Settings.screenWidth - Math.abs(swipe));
			final int absSwipe = (int) Math.abs(swipe);
			
			// The row opens on a quick flick (last scroll step over minSwipeDistance with the
			// press under 300 ms) or on a drag past a quarter of Settings.screenWidth. For
			// example, with 400 the drag must exceed 100 px; anything shorter slides back closed.
			if ((Math.abs(scrollDeltaX) > minSwipeDistance && touchDuration < 300) 
					|| Math.abs(swipe) > Settings.screenWidth / 4) {
				// Opening also blocks the tap that ends this gesture.
				ignoreTap = true;
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						// Pixels moved per frame: the screen density rounded down, at least 1, and
						// doubled on tablets.
						int step = Math.max(1, (int) Settings.density);
						if (DeviceCheck.isTablet(MyVocaActivity.this))
							step *= 2;
						final int remaining2 = remaining;
						final float stepSize = step;
						// With 250 px remaining and density 2 on a phone, the step is 2 and there
						// are 125 frames.
						final int steps = (int) Math.abs(remaining2 / stepSize);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The bookmark is cleared as soon as the row starts opening, and
								// its old value is kept in the DeleteTag for the button's undo.
								int prevBookmarkVal = database.getBookmark(wordId);
								database.setBookmark(0, wordId);
								DeleteTag deleteTag = new DeleteTag(prevBookmarkVal, wordId);
								final RelativeLayout hiddenLayout = (RelativeLayout) row.findViewById(R.id.myavoca_listview_item_hidden);
								Button button = (Button) hiddenLayout.findViewById(R.id.myvoca_deleteButton);
								button.setTag(deleteTag);

								button.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										deleting = true;
										// The undo restores the saved bookmark, hides the delete
										// layer, snaps the row back and schedules a fresh reload.
										handler.removeCallbacks(reloadRunnable);
										hiddenLayout.setVisibility(View.INVISIBLE);
										DeleteTag tag = (DeleteTag) view.getTag();
										int prevBookmarkVal = tag.getPosition();
										// Calls setBookmark(previous value, word id), the same
										// argument order as the call that cleared it.
										database.setBookmark(tag.getWordId(), prevBookmarkVal);
										RelativeLayout relativeLayout = (RelativeLayout) row.findViewById(R.id.rootView); // 아이템
										RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
										params.leftMargin = 0;
										params.rightMargin = 0;
										relativeLayout.setLayoutParams(params);
										deleting = false;
										handler.postDelayed(reloadRunnable, hideDelayMs);
									}
								});
								// After hideDelayMs the reload drops the cleared word from the
								// list unless the delete button is pressed first.
								handler.removeCallbacks(reloadRunnable);
								deleting = false;
								handler.postDelayed(reloadRunnable, hideDelayMs);
								// With no frames to run, the row jumps straight to the fully open
								// offset of Settings.screenWidth and shows its delete layer.
								if (steps <= 0) {
									row.post(new Runnable() {
										@Override
										public void run() {
											swipeOffset = 0;
											scrollDeltaX = 0;
											RelativeLayout hiddenLayout = (RelativeLayout) row.findViewById(R.id.myavoca_listview_item_hidden);
											hiddenLayout.setVisibility(View.VISIBLE);
											RelativeLayout relativeLayout = (RelativeLayout) row.findViewById(R.id.rootView); // 아이템
											RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
											params.leftMargin = Settings.screenWidth;
											params.rightMargin = -Settings.screenWidth;
											relativeLayout.setLayoutParams(params);
										}
									});
									return;
								}
								
								// Frame i is posted i milliseconds later, so the slide lasts about
								// as many milliseconds as there are frames.
								for (int i = 0; i < steps; i++) {
									final int j = i;
									row.postDelayed(new Runnable() {
										@Override
										public void run() {
											RelativeLayout relativeLayout = (RelativeLayout) row.findViewById(R.id.rootView);
											RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
											// The last frame clears the drag state and reveals the
											// delete layer.
											if (j == steps - 1) {
												swipeOffset = 0;
												scrollDeltaX = 0;
												RelativeLayout hiddenLayout = (RelativeLayout) row.findViewById(R.id.myavoca_listview_item_hidden);
												hiddenLayout.setVisibility(View.VISIBLE);
											}
											// With swipe 150, step 2 and remaining 250, frame 10
											// uses curVal 20 for a left margin of 170. The last
											// frame uses 250 for a margin of 400, which equals
											// Settings.screenWidth.
											int curVal = j == steps - 1 ? remaining2 : (int) (j * stepSize);
											if (swipe > 0) {
												// Opening moves further out in the drag's direction
												// by curVal on each frame, the last one reaching the
												// fully open offset; the margins stay mirrored so the
												// row keeps its width while shifted.
												params.leftMargin = (int) Math.abs(swipe + curVal);
												params.rightMargin = -params.leftMargin;
											} else if (swipe < 0) {
												// For a left drag, a swipe of -150 with curVal 20
												// gives value 170, so the row sits at left margin
												// -170.
												int value = (int) Math.abs(swipe - curVal);
												params.leftMargin = -value;
												params.rightMargin = value;
											}
											relativeLayout.setLayoutParams(params);
										}
									}, i);
								}
							}
						});
					}
				});
			} else {
				thread = new Thread(new Runnable() {
					@Override
					public void run() {
						int step = Math.max(1, (int) Settings.density);
						if (DeviceCheck.isTablet(MyVocaActivity.this)) {
							step *= 2;
						}
						final int loadMoveDeltaX = step;
						final int converterAbsSwipe = absSwipe;
						// Closing runs one frame per step of the drag. A drag of -60 with step 3
						// gives 20 frames.
						final int steps = converterAbsSwipe / loadMoveDeltaX;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A drag shorter than one step snaps back in a single post that
								// also clears the drag state.
								if (steps <= 0) {
									row.post(new Runnable() {
										@Override
										public void run() {
											RelativeLayout relativeLayout = (RelativeLayout) row.findViewById(R.id.rootView);
											RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
											params.leftMargin = 0;
											params.rightMargin = 0;
											relativeLayout.setLayoutParams(params);
											swipeOffset = 0;
											scrollDeltaX = 0;
										}
									});
								}
								for (int i = 0; i < steps; i++) {
									final int j = i;
									row.postDelayed(new Runnable() {
										@Override
										public void run() {
											RelativeLayout relativeLayout = (RelativeLayout) row.findViewById(R.id.rootView);
											RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
											// Each frame pulls the offset toward zero by step
											// times j. With swipe -60 and step 3, frame 5 gives
											// value 45 and a left margin of -45.
											int curVal = loadMoveDeltaX * j;
											if (swipe > 0) {
												params.leftMargin = (int) Math.abs(swipe - curVal);
												params.rightMargin = -params.leftMargin;
											} else if (swipe < 0) {
												int value = (int) Math.abs(swipe + curVal);
												params.leftMargin = -value;
												params.rightMargin = value;
											}
											// The last frame forces both margins to 0 so rounding
											// cannot leave the row slightly shifted.
											if (j == steps - 1) {
												params.leftMargin = 0;
												params.rightMargin = 0;
											}
											relativeLayout.setLayoutParams(params);
										}
									}, i);
									// The drag state is cleared 3 ms after the last frame's delay,
									// once the row is back.
									if (i == steps - 1) {
										row.postDelayed(new Runnable() {
											@Override
											public void run() {
												swipeOffset = 0;
												scrollDeltaX = 0;
											}
										}, i + 3);
									}
								}
							}
						});
					}
				});
			}
		}
		// The thread only works out the step and frame count; the view, margin and database
		// changes run on the UI thread.
		thread.start();
	}

	private int contentNum;
	private int unitNum;
	
	/**
	 * Orders by bookmark value, highest first: values 5, 9, 2 sort to 9, 5, 2. Equal values keep
	 * their order because Collections.sort is stable.
	 */
	public static Comparator<WordItem> timeComparator = new Comparator<WordItem>() {
		public int compare(WordItem word1, WordItem word2) {
			int bm1 = word1.getBookmark();
			int bm2 = word2.getBookmark();
			if (bm1 < bm2) {
				return 1;
			} else if (bm1 == bm2) {
				return 0;
			}
			return -1;
		}
	};
	
	/**
	 * Compares trimmed English words ignoring case, so "apple" comes before "Banana".
	 */
	public static Comparator<WordItem> wordComparator = new Comparator<WordItem>() {
		public int compare(WordItem word1, WordItem word2) {
			String warrantName1 = word1.getWordEn1().trim();
			String warrantName2 = word2.getWordEn1().trim();
			return warrantName1.compareToIgnoreCase(warrantName2);
		}
	};

	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * Delay in milliseconds before reloadRunnable refreshes the list after a row opens or after an
	 * undo.
	 */
	private final int hideDelayMs = 1800;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_voca);
		toolbar = (Toolbar) findViewById(R.id.myvoca_toolbar);
		toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_background));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setHomeAsUpIndicator(
				R.drawable.btn_prev);

		RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.actionbar_custom_title, null, false);
		// The title view is given a width of Settings.screenWidth, the same value a row uses
		// as its fully open offset.
		view.setLayoutParams(new ViewGroup.LayoutParams(Settings.screenWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		menuButton1 = (Button) findViewById(R.id.myvoca_menu_button1);
		menuButton2 = (Button) findViewById(R.id.myvoca_menu_button2);
		
		menuButton1.setTypeface(TypefaceManager.getInstance(this).getRobotoBold());
		menuButton2.setTypeface(TypefaceManager.getInstance(this).getRobotoBold());
		int color = 0;
		if (Settings.currentEdition == Settings.Edition.toeic) {
			color = getResources().getColor(R.color.button_myvoca_toeic);
		} else if (Settings.currentEdition == Settings.Edition.middle) {
			color = getResources().getColor(R.color.button_myvoca_middle);
		} else {
			color = getResources().getColor(R.color.button_myvoca_high);
		}
		menuButton1.setTextColor(color);
		menuButton2.setTextColor(color);
		menuButton1.setOnClickListener(menuClickListener);
		menuButton2.setOnClickListener(menuClickListener);

		TextView mTitleTextView = (TextView) view.findViewById(R.id.actionbar_custom_title);
		mTitleTextView.setTextColor(Settings.subTextColor);
		mTitleTextView.setText("MY VOCA" + "\t\t");
		mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimensionPixelSize(R.dimen.settings_actionbar_textsize));
		mTitleTextView.setTypeface(TypefaceManager.getInstance(this).getRobotoBold());
		mTitleTextView.setIncludeFontPadding(false);
		getSupportActionBar().setCustomView(view);
		Settings.needsRestart = true;
		
		// These pixel sizes set the list's touch slop and minSwipeDistance, the flick threshold
		// that settleSwipe checks.
		touchHorizontal = getResources().getDimensionPixelOffset(R.dimen.myvoca_touch_horizontal);
		touchVertical = getResources().getDimensionPixelOffset(R.dimen.myvoca_touch_vertical);
		minSwipeDistance = getResources().getDimensionPixelOffset(R.dimen.myvoca_touch_min_distance);
		
		database = VocaDatabase.getInstance(this, null, false);
		listView = (CustomScrollView) findViewById(R.id.myvoca_listview);
		listView.setSlop(touchHorizontal, touchVertical);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// We do not use the scroll events at present.
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// We do not use the scroll events at present.
			}
		});

		inflater = getLayoutInflater();
		// The adapter, the cache and the executor must exist before loadWords at the end, because
		// LoadTask calls adapter.setItems and the rows then use the cache and the executor.
		adapter = new VocaAdapter();
		drawableCache = new HashMap<String, Drawable>();

		threadManager = TaskExecutor.getInstance(this);
		
		helper = new AppPreferences(this);
		
		gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
			
			@Override
			public boolean onSingleTapUp(MotionEvent event) {
				Log.i("vocaicon_debug", "G_onSingleTap donotClick = " + ignoreTap);
				/* 열려있을 떄 */
				if (ignoreTap == true) {
					return false;
				}
				if (contentNum <= 0) {
					return false;
				}
				Log.i("vocaicon_debug", "G_onSingleTap csSubNum_ = " + contentNum);
				Intent intent = MyVocaActivity.this.getIntent();
				if (intent != null) {
					// contentNum is passed back 1 lower, so content 3 returns index 2. Rows with
					// contentNum 0 or less return false without closing.
					final int myvoca_mainContentNum = contentNum - 1;
					intent.putExtra("myvoca_unitNum", unitNum);
					intent.putExtra("myvoca_mainContentNum", myvoca_mainContentNum);
					Settings.isShuffled = false;
					// Result code 7979 carries unitNum and the index in this screen's launching
					// intent, and finish then closes the screen.
					MyVocaActivity.this.setResult(7979, intent);
				}
				finish();
				return false;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
				// These three fields are refreshed on every scroll event and read by settleSwipe
				// on release.
				touchDuration = e2.getEventTime() - e2.getDownTime();
				scrollDeltaX = (int) distanceX;
				lastRawX = e1.getRawX();
				
				swipeOffset = e2.getRawX() - e1.getRawX();
				if (swipedView != null) {
					// The posted change reads swipeOffset when it runs. The left and right margins
					// move together with opposite signs, so the row shifts without changing width.
					swipedView.post(new Runnable() {
						@Override
						public void run() {
							RelativeLayout relativeLayout = (RelativeLayout) swipedView.findViewById(R.id.rootView); // 아이템
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
							params.leftMargin = (int) swipeOffset;
							params.rightMargin = -(int) swipeOffset;
							relativeLayout.setLayoutParams(params);
						}
					});
				}
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
				
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				Log.i("vocaicon_debug", "G_onFling");
				return false;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				Log.i("vocaicon_debug", "G_onDownl");
				downRawX = e.getRawX();
				return false;
			}

			
		});
		listView.setGestureDetector(gestureDetector);
		loadWords();
	}

	/**
	 * Rereads the bookmarks, sorts them in the chosen order and refreshes the adapter; when none
	 * remain it shows a toast and closes the screen.
	 */
	Runnable reloadRunnable = new Runnable() {
		public void run() {
			if (deleting == false) {
				deleting = false;
				if (adapter != null) {
					ArrayList<WordItem> contents = database.getBookmarked();
					if (contents == null || (contents != null && contents.size() <= 0)) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								Toast toast = Toast.makeText(MyVocaActivity.this,
										getString(R.string.main_no_myvoca_finish),
										Toast.LENGTH_SHORT);
								toast.show();
								finish();
							}
						});
					}
					// sortByWord true selects the bookmark-value comparator, matching sortMode 0.
					Collections.sort(contents, sortByWord ? timeComparator : wordComparator);
					adapter.setItems(contents);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_my_voca, menu);
		MenuItem item = menu.findItem(R.id.action_myvoca_sort);
		int txt = 0;
		// The icon and label name the order the next press switches to, so in bookmark-value order
		// the word-order action is shown.
		if (sortMode == 0) {
			txt = R.string.action_myvoca_sort_word;
			item.setIcon(R.drawable.btn_abc);
		} else {
			txt = R.string.action_myvoca_sort_time;
			item.setIcon(R.drawable.btn_time);
		}
		String actionText = getString(txt);
		item.setTitle(actionText);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_myvoca_sort) {
			int txt = 0;
			if (sortMode == 0) {
				sortMode = 1;
				item.setIcon(R.drawable.btn_time);
				txt = R.string.action_myvoca_sort_time;				
			} else {
				sortMode = 0;
				item.setIcon(R.drawable.btn_abc);
				txt = R.string.action_myvoca_sort_word;
			}
			String actionText = getString(txt);
			item.setTitle(actionText);
			sortByWord = sortMode == 0 ? true : false;
			// The current list is sorted in place and handed back to setItems, so this toggle
			// reads nothing from the database.
			Collections.sort(words, sortByWord ? timeComparator : wordComparator);
			if (adapter != null) {
				adapter.setItems(words);
				adapter.notifyDataSetChanged();
			}
			return true;
		} else if (id == android.R.id.home) {
			Log.i("vocaicon_debug", "android.R.id.home");
			this.finish();
		} else if (id == R.id.home) {
			this.finish();
		} else if (id == R.id.home) {
			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
