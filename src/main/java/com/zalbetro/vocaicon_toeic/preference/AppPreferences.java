/*
 * Wraps one SharedPreferences file named VocaPreferences with typed getters and setters. Each
 * setting has one key, and each getter supplies its own default when that key is absent. Setters
 * write with commit, which saves synchronously before returning. The file is opened in the
 * constructor. Only the four app-version and db-version accessors check the unavailable flag; the
 * others call prefs directly.
 */
package com.zalbetro.vocaicon_toeic.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.zalbetro.vocaicon_toeic2.R;

public class AppPreferences {

	/**
	 * Key names are the stored names in the file, so renaming one makes the earlier value
	 * unreadable and the getter falls back to its default.
	 */
	private final String unitNumKey = "pref_unit_num";
	private final String lockKey = "pref_lock";
	private final String drmKey = "pref_drm";

	private final String animationDurationKey = "pref_animation_duration";
	private final String autoPlayKey = "pref_auto_play";
	private final String autoNextKey = "pref_auto_next";
	private final String textColorKey = "pref_text_color";
	private final String intentAnimationKey = "pref_intent_animation";
	private final String firstWordsKey = "pref_firstwords";
	private final String extraKey = "pref_extra";
	private final String colorWordEn2Key = "pref_color_word_en2";
	private final String colorExKey = "pref_color_ex";
	private final String soundEffectKey = "pref_sound_effect";
	private final String autoplayAudioKey = "pref_autoplay_audio";
	private final String repeatAudioKey = "pref_repeat_audio";
	private final String quizRecordKey = "pref_quiz_record";
	private final String appVersionKey = "pref_AppVersion";
	private final String dbVersionKey = "pref_DBVersion";
	private final String loadingKey = "pref_loading";
	private final String popupAdKey = "pref_popup_ad";
	private final String agreeKey = "pref_agree";
	private final String todayKey = "pref_today";
	private final String smyvocaKey = "pref_smyvoca";
	private final String checkAdKey = "pref_check_ad";
	private final String popupResetTimeKey = "pref_popup_resettime";
	private final String download1Key = "pref_download1";
	private final String download2Key = "pref_download2";
	private final String download3Key = "pref_download3";
	private final String download4Key = "pref_download4";

	private Context context;
	private SharedPreferences prefs;

	/**
	 * Starts true and becomes false only once prefs is obtained, so a null context leaves it true.
	 */
	private boolean unavailable = true;

	public AppPreferences(Context _context) {
		context = _context;
		initPreferences();
	}

	protected void initPreferences()
	{
		if (context==null)
		{
			return;
		}

		// On Honeycomb and later, MODE_MULTI_PROCESS makes getSharedPreferences reload the file
		// when another process has changed it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			prefs = context.getSharedPreferences("VocaPreferences", Context.MODE_MULTI_PROCESS);
		else
			prefs = context.getSharedPreferences("VocaPreferences", Context.MODE_PRIVATE);

		if (prefs != null) {
			unavailable = false;
		}
	}

	private boolean isUnavailable()
	{
		return unavailable;
	}

	public int getColorWordEn2() {
		// The default is a colour resource id rather than a colour value, so the stored value is
		// whatever id setColorWordEn2 was given.
		return prefs.getInt(colorWordEn2Key, R.color.settings_c1_1);
	}
	public void setColorWordEn2(int res) {
		prefs.edit().putInt(colorWordEn2Key, res).commit();
	}

	public int getAnimationDuration() {
		return prefs.getInt(animationDurationKey, 500);
	}

	public int getUnitNum() {
		// The unit number defaults to 1, and removeUnitNum deletes the key so the next read
		// returns 1 again.
		return prefs.getInt(unitNumKey, 1);
	}

	public void setUnitNum(int unitNum) {
		prefs.edit().putInt(unitNumKey, unitNum).commit();
	}

	public void removeUnitNum() {
		prefs.edit().remove(unitNumKey).commit();
	}

	public boolean getAutoPlay() {
		return prefs.getBoolean(autoPlayKey, true);
	}

	public void setAutoPlay(boolean autoPlay) {
		prefs.edit().putBoolean(autoPlayKey, autoPlay).commit();
	}

	public boolean getAutoNext() {
		return prefs.getBoolean(autoNextKey, true);
	}

	public void setAutoNext(boolean autoNext) {
		prefs.edit().putBoolean(autoNextKey, autoNext).commit();
	}

	public boolean getTextColor() {
		return prefs.getBoolean(textColorKey, true);
	}

	public boolean getIntentAnimation() {
		return prefs.getBoolean(intentAnimationKey, true);
	}

	public boolean getFirstWords() {
		return prefs.getBoolean(firstWordsKey, true);
	}

