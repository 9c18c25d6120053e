package com.zalbetro.vocaicon_toeic;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The app keeps process-wide singletons that hold the first context they get; each Robolectric
 * test has a new application, so they are cleared before every test.
 */
public final class TestSupport {
	private static final String[][] SINGLETONS = {
			{"com.zalbetro.common.StorageInfo", "instance"},
			{"com.zalbetro.common.TypefaceManager", "instance"},
			{"com.zalbetro.common.DayProvider", "instance"},
			{"com.zalbetro.vocaicon_toeic.database.VocaDatabase", "instance"},
			{"com.zalbetro.vocaicon_toeic.support.MediaLoader", "instance"},
			{"com.zalbetro.vocaicon_toeic.support.CallStateManager", "instance"},
			{"com.zalbetro.vocaicon_toeic.sound.SoundPlayer", "instance"},
			{"com.zalbetro.vocaicon_toeic.activity.InitActivity", "screenReceiver"},
	};

	public static void reset() {
		for (String[] singleton : SINGLETONS) {
			try {
				Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
				field.setAccessible(true);
				field.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		com.zalbetro.vocaicon_toeic.sound.SoundPlayer.muted = false;
		com.zalbetro.vocaicon_toeic.lock.LockState.screenOn = false;
		com.zalbetro.vocaicon_toeic.config.Settings.dayCount = 1;
		com.zalbetro.vocaicon_toeic.config.Settings.sectionCount = 5;
		com.zalbetro.vocaicon_toeic.config.Settings.currentTier = com.zalbetro.vocaicon_toeic.config.Settings.Tier.lite;
	}

	/**
	 * Runs the main looper, with its clock, until the condition holds; the app's own threads
	 * sleep in real time meanwhile.
	 */
	public static void waitFor(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Sets which networks the host reports as connected. */
	public static void network(boolean wifi, boolean mobile) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment
				.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		int[] types = {android.net.ConnectivityManager.TYPE_WIFI, android.net.ConnectivityManager.TYPE_MOBILE};
		boolean[] connected = {wifi, mobile};
		for (int i = 0; i < 2; i++) {
			org.robolectric.Shadows.shadowOf(cm).setNetworkInfo(types[i], org.robolectric.shadows.ShadowNetworkInfo.newInstance(
					connected[i] ? android.net.NetworkInfo.DetailedState.CONNECTED : android.net.NetworkInfo.DetailedState.DISCONNECTED,
					types[i], 0, true, connected[i] ? android.net.NetworkInfo.State.CONNECTED : android.net.NetworkInfo.State.DISCONNECTED));
		}
	}

	/** The screen's size and density in Settings, as InitActivity.readScreenMetrics leaves them. */
	public static void screenMetrics(Context context) {
		android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		com.zalbetro.vocaicon_toeic.config.Settings.screenWidth = metrics.widthPixels;
		com.zalbetro.vocaicon_toeic.config.Settings.screenHeight = metrics.heightPixels;
		com.zalbetro.vocaicon_toeic.config.Settings.density = metrics.density;
	}

	/** What the host gives a device: free storage, and sounds that MediaPlayer can play. */
	public static void host() {
		org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 500000, 500000);
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
				source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1500, 0));
	}

	/** Starts the server stand-in over stubs/server/data. */
	public static appapi.AppApiServer startServer(boolean appUpgrade) throws Exception {
		return new appapi.AppApiServer(new File("stubs/server/data"), appUpgrade)
				.start(new File(System.getProperty("appapi.keystore")));
	}

	/** Copies a file of the server stand-in's data folder into the app's Downloads folder. */
	public static File download(Context context, String name) throws IOException {
		File target = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
		target.getParentFile().mkdirs();
		Files.copy(new File("stubs/server/data", name).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return target;
	}
}
