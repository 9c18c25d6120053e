/*
 * Robolectric tests of the vocabulary lock screen, driven through its views and broadcasts. setUp
 * puts voca1.zip in place before each test. The helpers read the question and answer texts, match
 * the shown word against the database, and slide the panel with a synthetic touch sequence. The
 * tests check four things: a screen-off broadcast starts VocaLockActivity only while pref_lock is
 * true; a wrong pick shows the bad mark and then the next word, while a right pick finishes; six
 * bookmarked words end the lock; and a minute tick turns the clock hand only once
 * LockState.screenOn is true.
 */
package com.zalbetro.vocaicon_toeic.lock;

import static com.zalbetro.vocaicon_toeic.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbetro.vocaicon_toeic.TestSupport;
import com.zalbetro.vocaicon_toeic.activity.InitActivity;
import com.zalbetro.vocaicon_toeic.database.VocaDatabase;
import com.zalbetro.vocaicon_toeic.model.WordItem;
import com.zalbetro.vocaicon_toeic.support.EnvRepository;
import com.zalbetro.vocaicon_toeic2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VocaLockActivityTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		TestSupport.host();
		app = RuntimeEnvironment.getApplication();
		// This comes after app is set, because app is its context argument.
		TestSupport.download(app, "voca1.zip");
	}

	@Test
	public void screenOffStartsTheLockWhileItIsOn() {
		Robolectric.buildActivity(InitActivity.class).setup();
		// Clears whatever InitActivity's setup started, so getNextStartedActivity below sees only
		// what the screen-off broadcasts start.
		shadowOf(app).clearNextStartedActivities();
		app.getSharedPreferences("VocaPreferences", 0).edit().putBoolean("pref_lock", false).commit();
		// With pref_lock false, this first broadcast must start nothing.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// The broadcast is delivered on the main looper, so the looper has to be idled before the
		// started activity is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		app.getSharedPreferences("VocaPreferences", 0).edit().putBoolean("pref_lock", true).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent lock = shadowOf(app).getNextStartedActivity();
		assertEquals(VocaLockActivity.class.getName(), lock.getComponent().getClassName());
		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
		// is not an activity.
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	/**
	 * The tests wait for this text to be non-empty before using the word.
	 */
	private static String question(VocaLockActivity lock) {
		return ((TextView) lock.findViewById(R.id.ques1)).getText().toString();
	}

	/**
	 * Finds the word whose getWordEn1 equals en by a linear scan. A question missing from words
	 * fails the test with an AssertionError that names it, for example a shown word outside units
	 * 1 to 5 in the slide test.
	 */
	private static WordItem word(List<WordItem> words, String en) {
		for (WordItem word : words) {
			if (word.getWordEn1().equals(en)) {
				return word;
			}
		}
		throw new AssertionError("not a lite day's word: " + en);
	}

	/** Slides the panel to pick the left answer (finger to the right) or the right one. */
	private static void slide(VocaLockActivity lock, boolean left) {
		// The next word can show while the panel still slides back, and a touch then is ignored.
		View panel = lock.findViewById(R.id.linear1);
		// The panel rests at a left margin of minus LockState.screenWidth, and waitFor holds until
		// it is back there.
		waitFor(() -> ((RelativeLayout.LayoutParams) panel.getLayoutParams()).leftMargin == -LockState.screenWidth);
		View root = lock.findViewById(R.id.rootRelativeLayout);
		// Touches sit 10 pixels in from each edge of the root. For example, with a width of 480 a
		// left pick moves the finger from 10 through 245 to 470, and a right pick goes the other
		// way.
		int width = root.getWidth();
		float from = left ? 10 : width - 10;
		float to = left ? width - 10 : 10;
		long t = SystemClock.uptimeMillis();
		// DOWN, two MOVEs and an UP share one down time and a fixed y of 300, spread over 500 ms
		// of event time.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 300, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, (from + to) / 2, 300, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, to, 300, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, to, 300, 0));
	}

	/**
	 * True when the left answer text equals the word's correct answer, so slide(lock,
	 * leftIsRight(...)) picks the correct answer and its negation picks the wrong one.
	 */
	private static boolean leftIsRight(VocaLockActivity lock, WordItem word) {
		return ((TextView) lock.findViewById(R.id.answer1)).getText().toString().equals(word.getQCorrect());
	}

	@Test
	public void aRightSlideUnlocksAndAWrongOneShowsTheNextWord() {
		// Collects units 1 to 5 so that word() can find whichever of those words the lock shows
		// first.
		VocaDatabase db = VocaDatabase.getInstance(app, null, false);
		List<WordItem> liteDays = new ArrayList<>();
		for (int day = 1; day <= 5; day++) {
			liteDays.addAll(db.getContentsByUnit(day));
		}
		VocaLockActivity lock = Robolectric.buildActivity(VocaLockActivity.class).setup().get();
		// The question may still be empty after setup, so the test waits for it.
		waitFor(() -> !question(lock).isEmpty());
		WordItem first = word(liteDays, question(lock));
		String phonetics = ((TextView) lock.findViewById(R.id.ques2)).getText().toString();
		assertEquals("[" + first.getWordPhonetics() + "]", phonetics);
		// The phonetics must sit in exactly one pair of brackets with no bracket inside, so "[ab]"
		// passes and "[[ab]]" fails.
		assertTrue(phonetics, phonetics.matches("\\[[^\\[\\]]+]"));
		String answer1 = ((TextView) lock.findViewById(R.id.answer1)).getText().toString();
		String answer2 = ((TextView) lock.findViewById(R.id.answer2)).getText().toString();
		// Exactly one of the two answers is correct: the != of the two comparisons is true only
		// when one matches and the other doesn't.
		assertTrue(answer1.equals(first.getQCorrect()) != answer2.equals(first.getQCorrect()));

		boolean leftRight = leftIsRight(lock, first);
		// Frames wait for the clock, so the feedback can be seen while it shows.
		ShadowChoreographer.setPaused(true);
		// Slides to the side opposite the correct answer.
		slide(lock, !leftRight);
		// The mark is watched on the picked side: when the left answer is correct, the slide
		// picked the right one, so lock_right_ox is checked.
		ImageView ox = lock.findViewById(leftRight ? R.id.lock_right_ox : R.id.lock_left_ox);
		// Advances the main looper one millisecond at a time, at most 200 steps, until the mark's
		// drawable is set.
		for (int ms = 0; ms < 200 && ox.getDrawable() == null; ms++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		}
		// Frames are unpaused again before the waits below.
		ShadowChoreographer.setPaused(false);
		assertEquals(R.drawable.lock_bad, shadowOf(ox.getDrawable()).getCreatedFromResId());
		// A wrong pick moves on to a new question without finishing the lock.
		waitFor(() -> !question(lock).equals(first.getWordEn1()) && !question(lock).isEmpty());
		assertFalse(lock.isFinishing());

		WordItem second = word(liteDays, question(lock));
		// The answers can lag behind the question, so the test waits until one of them shows the
		// second word's correct answer before choosing a side.
		waitFor(() -> ((TextView) lock.findViewById(R.id.answer1)).getText().toString().equals(second.getQCorrect())
				|| ((TextView) lock.findViewById(R.id.answer2)).getText().toString().equals(second.getQCorrect()));
		// This time the correct side is picked, which must finish the activity.
		slide(lock, leftIsRight(lock, second));
		waitFor(lock::isFinishing);
	}

	@Test
	@Config(qualifiers = "ldpi")
	public void aLowDensityScreenSlidesToo() {
		// At ldpi the slide must still have an effect: either the lock finishes or a new question
		// shows, whichever answer the left side held.
		VocaLockActivity lock = Robolectric.buildActivity(VocaLockActivity.class).setup().get();
		waitFor(() -> !question(lock).isEmpty());
		String first = question(lock);
		slide(lock, true);
		waitFor(() -> lock.isFinishing() || !question(lock).equals(first));
	}

	@Test
	public void itUnlocksAfterTheSixthWord() {
		VocaDatabase db = VocaDatabase.getInstance(app, null, false);
		// Bookmarks eight entries and turns MYVOCA on; the words shown are then looked up among
		// the bookmarked ones.
		for (int csNum = 1; csNum <= 8; csNum++) {
			db.setBookmark(csNum, csNum);
		}
		new EnvRepository(app).setValue(EnvRepository.EnvKey.MYVOCA, "true");
		VocaLockActivity lock = Robolectric.buildActivity(VocaLockActivity.class).setup().get();
		// Back is ignored: the lock is not finishing afterwards.
		lock.onBackPressed();
		assertFalse(lock.isFinishing());
		String shown = "";
		// Six rounds, each waiting for a question different from the last one. previous is a
		// fresh, effectively final copy because the lambda can't capture shown, which changes.
		for (int n = 1; n <= 6; n++) {
			String previous = shown;
			waitFor(() -> !question(lock).isEmpty() && !question(lock).equals(previous));
			shown = question(lock);
			WordItem word = word(db.getBookmarked(), shown);
			assertFalse(lock.isFinishing());
			// Always the wrong side, so it is the sixth word, not a correct answer, that ends the
			// lock.
			slide(lock, !leftIsRight(lock, word));
		}
		waitFor(lock::isFinishing);
	}

	@Test
	public void aMinuteTickTurnsTheClockWhileTheScreenIsOn() {
		VocaLockActivity lock = Robolectric.buildActivity(VocaLockActivity.class).setup().get();
		ImageView minute = lock.findViewById(R.id.minuteImageView);
		// The hand is turned away from the identity matrix at start; resetting it to identity lets
		// each tick's effect be seen.
		waitFor(() -> !minute.getImageMatrix().isIdentity());
		minute.setImageMatrix(new Matrix());
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// Half a second of looper time passes, and since LockState.screenOn has not been set true
		// here, the matrix stays at identity.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertTrue(minute.getImageMatrix().isIdentity());

		// This test sets the static flag and does not clear it.
		LockState.screenOn = true;
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		waitFor(() -> !minute.getImageMatrix().isIdentity());
	}
}
