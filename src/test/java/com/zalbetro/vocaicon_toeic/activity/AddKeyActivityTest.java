package com.zalbetro.vocaicon_toeic.activity;

import static com.zalbetro.vocaicon_toeic.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbetro.vocaicon_toeic.TestSupport;
import com.zalbetro.vocaicon_toeic.config.Settings;
import com.zalbetro.vocaicon_toeic2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import appapi.AppApiServer;

@RunWith(RobolectricTestRunner.class)
public class AddKeyActivityTest {
	private static EditText box(AddKeyActivity screen, int index) {
		return (EditText) ((LinearLayout) screen.findViewById(R.id.addkey_linearlayout_keybox)).getChildAt(index);
	}

	@Test
	public void aKeyIsCheckedThenRefusedByTheServer() throws Exception {
		TestSupport.reset();
		AddKeyActivity screen = Robolectric.buildActivity(AddKeyActivity.class).setup().windowFocusChanged(true).get();
		assertEquals(screen.getString(R.string.addkey_agree_text_msg_toeic),
				((TextView) screen.findViewById(R.id.addkey_agree_text_msg)).getText().toString());
		box(screen, 0).setText("AB-1");
		assertEquals("", box(screen, 0).getText().toString());
		box(screen, 0).setText("abcd");
		assertTrue(box(screen, 1).hasFocus());
		box(screen, 1).setText("EFGH5");
		assertEquals("EFGH", box(screen, 1).getText().toString());

		TestSupport.network(false, false);
		screen.findViewById(R.id.addkey_button_register).performClick();
		assertEquals(screen.getString(R.string.common_no_network_no_cert), ShadowToast.getTextOfLatestToast());
		TestSupport.network(true, true);
		screen.findViewById(R.id.addkey_button_register).performClick();
		assertEquals(screen.getString(R.string.addkey_agree_toast_msg), ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.addkey_agree_check_button).performClick();
		screen.findViewById(R.id.addkey_button_register).performClick();
		assertEquals(screen.getString(R.string.addkey_nokey_toast_msg), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		box(screen, 2).setText("1234");
		AppApiServer server = TestSupport.startServer(false);
		try {
			screen.findViewById(R.id.addkey_button_register).performClick();
			waitFor(() -> screen.getString(R.string.common_cert_fail).equals(String.valueOf(
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		} finally {
			server.stop();
		}
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(Settings.Tier.lite, Settings.currentTier);
		assertEquals("false", new com.zalbetro.vocaicon_toeic.preference.AppPreferences(screen).getAppVersion());
	}
}
