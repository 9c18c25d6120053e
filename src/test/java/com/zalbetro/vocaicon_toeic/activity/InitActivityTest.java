package com.zalbetro.vocaicon_toeic.activity;

import static com.zalbetro.vocaicon_toeic.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.Button;

import com.zalbetro.common.DayProvider;
import com.zalbetro.vocaicon_toeic.TestSupport;
import com.zalbetro.vocaicon_toeic.config.Settings;
import com.zalbetro.vocaicon_toeic.database.VocaDatabase;
import com.zalbetro.vocaicon_toeic.preference.AppPreferences;
import com.zalbetro.vocaicon_toeic.sound.SoundPlayer;
import com.zalbetro.vocaicon_toeic2.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import appapi.AppApiServer;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {
	private Context context;
	private AppPreferences prefs;
	private AppApiServer server;

	@Before
	public void setUp() {
		TestSupport.reset();
		TestSupport.host();
		TestSupport.network(true, true);
		context = RuntimeEnvironment.getApplication();
		prefs = new AppPreferences(context);
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	private ActivityController<InitActivity> start(boolean appUpgrade) throws Exception {
		server = TestSupport.startServer(appUpgrade);
		ActivityController<InitActivity> controller = Robolectric.buildActivity(InitActivity.class).setup();
		waitFor(() -> ready(controller.get()));
		return controller;
	}

	private static boolean ready(InitActivity init) {
		Button start = init.findViewById(R.id.id_Button_initActivity_Start);
		return start.isClickable() && start.getAlpha() == 1f;
	}

	/** The dialog on screen with that message, or null. */
	private static AlertDialog dialog(String message) {
		for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) shown).getMessage()))) {
				return (AlertDialog) shown;
			}
		}
		return null;
	}

	private static MediaPlayer music() throws Exception {
		Field field = SoundPlayer.class.getDeclaredField("mediaPlayer_raw");
		field.setAccessible(true);
		return (MediaPlayer) field.get(SoundPlayer.getInstance(null));
	}

	@Test
	public void firstStartReadiesWordsUpdatesAndPlays() throws Exception {
		start(false);
		waitFor(() -> context.getString(R.string.common_db_upgrade_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, Settings.dayCount);
		assertEquals("버리다^포기하다", VocaDatabase.getInstance().getContentsByUnit(1).get(0).getWordKr1());
		assertEquals("false", prefs.getAppVersion());
		assertEquals(Settings.Tier.lite, Settings.currentTier);
		assertTrue(music().isPlaying());
	}

	@Test
	public void startDownloadsTheContentFirst() throws Exception {
		ActivityController<InitActivity> controller = start(false);
		InitActivity init = controller.get();
		File zip = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "voca1.zip");

		TestSupport.network(false, false);
		init.findViewById(R.id.id_Button_initActivity_Start).performClick();
		assertEquals(context.getString(R.string.init_toast_msg_nonetwork), ShadowToast.getTextOfLatestToast());

		TestSupport.network(false, true);
		init.findViewById(R.id.id_Button_initActivity_Start).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.init_alertdialog_msg_network), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(zip.exists());

		TestSupport.network(true, true);
		init.findViewById(R.id.id_Button_initActivity_Start).performClick();
		waitFor(() -> String.valueOf(zip.length()).equals(prefs.getDownload1()) && zip.length() > 0);
		String downloading = context.getString(R.string.init_progressdialog_msg_filedonwload);
		waitFor(() -> dialog(downloading) != null && !dialog(downloading).isShowing());
		init.findViewById(R.id.id_Button_initActivity_Start).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(init).getNextStartedActivity().getComponent().getClassName());

		controller.pause().resume();
		init.findViewById(R.id.id_Button_initActivity_1MinTest).performClick();
		assertEquals(OneMinTest.class.getName(), shadowOf(init).getNextStartedActivity().getComponent().getClassName());
		init.findViewById(R.id.id_Button_initActivity_Settings_layout).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(init).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anUnreachableServerClosesTheAppWithoutContent() {
		InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		waitFor(() -> dialog(context.getString(R.string.init_toast_msg_nonetwork)) != null);
		assertEquals(context.getString(R.string.common_server_main_error), ShadowToast.getTextOfLatestToast());
		dialog(context.getString(R.string.init_toast_msg_nonetwork)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(init.isFinishing());
	}

	@Test
	public void anAppUpgradeIsOfferedOnANewDay() throws Exception {
		prefs.setToday("00");
		InitActivity init = start(true).get();
		AlertDialog upgrade = dialog(context.getString(R.string.init_alertdialog_msg_app_upgrade));
		assertTrue(upgrade.isShowing());
		upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent store = shadowOf(init).getNextStartedActivity();
		assertEquals("market://details?id=com.zalbetro.vocaicon_toeic", store.getDataString());
		assertEquals(DayProvider.getInstance(context).getCurrentDay(), prefs.getToday());
	}

	@Test
	public void aCallPausesTheMusicUntilItEnds() throws Exception {
		start(false);
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(SoundPlayer.muted);
		assertFalse(music().isPlaying());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(SoundPlayer.muted);
		assertTrue(music().isPlaying());
	}

	@Test
	public void backTwiceLeaves() throws Exception {
		InitActivity init = start(false).get();
		init.onBackPressed();
		assertEquals("한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(init.isFinishing());
		init.onBackPressed();
		assertTrue(init.isFinishing());
	}
}
