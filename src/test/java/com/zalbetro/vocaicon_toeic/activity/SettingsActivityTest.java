/*
 * Checks the settings screen: each option row holds a line of buttons, and the tapped one gets the
 * on background while its value is written to preferences. A newly opened screen therefore shows
 * the same marks. Other tests cover the confirmed reset of the study place, the colour swatches,
 * and the registration row, which changes once the app version is full.
 */
package com.zalbetro.vocaicon_toeic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbetro.vocaicon_toeic.TestSupport;
import com.zalbetro.vocaicon_toeic.database.VocaDatabase;
import com.zalbetro.vocaicon_toeic.preference.AppPreferences;
import com.zalbetro.vocaicon_toeic2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	private AppPreferences prefs;

	@Before
	public void setUp() {
		TestSupport.reset();
		prefs = new AppPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Each row is a RelativeLayout whose first child is the LinearLayout holding the option
	 * buttons, indexed in child order.
	 */
	private static Button button(SettingsActivity screen, int row, int index) {
		RelativeLayout menu = screen.findViewById(row);
		return (Button) ((LinearLayout) menu.getChildAt(0)).getChildAt(index);
	}

	/**
	 * A button counts as selected when its background was created from btn_set_on.
	 */
	private static boolean marked(Button button) {
		return shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.btn_set_on;
	}

	@Test
	public void choicesAreStoredAndShownAgain() {
		SettingsActivity screen = Robolectric.setupActivity(SettingsActivity.class);
		// Index 1 in these rows turns the option off, except in row 7, where it stores extra as
		// true. Index 2 in row 4 stores a repeat count of 2.
		button(screen, R.id.settings_menu2, 1).performClick();
		button(screen, R.id.settings_menu3, 1).performClick();
		button(screen, R.id.settings_menu4, 2).performClick();
		button(screen, R.id.settings_menu6, 1).performClick();
		button(screen, R.id.settings_menu7, 1).performClick();
		button(screen, R.id.settings_menu8, 1).performClick();
		button(screen, R.id.settings_menu9, 1).performClick();
		assertFalse(prefs.getSoundEffect());
		assertFalse(prefs.getAutoplayAudio());
		assertEquals(2, prefs.getRepeatAudio());
		assertFalse(prefs.getFirstWords());
		assertTrue(prefs.getExtra());
		assertFalse(prefs.getAutoNext());
		assertFalse(prefs.getAutoPlay());

		// A second screen reads the stored values back, so the second button is marked in every
		// two-way row and the third in row 4.
		SettingsActivity again = Robolectric.setupActivity(SettingsActivity.class);
		for (int row : new int[]{R.id.settings_menu2, R.id.settings_menu3, R.id.settings_menu6, R.id.settings_menu7,
				R.id.settings_menu8, R.id.settings_menu9}) {
			assertFalse(marked(button(again, row, 0)));
			assertTrue(marked(button(again, row, 1)));
		}
		assertTrue(marked(button(again, R.id.settings_menu4, 2)));
		assertFalse(marked(button(again, R.id.settings_menu4, 0)));
	}

	@Test
	public void resetAsksThenClearsTheStudyPlace() {
		VocaDatabase db = VocaDatabase.getInstance(RuntimeEnvironment.getApplication(), null, false);
		// Unit 3 at word position 2 is the place to reset.
		prefs.setUnitNum(3);
		db.setContentsNumber(3, 2);
		SettingsActivity screen = Robolectric.setupActivity(SettingsActivity.class);
		button(screen, R.id.settings_menu1, 0).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Cancelling the dialog leaves the stored unit untouched.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(3, prefs.getUnitNum());

		button(screen, R.id.settings_menu1, 0).performClick();
		// The looper is idled after confirming so any work the dialog posts has run. The reset
		// then puts the unit back to 1 and unit 3's position to 0.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, prefs.getUnitNum());
		assertEquals(0, db.getUnit(3).getContentsNumber());
	}

	@Test
	public void aSwatchBecomesTheThemeColour() {
		SettingsActivity screen = Robolectric.setupActivity(SettingsActivity.class);
		// A swatch stores its colour resource id, colours the preview text and takes the on
		// background.
		screen.findViewById(R.id.settings_c2_3).performClick();
		assertEquals(R.color.settings_c2_3, prefs.getColorWordEn2());
		assertEquals(screen.getColor(R.color.settings_c2_3), ((TextView) screen.findViewById(R.id.colorText)).getCurrentTextColor());
		assertEquals(R.drawable.setting_color_on, shadowOf(screen.findViewById(R.id.settings_c2_3).getBackground()).getCreatedFromResId());
	}

	@Test
	public void theKeyRowOpensRegistrationUntilTheAppIsFull() {
		SettingsActivity screen = Robolectric.setupActivity(SettingsActivity.class);
		Button key = button(screen, R.id.settings_menu10, 0);
		// For a lite user the key row opens the key entry screen.
		key.performClick();
		assertEquals(AddKeyActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Once the version is full, a new screen shows a fixed label on the key button and makes
		// it unclickable.
		prefs.setAppVersion("true");
		SettingsActivity full = Robolectric.setupActivity(SettingsActivity.class);
		key = button(full, R.id.settings_menu10, 0);
		assertEquals("인증완료", key.getText().toString());
		assertFalse(key.isClickable());
	}
}
