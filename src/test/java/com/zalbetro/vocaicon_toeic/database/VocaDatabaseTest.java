/*
 * Tests opening and updating the word database. A recording Navigator captures the progress
 * callbacks in order, so each test can check which steps ran. A first open copies the bundled
 * words and reports start and stop, while an open with true merges a downloaded database and
 * reports refresh and finish. A failed copy or update throws and leaves nothing that blocks the
 * next open.
 */
package com.zalbetro.vocaicon_toeic.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zalbetro.common.StorageInfo;
import com.zalbetro.vocaicon_toeic.TestSupport;
import com.zalbetro.vocaicon_toeic.config.Settings;
import com.zalbetro.vocaicon_toeic.model.Unit;
import com.zalbetro.vocaicon_toeic.model.WordItem;
import com.zalbetro.vocaicon_toeic.navigation.Navigator;
import com.zalbetro.vocaicon_toeic.support.EnvRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VocaDatabaseTest {
	/**
	 * Every callback appends a short tag, so comparing with a list checks both which callbacks ran
	 * and their order.
	 */
	private final List<String> calls = new ArrayList<>();
	private final Navigator navigator = new Navigator() {
		public void onTitleChanged(String title) { calls.add("title " + title); }
		public void onStart() { calls.add("start"); }
		public void onStop() { calls.add("stop"); }
		public void onFinish() { calls.add("finish"); }
		public void onMessage(String message) { calls.add("message " + message); }
		public void onRefresh() { calls.add("refresh"); }
	};
	private Context context;

	@Before
	public void setUp() {
		TestSupport.reset();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void firstRunCopiesTheBundledWords() {
		VocaDatabase db = VocaDatabase.getInstance(context, navigator, false);
		assertEquals(List.of("start", "stop"), calls);
		// After the first copy, the day count is 1 and DBVER in the env store is 1.
		assertEquals(1, Settings.dayCount);
		assertEquals(Integer.valueOf(1), new EnvRepository(context).getValue(EnvRepository.EnvKey.DBVER, Integer.class));

		// Section 1 has five days. Unit 2 has four words, with budget first along with its quiz
		// answer.
		ArrayList<Unit> days = db.getUnitsBySection(1);
		assertEquals(5, days.size());
		assertEquals(2, db.getUnitsBySection(2).get(0).getScNum());
		ArrayList<WordItem> words = db.getContentsByUnit(2);
		assertEquals(4, words.size());
		assertEquals("budget", words.get(0).getWordEn1());
		assertEquals("예산", words.get(0).getQCorrect());

		// Surrounding spaces in the query are ignored; " dead " finds deadline only.
		ArrayList<WordItem> found = db.searchContents(" dead ");
		assertEquals(1, found.size());
		assertEquals("deadline", found.get(0).getWordEn1());

		// The bookmark value is kept as given and returned by getBookmarked.
		db.setBookmark(1700000000, found.get(0).getCsNum());
		ArrayList<WordItem> marked = db.getBookmarked();
		assertEquals(1, marked.size());
		assertEquals(1700000000, marked.get(0).getBookmark());
	}

	@Test
	public void updateMigratesNewWordsAndKeepsBookmarks() throws Exception {
		VocaDatabase db = VocaDatabase.getInstance(context, navigator, false);
		// A bookmark on word 3 and position 2 in unit 1 are set before the update to show that it
		// keeps both.
		db.setBookmark(42, 3);
		db.setContentsNumber(1, 2);
		TestSupport.download(context, "newvocaicon.sqlite");
		// The update is opened with dayCount 2 and leaves it at 2.
		Settings.dayCount = 2;
		calls.clear();

		db = VocaDatabase.getInstance(context, navigator, true);
		assertEquals(List.of("refresh", "finish"), calls);
		assertEquals(2, Settings.dayCount);
		// The new unit 1 word carries two meanings joined by ^, and its quiz answer is the first
		// of them.
		assertEquals("버리다^포기하다", db.getContentsByUnit(1).get(0).getWordKr1());
		assertEquals("버리다", db.getContentsByUnit(1).get(0).getQCorrect());
		assertEquals(42, db.getBookmark(3));
		assertEquals(2, db.getUnit(1).getContentsNumber());
		assertEquals(Integer.valueOf(2), new EnvRepository(context).getValue(EnvRepository.EnvKey.DBVER, Integer.class));
	}

	@Test
	public void aFailedCopyOrUpdateIsTriedAgainOnTheNextOpen() throws Exception {
		// A directory at this database path makes the first-run open throw; once it is removed,
		// the next open copies normally.
		File copy = new File(StorageInfo.getInstance(context).getDatabasePath("newvocaicon.sqlite1"));
		assertTrue(copy.mkdirs());
		assertThrows(RuntimeException.class, () -> VocaDatabase.getInstance(context, navigator, false));
		assertTrue(copy.delete());
		VocaDatabase db = VocaDatabase.getInstance(context, navigator, false);
		assertEquals(4, db.getContentsByUnit(2).size());

		File update = TestSupport.download(context, "newvocaicon.sqlite");
		// Overwriting the download with text makes the update throw; a fresh download then lets
		// the same update succeed.
		Files.write(update.toPath(), "not a database".getBytes());
		Settings.dayCount = 2;
		assertThrows(RuntimeException.class, () -> VocaDatabase.getInstance(context, navigator, true));
		TestSupport.download(context, "newvocaicon.sqlite");
		db = VocaDatabase.getInstance(context, navigator, true);
		assertEquals("버리다^포기하다", db.getContentsByUnit(1).get(0).getWordKr1());
	}
}