	public void setFirstWords(boolean firstwords) {
		prefs.edit().putBoolean(firstWordsKey, firstwords).commit();
	}

	public boolean getExtra() {
		return prefs.getBoolean(extraKey, false);
	}

	public void setExtra(boolean extra) {
		prefs.edit().putBoolean(extraKey, extra).commit();
	}

	public boolean getSoundEffect() {
		return prefs.getBoolean(soundEffectKey, true);
	}

	public void setSoundEffect(boolean audio) {
		prefs.edit().putBoolean(soundEffectKey, audio).commit();
	}

	public boolean getAutoplayAudio() {
		return prefs.getBoolean(autoplayAudioKey, true);
	}

	public void setAutoplayAudio(boolean audio) {
		prefs.edit().putBoolean(autoplayAudioKey, audio).commit();
	}

	public int getRepeatAudio() {
		// Defaults to 1 when the key is absent.
		return prefs.getInt(repeatAudioKey, 1);
	}

	public void setRepeatAudio(int repeat) {
		prefs.edit().putInt(repeatAudioKey, repeat).commit();
	}

	public int getQuizRecord() {
		// Defaults to 0 until setQuizRecord stores a value.
		return prefs.getInt(quizRecordKey, 0);
	}

	public void setQuizRecord(int record) {
		prefs.edit().putInt(quizRecordKey, record).commit();
	}

	public String getAppVersion()
	{
		// Returns null only when no preferences file was opened.
		if (isUnavailable())
			return null;

		// The default is the string "false", not a boolean, so callers comparing versions must
		// treat it as a value never set.
		return prefs.getString(appVersionKey, "false");
	}

	public void setAppVersion(String appVersion)
	{
		if (isUnavailable())
			return;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(appVersionKey, appVersion);
		editor.commit();
	}

	public String getDbVersion()
	{
		if (isUnavailable())
			return null;

		// Defaults to the string "1" when no database version has been stored.
		return prefs.getString(dbVersionKey, "1");
	}

	public void setDbVersion(String dbVersion)
	{
		if (isUnavailable())
			return;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(dbVersionKey, dbVersion);
		editor.commit();
	}

	public boolean getLoading() {
		return prefs.getBoolean(loadingKey, false);
	}

	public void setLoading(boolean loading) {
		prefs.edit().putBoolean(loadingKey, loading).commit();
	}

	/**
	 * Only a setter exists here; the stored agree flag is not read back by this class.
	 */
	public void setAgree(boolean agree) {
		prefs.edit().putBoolean(agreeKey, agree).commit();
	}

	public String getToday() {
		// Returns "init" until setToday stores a value, which lets callers tell a value that was
		// never set from a real one.
		return prefs.getString(todayKey, "init");
	}

	public void setToday(String today) {
		prefs.edit().putString(todayKey, today).commit();
	}

	public boolean getSmyvoca() {
		return prefs.getBoolean(smyvocaKey, false);
	}

	public boolean getCheckAd() {
		return prefs.getBoolean(checkAdKey, false);
	}

	public void setCheckAd(boolean checkAd) {
		prefs.edit().putBoolean(checkAdKey, checkAd).commit();
	}

	public String getPopupResetTime() {
		// Defaults to an empty string when no reset time has been stored.
		return prefs.getString(popupResetTimeKey, "");
	}

	public void setPopupResetTime(String resettime) {
		prefs.edit().putString(popupResetTimeKey, resettime).commit();
	}

	public String getDownload1() {
		// Download flags are stored as strings and read as "0" when absent; the same default holds
		// for all four keys.
		return prefs.getString(download1Key, "0");
	}

	public void setDownload1(String download1) {
		prefs.edit().putString(download1Key, download1).commit();
	}

	public String getDownload2() {
		return prefs.getString(download2Key, "0");
	}

	public void setDownload2(String download2) {
		prefs.edit().putString(download2Key, download2).commit();
	}

	public String getDownload3() {
		return prefs.getString(download3Key, "0");
	}

	public void setDownload3(String download3) {
		prefs.edit().putString(download3Key, download3).commit();
	}

	public String getDownload4() {
		return prefs.getString(download4Key, "0");
	}

	public void setDownload4(String download4) {
		prefs.edit().putString(download4Key, download4).commit();
	}

	public boolean getLock() {
		// Lock defaults to on, so ScreenReceiver starts the lock screen on screen-off until a
		// false value is stored under this key.
		return prefs.getBoolean(lockKey, true); // default - true
	}

	public boolean getDrm() {
		// The DRM flag defaults to false.
		return prefs.getBoolean(drmKey, false);
	}

	public void setDrm(boolean drm) {
		prefs.edit().putBoolean(drmKey, drm).commit();
	}

}
