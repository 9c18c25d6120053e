/*
 * Builds a settings screen whose option rows mostly hold a row of choice buttons plus a header of
 * labels, restyles their text, and wires each choice button to write a value into both the static
 * Settings fields and AppPreferences. After every click, and again in onResume,
 * refreshButtonStates reads each stored preference back into Settings and repaints all rows, so
 * the highlight shown always comes from what was saved rather than from the tap alone. Twelve
 * color swatches carry color resource ids as tags; picking one stores that id, highlights the
 * swatch and recolors a preview text. A reset row clears stored progress after a confirmation
 * dialog, and a key row, visible only for certain editions, opens AddKeyActivity.
 */
package com.zalbetro.vocaicon_toeic.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbetro.common.TypefaceManager;
import com.zalbetro.vocaicon_toeic.config.Settings;
import com.zalbetro.vocaicon_toeic.database.VocaDatabase;
import com.zalbetro.vocaicon_toeic.preference.AppPreferences;
import com.zalbetro.vocaicon_toeic2.R;

import java.util.ArrayList;

/**
 * Every handler in this activity updates two copies of a setting at once, the static Settings
 * field other screens read and the AppPreferences entry that survives restarts, and the two must
 * be kept in step.
 */
public class SettingsActivity extends BaseActivity {

	/**
	 * Created in onCreate; the persistent source that refreshButtonStates reads every row's state
	 * from.
	 */
	private AppPreferences prefs;
	/**
	 * Shared instance from VocaDatabase.getInstance, used here only by the reset dialog's confirm
	 * branch.
	 */
	private VocaDatabase dataManager;
	private RelativeLayout settingsMenu1;
	private RelativeLayout settingsMenu2;
	private RelativeLayout settingsMenu3;
	private RelativeLayout settingsMenu4;
	private RelativeLayout settingsMenu5;
	private RelativeLayout settingsMenu6;
	private RelativeLayout settingsMenu7;
	private RelativeLayout settingsMenu8;
	private RelativeLayout settingsMenu9;
	private RelativeLayout settingsMenu10;
	/**
	 * Child 0 of settingsMenu1; its first child is the reset button.
	 */
	private LinearLayout resetRow;
	/**
	 * Each menuNButtons row is child 0 of its RelativeLayout; its buttons are tagged with their
	 * index, starting at 0, and both the click handlers and refreshButtonStates read that tag as
	 * the option number.
	 */
	private LinearLayout menu2Buttons;
	private LinearLayout menu3Buttons;
	private LinearLayout menu4Buttons;
	/**
	 * Child 0 of settingsMenu10; refreshButtonStates changes the label, clickability and opacity
	 * of its first button.
	 */
	private LinearLayout loginRow;

