/*
 * Loads a fixed set of font files from the app's assets once, when the shared instance is first
 * created, and hands out the resulting Typeface objects through getters. Every later getInstance
 * call returns the same already-loaded fonts, so the assets are read only once per process. The
 * constructor stores the application context before loadTypefaces runs, because loading needs its
 * AssetManager.
 */
package com.zalbetro.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

public class TypefaceManager {

	/**
	 * Public and set lazily; null until the first getInstance call.
	 */
	public static TypefaceManager instance;
	private Context context;

	private Typeface yunGothic530;
	private Typeface yunGothic540;
	private Typeface yunGothic550;

	private Typeface robotoRegular;
	private Typeface robotoBold;

	private Typeface nanumGothic;
	private Typeface nanumGothicBold;

	private Typeface dinBold;
	private Typeface dinMedium;

	private TypefaceManager(Context context) {
		this.context = context.getApplicationContext();
		loadTypefaces();
	}

	/**
	 * Only the application context of the first call's Context is kept, so no activity is held;
	 * contexts passed on later calls are ignored.
	 */
	public static TypefaceManager getInstance(Context context) {
		if (instance == null) {
			instance = new TypefaceManager(context);
		}
		return instance;
	}

	/**
	 * Each createFromAsset call throws if its named file is missing from the assets, which makes
	 * the first getInstance call fail.
	 */
	private void loadTypefaces() {
		AssetManager am = context.getAssets();

		yunGothic530 = Typeface.createFromAsset(am, "fonts/yun_gothic_530.ttf");
		yunGothic540 = Typeface.createFromAsset(am, "fonts/yun_gothic_540.ttf");
		yunGothic550 = Typeface.createFromAsset(am, "fonts/yun_gothic_550.ttf");

		robotoRegular = Typeface.createFromAsset(am, "fonts/roboto_regular.ttf");
		robotoBold = Typeface.createFromAsset(am, "fonts/roboto_bold.ttf");

		nanumGothic = Typeface.createFromAsset(am, "fonts/nanumgothic.ttf");
		nanumGothicBold = Typeface.createFromAsset(am, "fonts/nanumgothicbold.ttf");

		dinBold = Typeface.createFromAsset(context.getAssets(), "fonts/dinbol.ttf");
		dinMedium = Typeface.createFromAsset(context.getAssets(), "fonts/dinmed.ttf");
	}

	public Typeface getYunGothic530() {
		return yunGothic530;
	}

	public Typeface getYunGothic540() {
		return yunGothic540;
	}

	public Typeface getYunGothic550() {
		return yunGothic550;
	}

	public Typeface getRobotoRegular() {
		return robotoRegular;
	}

	public Typeface getRobotoBold() {
		return robotoBold;
	}

	public Typeface getNanumGothicBold() {
		return nanumGothicBold;
	}

	public Typeface getDinBold() {
		return dinBold;
	}

	public Typeface getDinMedium() {
		return dinMedium;
	}

}
