/*
 * Exercises the bookmark list screen: bookmarks are written straight to the database, the screen
 * is opened with an intent, and rows are read back through the adapter or touched with synthetic
 * finger gestures. The list is ordered by bookmark value, highest first, until the sort menu
 * reorders it by word. Tests also follow the intents the screen starts and the result it hands
 * back to the study screen.
 */
package com.zalbetro.vocaicon_toeic.activity;

import static com.zalbetro.vocaicon_toeic.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbetro.vocaicon_toeic.TestSupport;
import com.zalbetro.vocaicon_toeic.database.VocaDatabase;
import com.zalbetro.vocaicon_toeic2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyVocaActivityTest {
	private Context context;
	private VocaDatabase db;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		context = RuntimeEnvironment.getApplication();
		db = VocaDatabase.getInstance(context, null, false);
		TestSupport.screenMetrics(context);
		TestSupport.download(context, "voca1.zip");
	}

	/**
	 * Waits until rows are laid out or the screen has finished, because with no bookmarks it
	 * closes instead of showing rows.
	 */
	private MyVocaActivity open(Intent intent) {
		MyVocaActivity screen = Robolectric.buildActivity(MyVocaActivity.class, intent).setup().get();
		waitFor(() -> ((ListView) screen.findViewById(R.id.myvoca_listview)).getChildCount() > 0 || screen.isFinishing());
		return screen;
	}

	/**
	 * Builds every row through the adapter rather than reading laid-out children, so words below
	 * the visible area are counted too.
	 */
	private static List<String> listed(MyVocaActivity screen) {
		ListView list = screen.findViewById(R.id.myvoca_listview);
		List<String> words = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			words.add(((TextView) row.findViewById(R.id.myvoca_listview_item_word_en)).getText().toString());
		}
		return words;
	}

	/** Touches the first row from x to toX, in steps, the way a finger does. */
	private static void touchFirstRow(MyVocaActivity screen, int x, int toX) {
		View row = ((ListView) screen.findViewById(R.id.myvoca_listview)).getChildAt(0);
		int[] at = new int[2];
		row.getLocationInWindow(at);
		// The gesture runs along the vertical middle of the first row, in window coordinates.
		int y = at[1] + row.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Sends up to four moves spread evenly over the distance; from 20 to 220 they land at 70,
		// 120, 170 and 220. When x equals toX no move is sent, so the gesture is a plain tap.
		for (int i = 1; i <= 4 && x != toX; i++) {
			screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + (toX - x) * i / 4, y, 0));
		}
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
	}

	@Test
	public void listsSortsAndUnmarksBookmarkedWords() {
		// setBookmark takes the value first and the word number second. Values 300, 200 and 100
		// give the order refund, budget, warranty.
		db.setBookmark(300, 16);
		db.setBookmark(200, 5);
		db.setBookmark(100, 20);
		MyVocaActivity screen = open(new Intent());
		assertEquals(List.of("refund", "budget", "warranty"), listed(screen));
		shadowOf(screen).clickMenuItem(R.id.action_myvoca_sort);
		assertEquals(List.of("budget", "refund", "warranty"), listed(screen));

		// A rightward drag on the first row, budget (word 5), clears its bookmark and reveals the
		// hidden strip. The strip's delete button then writes the earlier value 200 back.
		touchFirstRow(screen, 20, 220);
		waitFor(() -> db.getBookmark(5) == 0);
		View row = ((ListView) screen.findViewById(R.id.myvoca_listview)).getChildAt(0);
		waitFor(() -> row.findViewById(R.id.myavoca_listview_item_hidden).getVisibility() == View.VISIBLE);
		row.findViewById(R.id.myvoca_deleteButton).performClick();
		assertEquals(200, db.getBookmark(5));

		// The first menu button opens the study screen in myvoca mode; the second opens the quiz
		// with quiz_unit -2.
		screen.findViewById(R.id.myvoca_menu_button1).performClick();
		Intent study = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), study.getComponent().getClassName());
		assertEquals("myvoca", study.getStringExtra("mode_main"));
		screen.findViewById(R.id.myvoca_menu_button2).performClick();
		Intent quiz = shadowOf(screen).getNextStartedActivity();
		assertEquals(OneMinTest.class.getName(), quiz.getComponent().getClassName());
		assertEquals(-2, quiz.getIntExtra("quiz_unit", 0));
	}

	@Test
	public void aReusedRowDropsTheImageOfItsEarlierWord() {
		db.setBookmark(200, 16);
		db.setBookmark(100, 21);
		MyVocaActivity screen = open(new Intent());
		ListView list = screen.findViewById(R.id.myvoca_listview);
		View row = list.getAdapter().getView(0, null, list);
		ImageView thumbnail = row.findViewById(R.id.myvoca_listview_item_imageview);
		// The thumbnail must load first. That way the null afterwards shows the row was cleared
		// when it was passed back as the reused view for word 21, not that it never had an image.
		waitFor(() -> thumbnail.getBackground() != null);
		list.getAdapter().getView(1, row, list);
		assertNull(thumbnail.getBackground());
	}

	@Test
	public void aTappedWordOpensInTheStudyScreen() {
		// Word 11 is expand. The screen is opened with the exact intent the study screen started
		// for a result.
		db.setBookmark(100, 11);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		shadowOf(main).clickMenuItem(R.id.action_myvoca);
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		MyVocaActivity screen = open(request);
		// Equal start and end x make this a tap, which closes the screen with result code 7979.
		// Passing that result back makes the study screen show the tapped word.
		touchFirstRow(screen, 100, 100);
		waitFor(screen::isFinishing);
		assertEquals(7979, shadowOf(screen).getResultCode());
		shadowOf(main).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertEquals("expand", MainActivityTest.shownWord(main));
	}

	@Test
	public void withoutBookmarksItCloses() {
		// No bookmarks exist, so opening finishes at once with a toast and a cancelled result.
		MyVocaActivity screen = open(new Intent());
		assertTrue(screen.isFinishing());
		assertEquals(context.getString(R.string.main_no_myvoca_finish), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}
}