	private LinearLayout menu6Buttons;
	private LinearLayout menu7Buttons;
	private LinearLayout menu8Buttons;
	private LinearLayout menu9Buttons;
	private ScrollView scrollView;
	private LinearLayout settingsLayout;
	/**
	 * Text whose color follows Settings.themeColorRes; refreshButtonStates null-checks it because
	 * it is only looked up late in onCreate.
	 */
	private TextView colorPreview;
	private FrameLayout colorSwatch1_1;
	private FrameLayout colorSwatch1_2;
	private FrameLayout colorSwatch1_3;
	private FrameLayout colorSwatch1_4;
	private FrameLayout colorSwatch1_5;
	private FrameLayout colorSwatch1_6;
	private FrameLayout colorSwatch2_1;
	private FrameLayout colorSwatch2_2;
	private FrameLayout colorSwatch2_3;
	private FrameLayout colorSwatch2_4;
	private FrameLayout colorSwatch2_5;
	private FrameLayout colorSwatch2_6;
	/**
	 * Filled by onCreate in declaration order, row 1 then row 2; stays null until onCreate runs,
	 * which selectColorSwatch checks for.
	 */
	private ArrayList<FrameLayout> colorSwatches;
	/**
	 * Highlights each swatch whose tag equals the given color resource id and clears all others to
	 * transparent; an id that matches no tag leaves every swatch cleared.
	 */
	private void selectColorSwatch(final int colorRed_green_blue) {
		// Before onCreate creates the list there is nothing to paint, so the call is a no-op.
		if (colorSwatches == null)
			return;
		final int listSize = colorSwatches.size();
		// runOnUiThread runs the body at once when already on the UI thread, as from a click or
		// onResume, and posts it otherwise.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				FrameLayout cs = null;
				for (int i = 0; i < listSize; i++) {
					cs = colorSwatches.get(i);
					// Comparing the cast tag with an int unboxes it, so this is a value
					// comparison; a swatch without a tag would throw here, which is why onCreate
					// tags every swatch before adding it.
					if ((Integer) cs.getTag() == colorRed_green_blue) {
						cs.setBackgroundResource(R.drawable.setting_color_on);
					} else {
						// An all-zero ARGB color is fully transparent, replacing the highlight
						// drawable with no background.
						cs.setBackgroundColor(Color.parseColor("#00000000"));
					}
				}
			}
		});

	}

	/**
	 * Uses the same fade pair as finish, so entering and leaving the key screen look alike.
	 */
	private void openAddKey() {
		startActivity(new Intent(this, AddKeyActivity.class));
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * Re-reads each preference into its Settings static and repaints every button row from it.
	 * Each pairing here (menu2, soundEffect and getSoundEffect, for example) must mirror the
	 * setter used in that row's click handler, or the highlight will not match what was saved. It
	 * reads the tags set in onCreate, so it must not run before onCreate.
	 */
	private void refreshButtonStates() {
		// Reused by every loop below to hold the current button's index tag.
		int pos = 0;
		// soundEffect
		Settings.hasSoundEffects = prefs.getExtra();
		// This row is inverted compared with most others: true lights every button except index 0,
		// matching the click handler where tag 0 stores false; with two buttons and a stored true,
		// button 1 is lit and button 0 is plain.
		for (int i = 0; i < menu7Buttons.getChildCount(); i++) {
			Button b = (Button) menu7Buttons.getChildAt(i);
			pos = (Integer) b.getTag();
			if (Settings.hasSoundEffects) {
				if (pos != 0) {
					b.setBackgroundResource(R.drawable.btn_set_on);
				} else {
					b.setBackgroundResource(R.drawable.btn_sett);
				}
			} else {
				if (pos == 0) {
					b.setBackgroundResource(R.drawable.btn_set_on);
				} else {
					b.setBackgroundResource(R.drawable.btn_sett);
				}
			}
		}

		// check for Settings.showProgress
		Settings.showProgress = prefs.getFirstWords();
		// Here button 0 means true, as in the menu6 click handler: a stored true lights only
		// button 0, a stored false lights every button with index 1 or more.
		for (int i = 0; i < menu6Buttons.getChildCount(); i++) {
			Button b = (Button) menu6Buttons.getChildAt(i);
			pos = (Integer) b.getTag();
			if (Settings.showProgress) {
				if (pos != 0) {
					b.setBackgroundResource(R.drawable.btn_sett);
				} else {
					b.setBackgroundResource(R.drawable.btn_set_on);
				}
			} else {
				if (pos == 0) {
					b.setBackgroundResource(R.drawable.btn_sett);
				} else {
					b.setBackgroundResource(R.drawable.btn_set_on);
				}
			}
		}

		// check for Settings.adsEnabled
		Settings.adsEnabled = prefs.getAutoPlay();
		// Reads through getAutoPlay, the counterpart of setAutoPlay in the menu9 click handler, so
		// the pair must change together; button 0 again stands for true.
		for (int i = 0; i < menu9Buttons.getChildCount(); i++) {
			Button b = (Button) menu9Buttons.getChildAt(i);
			pos = (Integer) b.getTag();
			if (Settings.adsEnabled) {
				if (pos != 0) {
					b.setBackgroundResource(R.drawable.btn_sett);
				} else {
					b.setBackgroundResource(R.drawable.btn_set_on);
				}
			} else {
				if (pos == 0) {
					b.setBackgroundResource(R.drawable.btn_sett);
				} else {
					b.setBackgroundResource(R.drawable.btn_set_on);
				}
			}
		}

		// check for Settings.autoplayAudio
		Settings.autoplayAudio = prefs.getAutoplayAudio();
		// Same rule for the menu3 row: a stored true lights button 0, false lights the others.
		for (int i = 0; i < menu3Buttons.getChildCount(); i++) {
			Button b = (Button) menu3Buttons.getChildAt(i);
			pos = (Integer) b.getTag();
			if (Settings.autoplayAudio) {
				if (pos != 0) {
					b.setBackgroundResource(R.drawable.btn_sett);
				} else {
					b.setBackgroundResource(R.drawable.btn_set_on);
				}
			} else {
				if (pos == 0) {
					b.setBackgroundResource(R.drawable.btn_sett);

				} else {
					b.setBackgroundResource(R.drawable.btn_set_on);
				}
			}
		}

		// check for Settings.soundEnabled
		Settings.soundEnabled = prefs.getAutoNext();
		// The menu8 row is written through setAutoNext, so it is read back through getAutoNext
		// here, with button 0 meaning true.
		for (int i = 0; i < menu8Buttons.getChildCount(); i++) {
			Button b = (Button) menu8Buttons.getChildAt(i);
			pos = (Integer) b.getTag();
			if (Settings.soundEnabled) {
				if (pos != 0) {
					b.setBackgroundResource(R.drawable.btn_sett);

				} else {
					b.setBackgroundResource(R.drawable.btn_set_on);
				}
			} else {
				if (pos == 0) {
					b.setBackgroundResource(R.drawable.btn_sett);
				} else {
					b.setBackgroundResource(R.drawable.btn_set_on);
				}
			}
		}

		// check for Settings.soundEffect
		Settings.soundEffect = prefs.getSoundEffect();
		// Same rule for the menu2 row, with button 0 meaning true.
		for (int i = 0; i < menu2Buttons.getChildCount(); i++) {
			Button b = (Button) menu2Buttons.getChildAt(i);
			pos = (Integer) b.getTag();
			if (Settings.soundEffect) {
				if (pos != 0) {
					b.setBackgroundResource(R.drawable.btn_sett);
				} else {
					b.setBackgroundResource(R.drawable.btn_set_on);
				}
			} else {
				if (pos == 0) {
					b.setBackgroundResource(R.drawable.btn_sett);
				} else {
					b.setBackgroundResource(R.drawable.btn_set_on);
				}
			}
		}

		// check for repeatAudio
		Settings.repeatAudio = prefs.getRepeatAudio();
		// Three-way row: a button is lit only when its index equals the stored value; a stored
		// value outside 0 to 2 matches no branch, so every button keeps whatever background it
		// had, for example the one the click handler just set.
		for (int i = 0; i < menu4Buttons.getChildCount(); i++) {
			Button b = (Button) menu4Buttons.getChildAt(i);
			pos = (Integer) b.getTag();
			if (Settings.repeatAudio == 0) {
				if (pos == 0) {
					b.setBackgroundResource(R.drawable.btn_set_on);
				} else {
					b.setBackgroundResource(R.drawable.btn_sett);
				}
			} else if (Settings.repeatAudio == 1) {
				if (pos == 1) {
					b.setBackgroundResource(R.drawable.btn_set_on);
				} else {
					b.setBackgroundResource(R.drawable.btn_sett);
				}
			} else if (Settings.repeatAudio == 2) {
				if (pos == 2) {
					b.setBackgroundResource(R.drawable.btn_set_on);
				} else {
					b.setBackgroundResource(R.drawable.btn_sett);
				}
			}
		}

		// getTheme
		Settings.themeColorRes = prefs.getColorWordEn2();

		// The stored value is a color resource id, not a color, and is passed as is because swatch
		// tags hold resource ids too.
		selectColorSwatch(Settings.themeColorRes);

		// getColor turns the resource id into the actual color; colorPreview is null-checked
		// because this method only assumes onCreate has run, not that its last lines did.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (colorPreview != null)
					colorPreview.setTextColor(getResources().getColor(
							Settings.themeColorRes));
			}
		});

		// check for loginkey
		String loginKey = prefs.getAppVersion();
		// With no stored value the key button keeps the label and state from the layout.
		if (loginKey != null) {
			// Because && binds tighter than ||, this reads as useStoreLinks set and edition toeic,
			// middle or high, the same test that makes settingsMenu10 visible in onCreate, so the
			// button is only touched when its row is shown.
			if (Settings.useStoreLinks
					&& Settings.currentEdition == Settings.Edition.toeic
					|| Settings.useStoreLinks
					&& Settings.currentEdition == Settings.Edition.middle
					|| Settings.useStoreLinks
					&& Settings.currentEdition == Settings.Edition.high) {
				// The first child of loginRow is the same button onCreate wires to openAddKey.
				Button b = (Button) loginRow.getChildAt(0);

				// A completed key shows the completed label, turns clicks off and sets the button
				// to half opacity.
				if (loginKey.equals("true")) {
					b.setText("인증완료");
					b.setClickable(false);
					// View.setAlpha exists only from Honeycomb on; older releases take the
					// AlphaAnimation branch, where a zero duration with fillAfter applies the
					// animation's end state at once.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						b.setAlpha(0.5f);
					} else {
						AlphaAnimation alphaAnim = new AlphaAnimation(0.5f,
								1.0f);
						alphaAnim.setDuration(0);
						alphaAnim.setFillAfter(true);
						b.startAnimation(alphaAnim);
					}
				} else {
					// Otherwise the button gets the plain label, clickable again at full opacity,
					// so the state follows the stored value in both directions.
					b.setText("인증");
					b.setClickable(true);
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						b.setAlpha(1.0f);
					} else {
						AlphaAnimation alphaAnim = new AlphaAnimation(1.0f,
								1.0f);
						alphaAnim.setDuration(0);
						alphaAnim.setFillAfter(true);
						b.startAnimation(alphaAnim);
					}
				}
			}
		}
	}

	/**
	 * Applies the fade transition to every way this screen closes, including the back key.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * Fixed string used only for the toolbar subtitle; it is not the value prefs.getAppVersion
	 * returns in refreshButtonStates.
	 */
	public String getAppVersion() {
		String result = "1.2.0";
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every later findViewById and child cast assumes this layout's structure, so renaming an
		// id or reordering children breaks them.
		setContentView(R.layout.activity_settings);
		colorSwatches = new ArrayList<FrameLayout>();
		// Set as soon as the layout is inflated, before any row is built.
		Settings.isActivityReady = true;

		Toolbar tb = (Toolbar) findViewById(R.id.settings_toolbar);
		tb.setBackgroundColor(getResources().getColor(R.color.toolbar_background));
		tb.setTitle(getString(R.string.app_name_setting) + " " + getString(R.string.activity_setting_title));
		tb.setSubtitle("Version " + getAppVersion());
		// Assumes the toolbar's title and subtitle views are its children 0 and 1; if not, the
		// cast or a null child throws, and the catch prints it so the screen still opens with
		// default fonts.
		try {
		    TextView tv0 = (TextView) tb.getChildAt(0);
		    tv0.setIncludeFontPadding(false);
			tv0.setTypeface(TypefaceManager.getInstance(this)
					.getRobotoBold());
			
		    TextView tv = (TextView) tb.getChildAt(1);
		    tv.setIncludeFontPadding(false);
			tv.setTypeface(TypefaceManager.getInstance(this)
					.getRobotoRegular());
		    tv.setSingleLine();
		    
		    tv0.setTextColor(Settings.subTextColor);
		    tv.setTextColor(Settings.subTextColor);
		} catch(Exception e) {
		    e.printStackTrace();
		}
	

		// Installed as the action bar only after title and subtitle are set on it.
		setSupportActionBar(tb);
		scrollView = (ScrollView) findViewById(R.id.settings_scrollView);
		settingsLayout = (LinearLayout) findViewById(R.id.settings_linearLayout);

		// Both must exist before any click handler or refreshButtonStates runs; onResume always
		// follows onCreate, which keeps that order.
		prefs = new AppPreferences(this);
		dataManager = VocaDatabase.getInstance(this, null, false);

		settingsMenu1 = (RelativeLayout) findViewById(R.id.settings_menu1);
		// In this and most rows the header is child 1 and the buttons child 0; only TextView
		// children of the header are restyled and other views are skipped.
		LinearLayout menu1_head = (LinearLayout) settingsMenu1.getChildAt(1);
		TextView tvt_1;
		int head_size = menu1_head.getChildCount();
		for (int i = 0; i < head_size; i++) {
			View child = menu1_head.getChildAt(i);
			if (child instanceof TextView) {
				tvt_1 = (TextView) child;
				tvt_1.setIncludeFontPadding(false);
				tvt_1.setTypeface(TypefaceManager.getInstance(this)
						.getNanumGothicBold());
			}
		}

		// The reset button is the first child of child 0 in settingsMenu1.
		resetRow = (LinearLayout) settingsMenu1.getChildAt(0);
		Button resetButton = (Button) resetRow.getChildAt(0);
		resetButton.setIncludeFontPadding(false);
		resetButton.setTypeface(TypefaceManager.getInstance(this)
				.getNanumGothicBold());
		// A tap only opens the dialog; nothing is cleared until the positive button is pressed,
		// and cancel just dismisses.
		resetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				new AlertDialog.Builder(SettingsActivity.this)
						.setMessage(
								getString(R.string.settings_reset_msg))
						.setNegativeButton(getString(R.string.comm_cancle),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								})
						.setPositiveButton(getString(R.string.comm_ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										// Clears the stored unit number, resets content numbers in
										// the database, turns hints back on and confirms with a
										// toast, all before dismissing.
										prefs.removeUnitNum();
										dataManager.resetContentsNumbers();
										Settings.showHints = true;
										Toast.makeText(
												SettingsActivity.this,
												getResources()
														.getString(
																R.string.settings_activity_title1_toast_msg),
												Toast.LENGTH_SHORT).show();
										dialog.dismiss();
									}
								}).create().show();

			}
		});

		// Edit menu2 - soundEffects
		settingsMenu2 = (RelativeLayout) findViewById(R.id.settings_menu2);
		LinearLayout menu2_head = (LinearLayout) settingsMenu2.getChildAt(1);
		TextView tvt_2;
		int head_size1 = menu2_head.getChildCount();
		for (int i = 0; i < head_size1; i++) {
			View child = menu2_head.getChildAt(i);
			if (child instanceof TextView) {
				tvt_2 = (TextView) child;
				tvt_2.setIncludeFontPadding(false);
				tvt_2.setTypeface(TypefaceManager.getInstance(this)
						.getNanumGothicBold());
			}
		}
		menu2Buttons = (LinearLayout) settingsMenu2.getChildAt(0);
		// Set up layout.
		for (int i = 0; i < menu2Buttons.getChildCount(); i++) {
			Button b = (Button) menu2Buttons.getChildAt(i);
			b.setIncludeFontPadding(false);
			b.setTypeface(TypefaceManager.getInstance(this).getDinMedium());
			// The index tag is what the handler below and refreshButtonStates compare against.
			b.setTag(i);
			b.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((Button) v).setBackgroundResource(R.drawable.btn_set_on);
					// Tag 0 stores true, any other tag false; refreshButtonStates then repaints
					// the whole row from the stored value, overriding the instant highlight set
					// just above.
					if ((Integer) v.getTag() == 0) {
						Settings.soundEffect = true;
						prefs.setSoundEffect(true);
					} else {
						Settings.soundEffect = false;
						prefs.setSoundEffect(false);
					}
					refreshButtonStates();
				}
			});
		}

		// Edit menu3 - autoPlay
		settingsMenu3 = (RelativeLayout) findViewById(R.id.settings_menu3);
		LinearLayout menu3_head = (LinearLayout) settingsMenu3.getChildAt(1);
		TextView tvt_3;
		int head_size2 = menu3_head.getChildCount();
		for (int i = 0; i < head_size2; i++) {
			View child = menu3_head.getChildAt(i);
			if (child instanceof TextView) {
				tvt_3 = (TextView) child;
				tvt_3.setIncludeFontPadding(false);
				tvt_3.setTypeface(TypefaceManager.getInstance(this)
						.getNanumGothicBold());
			}
		}
		menu3Buttons = (LinearLayout) settingsMenu3.getChildAt(0);
		for (int i = 0; i < menu3Buttons.getChildCount(); i++) {
			Button b = (Button) menu3Buttons.getChildAt(i);
			b.setIncludeFontPadding(false);
			b.setTypeface(TypefaceManager.getInstance(this).getDinMedium());
			b.setTag(i);
			b.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((Button) v).setBackgroundResource(R.drawable.btn_set_on);
					if ((Integer) v.getTag() == 0) {
						Settings.autoplayAudio = true;
						prefs.setAutoplayAudio(true);
					} else {
						Settings.autoplayAudio = false;
						prefs.setAutoplayAudio(false);
					}
					refreshButtonStates();
				}
			});
		}

		// Edit repeatAudio
		settingsMenu4 = (RelativeLayout) findViewById(R.id.settings_menu4);
		LinearLayout menu4_head = (LinearLayout) settingsMenu4.getChildAt(1);
		TextView tvt_4;
		int head_size3 = menu4_head.getChildCount();
		for (int i = 0; i < head_size3; i++) {
			View child = menu4_head.getChildAt(i);
			if (child instanceof TextView) {
				tvt_4 = (TextView) child;
				tvt_4.setIncludeFontPadding(false);
				tvt_4.setTypeface(TypefaceManager.getInstance(this)
						.getNanumGothicBold());
			}
		}
		menu4Buttons = (LinearLayout) settingsMenu4.getChildAt(0);
		// Set up layout.
		for (int i = 0; i < menu4Buttons.getChildCount(); i++) {
			Button b = (Button) menu4Buttons.getChildAt(i);
			b.setIncludeFontPadding(false);
			b.setTypeface(TypefaceManager.getInstance(this).getDinMedium());
			b.setTag(i);
			b.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((Button) v).setBackgroundResource(R.drawable.btn_set_on);
					// Tags 0 and 1 store themselves; any other index is stored as 2, so a fourth
					// button would still store 2 and light button 2.
					if ((Integer) v.getTag() == 0) {
						Settings.repeatAudio = 0;
						prefs.setRepeatAudio(Settings.repeatAudio);
					} else if ((Integer) v.getTag() == 1) {
						Settings.repeatAudio = 1;
						prefs.setRepeatAudio(Settings.repeatAudio);
					} else {
						Settings.repeatAudio = 2;
						prefs.setRepeatAudio(Settings.repeatAudio);
					}
					refreshButtonStates();
				}
			});
		}

		settingsMenu5 = (RelativeLayout) findViewById(R.id.settings_menu5);
		// Unlike the other rows, this header is child 0, and no buttons are wired for this row.
		LinearLayout menu5_head = (LinearLayout) settingsMenu5.getChildAt(0);
		TextView tvt_5;
		int head_size4 = menu5_head.getChildCount();
		for (int i = 0; i < head_size4; i++) {
			View child = menu5_head.getChildAt(i);
			if (child instanceof TextView) {
				tvt_5 = (TextView) child;
				tvt_5.setIncludeFontPadding(false);
				tvt_5.setTypeface(TypefaceManager.getInstance(this)
						.getNanumGothicBold());
			}
		}

		// Edit menu6 - showProgress
		settingsMenu6 = (RelativeLayout) findViewById(R.id.settings_menu6);
		LinearLayout menu6_head = (LinearLayout) settingsMenu6.getChildAt(1);
		TextView tvt_6;
		int head_size6 = menu6_head.getChildCount();
		for (int i = 0; i < head_size6; i++) {
			View child = menu6_head.getChildAt(i);
			if (child instanceof TextView) {
				tvt_6 = (TextView) child;
				tvt_6.setIncludeFontPadding(false);
				tvt_6.setTypeface(TypefaceManager.getInstance(this)
						.getNanumGothicBold());
			}
		}
		menu6Buttons = (LinearLayout) settingsMenu6.getChildAt(0);
		// Set up layout.
		for (int i = 0; i < menu6Buttons.getChildCount(); i++) {
			Button b = (Button) menu6Buttons.getChildAt(i);
			b.setIncludeFontPadding(false);
			// Rows 6, 7 and 9 give their buttons NanumGothicBold, while rows 2, 3, 4 and 8 use
			// DinMedium.
			b.setTypeface(TypefaceManager.getInstance(this)
					.getNanumGothicBold());
			b.setTag(i);
			b.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((Button) v).setBackgroundResource(R.drawable.btn_set_on);
					if ((Integer) v.getTag() == 0) {
						Settings.showProgress = true;
						prefs.setFirstWords(true);
					} else {
						Settings.showProgress = false;
						prefs.setFirstWords(false);
					}
					refreshButtonStates();
				}
			});
		}

		// Edit menu7 - soundEffect
		settingsMenu7 = (RelativeLayout) findViewById(R.id.settings_menu7);
		LinearLayout menu7_head = (LinearLayout) settingsMenu7.getChildAt(1);
		TextView tvt_7;
		int head_size7 = menu7_head.getChildCount();
		for (int i = 0; i < head_size7; i++) {
			View child = menu7_head.getChildAt(i);
			if (child instanceof TextView) {
				tvt_7 = (TextView) child;
				tvt_7.setIncludeFontPadding(false);
				tvt_7.setTypeface(TypefaceManager.getInstance(this)
						.getNanumGothicBold());
			}
		}
		menu7Buttons = (LinearLayout) settingsMenu7.getChildAt(0);
		// Set up layout.
		for (int i = 0; i < menu7Buttons.getChildCount(); i++) {
			Button b = (Button) menu7Buttons.getChildAt(i);
			b.setIncludeFontPadding(false);
			b.setTypeface(TypefaceManager.getInstance(this)
					.getNanumGothicBold());
			b.setTag(i);
			b.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((Button) v).setBackgroundResource(R.drawable.btn_set_on);
					// Inverted mapping: tag 0 stores false and any other tag true, which
					// refreshButtonStates mirrors.
					if ((Integer) v.getTag() == 0) {
						Settings.hasSoundEffects = false;
						prefs.setExtra(false);
					} else {
						Settings.hasSoundEffects = true;
						prefs.setExtra(true);
					}
					refreshButtonStates();
				}
			});
		}

		// Edit menu8 - autoNext, soundEnabled
		settingsMenu8 = (RelativeLayout) findViewById(R.id.settings_menu8);
		LinearLayout menu8_head = (LinearLayout) settingsMenu8.getChildAt(1);
		TextView tvt_8;
		int head_size8 = menu8_head.getChildCount();
		for (int i = 0; i < head_size8; i++) {
			View child = menu8_head.getChildAt(i);
			if (child instanceof TextView) {
				tvt_8 = (TextView) child;
				tvt_8.setIncludeFontPadding(false);
				tvt_8.setTypeface(TypefaceManager.getInstance(this)
						.getNanumGothicBold());
			}
		}
		menu8Buttons = (LinearLayout) settingsMenu8.getChildAt(0);
		// Set up layout.
		for (int i = 0; i < menu8Buttons.getChildCount(); i++) {
			Button b = (Button) menu8Buttons.getChildAt(i);
			b.setIncludeFontPadding(false);
			b.setTypeface(TypefaceManager.getInstance(this).getDinMedium());
			b.setTag(i);
			b.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((Button) v).setBackgroundResource(R.drawable.btn_set_on);
					// Written through setAutoNext and read back through getAutoNext in
					// refreshButtonStates.
					if ((Integer) v.getTag() == 0) {
						Settings.soundEnabled = true;
						prefs.setAutoNext(true);
					} else {
						Settings.soundEnabled = false;
						prefs.setAutoNext(false);
					}
					refreshButtonStates();
				}
			});
		}

		// Edit menu9 - autoPlay, adsEnabled
		settingsMenu9 = (RelativeLayout) findViewById(R.id.settings_menu9);
		LinearLayout menu9_head = (LinearLayout) settingsMenu9.getChildAt(1);

		TextView tvt_9;
		int head_size9 = menu9_head.getChildCount();
		for (int i = 0; i < head_size9; i++) {
			View child = menu9_head.getChildAt(i);
			if (child instanceof TextView) {
				tvt_9 = (TextView) child;
				tvt_9.setIncludeFontPadding(false);
				tvt_9.setTypeface(TypefaceManager.getInstance(this)
						.getNanumGothicBold());
			}
		}
		menu9Buttons = (LinearLayout) settingsMenu9.getChildAt(0);
		// Set up layout.
		for (int i = 0; i < menu9Buttons.getChildCount(); i++) {
			Button b = (Button) menu9Buttons.getChildAt(i);
			b.setIncludeFontPadding(false);
			b.setTypeface(TypefaceManager.getInstance(this)
					.getNanumGothicBold());
			b.setTag(i);
			b.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((Button) v).setBackgroundResource(R.drawable.btn_set_on);
					// Written through setAutoPlay and read back through getAutoPlay in
					// refreshButtonStates.
					if ((Integer) v.getTag() == 0) {
						Settings.adsEnabled = true;
						prefs.setAutoPlay(true);
					} else {
						Settings.adsEnabled = false;
						prefs.setAutoPlay(false);
					}
					refreshButtonStates();
				}
			});
		}

		// Shown only when the edition is toeic, middle or high and useStoreLinks is set; hidden in
		// every other case.
		settingsMenu10 = (RelativeLayout) findViewById(R.id.settings_menu10);

		// the key menu is shown only for these editions with useStoreLinks set
		if (Settings.currentEdition == Settings.Edition.toeic
				|| Settings.currentEdition == Settings.Edition.middle
				|| Settings.currentEdition == Settings.Edition.high) {
			if (Settings.useStoreLinks) {
				settingsMenu10.setVisibility(View.VISIBLE);
			} else {
				settingsMenu10.setVisibility(View.GONE);
			}
		} else {
			settingsMenu10.setVisibility(View.GONE);
		}

		// The header is restyled even when the row is hidden, so the later lookups of loginRow
		// still succeed.
		LinearLayout menu10_head = (LinearLayout) settingsMenu10.getChildAt(1);
		TextView tvt_10;
		int head_size10 = menu10_head.getChildCount();
		for (int i = 0; i < head_size10; i++) {
			View child = menu10_head.getChildAt(i);
			if (child instanceof TextView) {
				tvt_10 = (TextView) child;
				tvt_10.setIncludeFontPadding(false);
				tvt_10.setTypeface(TypefaceManager.getInstance(this)
						.getNanumGothicBold());
			}
		}
		loginRow = (LinearLayout) settingsMenu10.getChildAt(0);
		Button addKeyButton = (Button) loginRow.getChildAt(0);
		addKeyButton.setIncludeFontPadding(false);
		addKeyButton.setTypeface(TypefaceManager.getInstance(this)
				.getNanumGothicBold());
		// refreshButtonStates may turn clicks off on this button once a key is stored.
		addKeyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openAddKey();
			}
		});

		// Color swatches
		colorPreview = (TextView) findViewById(R.id.colorText);
		colorPreview.setIncludeFontPadding(false);
		colorPreview.setTypeface(TypefaceManager.getInstance(this)
				.getDinBold());
		// One listener shared by all twelve swatches; it reads the color resource id from the
		// tapped view's tag.
		View.OnClickListener themeButtonsClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final FrameLayout cs = ((FrameLayout) v);
				final int colorRes = (Integer) v.getTag();

				selectColorSwatch(colorRes);

				// The resource id itself is persisted, and refreshButtonStates later reads it back
				// to pick the matching swatch.
				Settings.themeColorRes = colorRes;
				prefs.setColorWordEn2(Settings.themeColorRes);
				Log.i("vocaicon_debug", "color = " + colorRes);
				// Clicks arrive on the UI thread, so this runs at once rather than being queued.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						colorPreview.setTextColor(getResources().getColor(
								Settings.themeColorRes));
					}
				});
			}
		};

		// Each swatch is found, tagged with its color resource id, given the shared listener and
		// appended to colorSwatches; the initial highlight comes later from refreshButtonStates in
		// onResume.
		colorSwatch1_1 = (FrameLayout) findViewById(R.id.settings_c1_1);
		colorSwatch1_1.setTag(R.color.settings_c1_1);
		colorSwatch1_1.setOnClickListener(themeButtonsClickListener);
		colorSwatches.add(colorSwatch1_1);

		colorSwatch1_2 = (FrameLayout) findViewById(R.id.settings_c1_2);
		colorSwatch1_2.setTag(R.color.settings_c1_2);
		colorSwatch1_2.setOnClickListener(themeButtonsClickListener);
		colorSwatches.add(colorSwatch1_2);

		colorSwatch1_3 = (FrameLayout) findViewById(R.id.settings_c1_3);
		colorSwatch1_3.setTag(R.color.settings_c1_3);
		colorSwatch1_3.setOnClickListener(themeButtonsClickListener);
		colorSwatches.add(colorSwatch1_3);

		colorSwatch1_4 = (FrameLayout) findViewById(R.id.settings_c1_4);
		colorSwatch1_4.setTag(R.color.settings_c1_4);
		colorSwatch1_4.setOnClickListener(themeButtonsClickListener);
		colorSwatches.add(colorSwatch1_4);

		colorSwatch1_5 = (FrameLayout) findViewById(R.id.settings_c1_5);
		colorSwatch1_5.setTag(R.color.settings_c1_5);
		colorSwatch1_5.setOnClickListener(themeButtonsClickListener);
		colorSwatches.add(colorSwatch1_5);

		colorSwatch1_6 = (FrameLayout) findViewById(R.id.settings_c1_6);
		colorSwatch1_6.setTag(R.color.settings_c1_6);
		colorSwatch1_6.setOnClickListener(themeButtonsClickListener);
		colorSwatches.add(colorSwatch1_6);

		colorSwatch2_1 = (FrameLayout) findViewById(R.id.settings_c2_1);
		colorSwatch2_1.setTag(R.color.settings_c2_1);
		colorSwatch2_1.setOnClickListener(themeButtonsClickListener);
		colorSwatches.add(colorSwatch2_1);

		colorSwatch2_2 = (FrameLayout) findViewById(R.id.settings_c2_2);
		colorSwatch2_2.setTag(R.color.settings_c2_2);
		colorSwatch2_2.setOnClickListener(themeButtonsClickListener);
		colorSwatches.add(colorSwatch2_2);

		colorSwatch2_3 = (FrameLayout) findViewById(R.id.settings_c2_3);
		colorSwatch2_3.setTag(R.color.settings_c2_3);
		colorSwatch2_3.setOnClickListener(themeButtonsClickListener);
		colorSwatches.add(colorSwatch2_3);

		colorSwatch2_4 = (FrameLayout) findViewById(R.id.settings_c2_4);
		colorSwatch2_4.setTag(R.color.settings_c2_4);
		colorSwatch2_4.setOnClickListener(themeButtonsClickListener);
		colorSwatches.add(colorSwatch2_4);

		colorSwatch2_5 = (FrameLayout) findViewById(R.id.settings_c2_5);
		colorSwatch2_5.setTag(R.color.settings_c2_5);
		colorSwatch2_5.setOnClickListener(themeButtonsClickListener);
		colorSwatches.add(colorSwatch2_5);

		colorSwatch2_6 = (FrameLayout) findViewById(R.id.settings_c2_6);
		colorSwatch2_6.setTag(R.color.settings_c2_6);
		colorSwatch2_6.setOnClickListener(themeButtonsClickListener);
		colorSwatches.add(colorSwatch2_6);

	}

	/**
	 * Returns true without inflating any menu resource, so no items are added.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Consumes the action_settings item without doing anything; other items go to the
		// superclass.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Repaints every row from stored preferences each time the screen comes back, for example
		// after AddKeyActivity, so the key button reflects a newly stored key.
		refreshButtonStates();
		super.onResume();
	}

}
