/*
 * Plays the one-minute quiz in Robolectric. A quiz starts on a section picker unless the intent
 * names a day, or the bookmarks, through quiz_unit. Each round is awaited until a new word and its
 * four clickable choices appear, then answered by looking up the correct meaning in the database.
 * Lite and full users differ in which sections they can pick, and three wrong answers end the game
 * on the finish screen.
 */
package com.zalbetro.vocaicon_toeic.activity;

import static com.zalbetro.vocaicon_toeic.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbetro.vocaicon_toeic.TestSupport;
import com.zalbetro.vocaicon_toeic.database.VocaDatabase;
import com.zalbetro.vocaicon_toeic.model.WordItem;
import com.zalbetro.vocaicon_toeic.preference.AppPreferences;
import com.zalbetro.vocaicon_toeic2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class OneMinTestTest {
	private VocaDatabase db;

	@Before
	public void setUp() {
		TestSupport.reset();
		db = VocaDatabase.getInstance(RuntimeEnvironment.getApplication(), null, false);
	}

	private OneMinTest start(Intent intent) {
		// Window focus is given after setup so any work the activity starts on gaining focus has
		// run before views are read.
		ActivityController<OneMinTest> controller = Robolectric.buildActivity(OneMinTest.class, intent).setup().windowFocusChanged(true);
		return controller.get();
	}

	private static boolean shown(OneMinTest quiz, int id) {
		return quiz.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String word(OneMinTest quiz) {
		return ((TextView) quiz.findViewById(R.id.onemin_eng_textView)).getText().toString();
	}

	/** Waits for a new word with its four choices. */
	private static String nextWord(OneMinTest quiz, String previous) {
		// Also waits for the loading overlay to hide and the last choice to become clickable, so
		// an answer is never clicked before the round accepts it.
		waitFor(() -> !word(quiz).isEmpty() && !word(quiz).equals(previous)
				&& !shown(quiz, R.id.oneminLoadingFrameLayout) && choice(quiz, 3).isClickable());
		return word(quiz);
	}

	private static Button choice(OneMinTest quiz, int index) {
		return (Button) ((LinearLayout) quiz.findViewById(R.id.onemin_bottomLinearLayout)).getChildAt(index);
	}

	private void answer(OneMinTest quiz, boolean right) {
		// The right meaning comes from searching the database for the shown word. With right
		// false, the first wrong button is clicked; if no button fits, nothing is clicked.
		String correct = db.searchContents(word(quiz)).get(0).getQCorrect();
		for (int i = 0; i < 4; i++) {
			if (choice(quiz, i).getText().toString().equals(correct) == right) {
				choice(quiz, i).performClick();
				return;
			}
		}
	}

	private static List<String> words(List<WordItem> items) {
		return items.stream().map(WordItem::getWordEn1).collect(Collectors.toList());
	}

	@Test
	public void aLiteUserPlaysAllSectionsToTheFinish() {
		OneMinTest quiz = start(new Intent());
		assertTrue(shown(quiz, R.id.oneminSelectSectionFrameLayout));
		Button section1 = quiz.findViewById(R.id.onemin_select_button1);
		// Half alpha marks section 1 as locked; tapping it gives the lite toast and the picker
		// stays up.
		assertEquals(0.5f, section1.getAlpha(), 0f);
		section1.performClick();
		assertEquals(quiz.getString(R.string.quiz_no_lite), ShadowToast.getTextOfLatestToast());
		assertTrue(shown(quiz, R.id.oneminSelectSectionFrameLayout));

		// The fifth button plays words of section 0, which a lite user is allowed to pick.
		quiz.findViewById(R.id.onemin_select_button5).performClick();
		String word = nextWord(quiz, "");
		assertTrue(words(db.getContentsBySection(0)).contains(word));
		answer(quiz, true);
		// One correct answer makes the score 100.
		waitFor(() -> "100".equals(((TextView) quiz.findViewById(R.id.onemin_eng_currentScore)).getText().toString()));

		word = nextWord(quiz, word);
		// The same menu item pauses and resumes, showing and then hiding the pause layer.
		shadowOf(quiz).clickMenuItem(R.id.action_resume_pause);
		waitFor(() -> shown(quiz, R.id.oneminPauseFrameLayout));
		shadowOf(quiz).clickMenuItem(R.id.action_resume_pause);
		waitFor(() -> !shown(quiz, R.id.oneminPauseFrameLayout));

		// Three wrong answers use up the lives. No next word is awaited after the last one, since
		// that answer ends the game.
		for (int lives = 3; lives > 0; lives--) {
			answer(quiz, false);
			if (lives > 1) {
				word = nextWord(quiz, word);
			}
		}
		waitFor(() -> shown(quiz, R.id.oneminfinishFrameLayout));
		// 100 is a new best, so the new-record mark shows and the record is stored in preferences.
		assertEquals("100", ((TextView) quiz.findViewById(R.id.onemin_finish_textview_score_title)).getText().toString());
		assertTrue(shown(quiz, R.id.onemin_finish_textview_new));
		assertEquals(100, new AppPreferences(quiz).getQuizRecord());

		quiz.findViewById(R.id.onemin_finish_button_retry).performClick();
		waitFor(() -> shown(quiz, R.id.oneminSelectSectionFrameLayout));
	}

	@Test
	public void aFullUserPlaysOneSection() {
		// Storing the string "true" as the app version makes the user full, so section 2 is drawn
		// at full alpha and is playable.
		new AppPreferences(RuntimeEnvironment.getApplication()).setAppVersion("true");
		OneMinTest quiz = start(new Intent());
		Button section2 = quiz.findViewById(R.id.onemin_select_button2);
		assertEquals(1f, section2.getAlpha(), 0f);
		section2.performClick();
		assertTrue(words(db.getContentsBySection(2)).contains(nextWord(quiz, "")));
	}

	@Test
	public void aDayOrTheBookmarkedWordsArePlayed() {
		// A quiz_unit of 3 skips the picker and plays that day's words.
		Intent day = new Intent().putExtra("quiz_unit", 3);
		assertTrue(words(db.getContentsByUnit(3)).contains(nextWord(start(day), "")));

		WordItem marked = db.getContentsByUnit(6).get(1);
		// With a single bookmarked word, quiz_unit -2 plays only that word, and answering it
		// brings the last-quiz toast.
		db.setBookmark(1, marked.getCsNum());
		OneMinTest review = start(new Intent().putExtra("quiz_unit", -2));
		assertEquals(marked.getWordEn1(), nextWord(review, ""));
		answer(review, true);
		waitFor(() -> review.getString(R.string.last_quiz).equals(ShadowToast.getTextOfLatestToast()));
	}
}
