/*
 * Drives the study screen through Robolectric against a freshly reset database and preferences,
 * with the first word pack downloaded before each test. Tests read the shown word from the first
 * text view of the English line, swipe to move on, and tap answer buttons by their labels. They
 * then check both what the screen shows and what the database stored. The tests rely on a fixed
 * word order: unit 2 starts budget, candidate, commute, so a stored position of 1 shows candidate.
 */
package com.zalbetro.vocaicon_toeic.activity;

import static com.zalbetro.vocaicon_toeic.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbetro.vocaicon_toeic.TestSupport;
import com.zalbetro.vocaicon_toeic.database.VocaDatabase;
import com.zalbetro.vocaicon_toeic.model.WordItem;
import com.zalbetro.vocaicon_toeic.preference.AppPreferences;
import com.zalbetro.vocaicon_toeic.support.CustomDrawerLayout;
import com.zalbetro.vocaicon_toeic2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private Context context;
	private VocaDatabase db;
	private AppPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// Reset runs before anything reads the database or preferences, so each test starts from
		// the same stored state.
		TestSupport.reset();
		context = RuntimeEnvironment.getApplication();
		// Opened with no navigator and false as the last argument, the same way the database tests
		// open it for a first run without an update.
		db = VocaDatabase.getInstance(context, null, false);
		prefs = new AppPreferences(context);
		TestSupport.screenMetrics(context);
		// Downloaded in setup so every test finds the pack already present when the activity
		// starts.
		TestSupport.download(context, "voca1.zip");
	}

	/**
	 * Package-private so MyVocaActivityTest can reuse it; the trim keeps the comparison to the
	 * bare word.
	 */
	static String shownWord(MainActivity main) {
		LinearLayout en = main.findViewById(R.id.content_text_textLinearLayout1);
		return ((TextView) en.getChildAt(0)).getText().toString().trim();
	}

	/**
	 * A drag from x 250 to 50 along y 400 over 20 ms. All three events share the same down time,
	 * so they form one gesture.
	 */
	private static void swipeLeft(MainActivity main) {
		long t = SystemClock.uptimeMillis();
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 400, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 400, 0));
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	/**
	 * Looking the button up by label keeps the test independent of button order. The
	 * AssertionError fails the test and names the missing label.
	 */
	private static Button choice(MainActivity main, String text) {
		LinearLayout buttons = main.findViewById(R.id.content_extra_buttonLinearLayout);
		for (int i = 0; i < buttons.getChildCount(); i++) {
			Button button = (Button) buttons.getChildAt(i);
			if (button.getText().toString().equals(text)) {
				return button;
			}
		}
		throw new AssertionError("no choice " + text);
	}

	@Test
	public void studiesTheStoredDayWordByWord() {
		// Position 1 of unit 2 is stored, so the screen opens on the second word of that day.
		prefs.setUnitNum(2);
		db.setContentsNumber(2, 1);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals("candidate", shownWord(main));

		// The swipe advances one word and saves the new position, 2, back to the unit.
		swipeLeft(main);
		assertEquals("commute", shownWord(main));
		assertEquals(2, db.getUnit(2).getContentsNumber());

		// Index 2 is the word now shown, commute.
		WordItem word = db.getContentsByUnit(2).get(2);
		Button bookmark = main.findViewById(R.id.content_exta2_bookmarkButton);
		// Bookmarking stores a nonzero value and swaps the background to the checked drawable. A
		// second tap stores 0, which means unmarked.
		bookmark.performClick();
		assertNotEquals(0, db.getBookmark(word.getCsNum()));
		assertEquals(R.drawable.check_on, shadowOf(bookmark.getBackground()).getCreatedFromResId());
		bookmark.performClick();
		assertEquals(0, db.getBookmark(word.getCsNum()));

		// The answer area appears only after the word image is shown, and by then the first-run
		// flag must already be cleared.
		waitFor(() -> main.findViewById(R.id.content_extra_relativeLayout).getVisibility() == View.VISIBLE);
		assertFalse("showing a word's image is no first run", com.zalbetro.vocaicon_toeic.config.Settings.isFirstRun);
		// A wrong answer shows the cross image and raises wrongNum to 1. The right answer then
		// shows the circle, and after one second of main-looper time the popup hides itself.
		choice(main, word.getQWrong2()).performClick();
		assertEquals(View.VISIBLE, main.resultPopup.getVisibility());
		assertEquals(R.drawable.one_1min_x, shadowOf(((android.widget.ImageView) main.resultPopup).getDrawable()).getCreatedFromResId());
		assertEquals(1, db.getContentsByUnit(2).get(2).getWrongNum());
		choice(main, word.getQCorrect()).performClick();
		assertEquals(R.drawable.one_1min_o, shadowOf(((android.widget.ImageView) main.resultPopup).getDrawable()).getCreatedFromResId());
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals(View.GONE, main.resultPopup.getVisibility());

		// Idling lets the example popup appear before its visibility is read; tapping the popup
		// closes it again.
		shadowOf(main).clickMenuItem(R.id.action_example);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, main.extraPopup.getVisibility());
		assertEquals("I commute by train.", ((TextView) main.findViewById(R.id.main_extra_en)).getText().toString());
		main.extraPopup.performClick();
		assertEquals(View.GONE, main.extraPopup.getVisibility());

		// The quiz is started for the day being studied, which is passed as quiz_unit.
		shadowOf(main).clickMenuItem(R.id.action_quiz);
		android.content.Intent quiz = shadowOf(main).getNextStartedActivity();
		assertEquals(OneMinTest.class.getName(), quiz.getComponent().getClassName());
		assertEquals(2, quiz.getIntExtra("quiz_unit", -1));
	}

	@Test
	public void theDrawersOpenDaysAndFoundWords() {
		// With nothing stored, the screen opens on unit 1's first word.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals("abandon", shownWord(main));
		CustomDrawerLayout drawer = main.findViewById(R.id.main_fragment);
		assertNotNull(((Toolbar) main.findViewById(R.id.main_toolbar)).getNavigationIcon());
		drawer.openDrawer(Gravity.START);
		ListView dayList = main.findViewById(R.id.main_day_list);
		// The day list holds six entries. The sixth is refused for a lite user with a toast and
		// leaves the word unchanged, while the third opens unit 3 and stores it as the current
		// unit.
		assertEquals(6, dayList.getAdapter().getCount());
		shadowOf(dayList).performItemClick(5);
		assertEquals(context.getString(R.string.quiz_no_lite), ShadowToast.getTextOfLatestToast());
		assertEquals("abandon", shownWord(main));
		shadowOf(dayList).performItemClick(2);
		assertEquals("deliver", shownWord(main));
		assertEquals(3, prefs.getUnitNum());

		// Typing a prefix and idling the looper fills the search list. Row 0 is built through the
		// adapter, and tapping it jumps to that word and to its unit, 2.
		drawer.openDrawer(Gravity.END);
		((EditText) main.findViewById(R.id.main_search_field)).setText("deadl");
		ShadowLooper.idleMainLooper();
		ListView found = main.findViewById(R.id.main_search_list);
		assertEquals(1, found.getAdapter().getCount());
		View row = found.getAdapter().getView(0, null, found);
		assertEquals("deadline", ((TextView) row.findViewById(R.id.myvoca_mainTextView)).getText().toString());
		row.performClick();
		assertEquals("deadline", shownWord(main));
		assertEquals(2, prefs.getUnitNum());
	}
}
