/*
 * Robolectric tests of TextSpanHelper. splitSegments cuts a meaning string at carets, and the two
 * colouring methods drop their markers and colour the marked part. colourAt reads back which
 * ForegroundColorSpan governs a character.
 */
package com.zalbetro.vocaicon_toeic.spans;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.zalbetro.vocaicon_toeic.config.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextSpanHelperTest {
	private final TextSpanHelper helper = new TextSpanHelper(RuntimeEnvironment.getApplication());

	@Test
	public void splitsSegmentsOnCaretsWithinTwelve() {
		// Blank input gives null rather than an empty list.
		assertNull(helper.splitSegments(" \t "));
		// Whitespace around each caret is trimmed from the segments.
		assertArrayEquals(new String[]{"버리다", "포기하다"}, helper.splitSegments("버리다 ^\t포기하다").toArray());
		// Only one caret is consumed per split, so a doubled caret leaves the second one at the
		// start of the next segment.
		assertArrayEquals(new String[]{"a", "^b"}, helper.splitSegments("a^^b").toArray());
		// Fourteen segments are cut down to twelve.
		assertEquals(12, helper.splitSegments("1^2^3^4^5^6^7^8^9^10^11^12^13^14").size());
	}

	@Test
	public void coloursTheMarkedPart() {
		int theme = RuntimeEnvironment.getApplication().getResources().getColor(Settings.themeColorRes);
		SpannableStringBuilder plain = helper.toColoredSpannable("go&가다");
		// The & is removed and the text after it gets the theme colour: index 3 is 다 in "go가다".
		assertEquals("go가다", plain.toString());
		assertEquals(theme, colourAt(plain, 3));

		SpannableStringBuilder marked = helper.toColoredSpannableWithHash("take&off#ice");
		// In "take&off#ice", & starts the themed part and # ends it. Index 5, the first f of
		// "off", is themed, and index 8, the c of "ice", is opaque black.
		assertEquals("takeoffice", marked.toString());
		assertEquals(theme, colourAt(marked, 5));
		assertEquals(0xff000000, colourAt(marked, 8));
	}

	/** The colour of the last span that covers index. */
	private static int colourAt(SpannableStringBuilder text, int index) {
		// If no span is found, spans[0] throws ArrayIndexOutOfBoundsException.
		ForegroundColorSpan[] spans = text.getSpans(index, index + 1, ForegroundColorSpan.class);
		ForegroundColorSpan top = spans[0];
		for (ForegroundColorSpan span : spans) {
			// The latest-starting span wins; on a tie the later one in the array wins, since >=
			// replaces top.
			if (text.getSpanStart(span) >= text.getSpanStart(top)) {
				top = span;
			}
		}
		return top.getForegroundColor();
	}
}
