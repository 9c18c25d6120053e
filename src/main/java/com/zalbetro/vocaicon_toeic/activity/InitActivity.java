/*
 * Runs the launch screen. It copies stored preferences into the global Settings fields and opens
 * or builds the word database on a worker thread. It then asks the server for update info, which
 * decides the tier, the sticker, a database download and a forced-upgrade prompt before the start
 * buttons are enabled. Pressing Start either opens the main screen or downloads voca1.zip on a
 * worker thread, while a notification thread mirrors download progress whenever the screen is in
 * the background. Worker threads report back through MessageHandler, whose show and hide messages
 * drive a reference-counted loading dialog, and through runOnUiThread for dialogs and toasts.
 */
package com.zalbetro.vocaicon_toeic.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbetro.ad.AdConfig;
import com.zalbetro.ad.AdMarket;
import com.zalbetro.ad.LicenseChecker;
import com.zalbetro.ad.data.AdItem;
import com.zalbetro.common.DayProvider;
import com.zalbetro.common.NetworkUtil;
import com.zalbetro.common.StorageInfo;
import com.zalbetro.common.TypefaceManager;
import com.zalbetro.vocaicon_toeic.config.Settings;
import com.zalbetro.vocaicon_toeic.database.VocaDatabase;
import com.zalbetro.vocaicon_toeic.lock.LockState;
import com.zalbetro.vocaicon_toeic.lock.receiver.ScreenReceiver;
import com.zalbetro.vocaicon_toeic.model.ServerInfo;
import com.zalbetro.vocaicon_toeic.navigation.Navigator;
import com.zalbetro.vocaicon_toeic.network.ServerClient;
import com.zalbetro.vocaicon_toeic.preference.AppPreferences;
import com.zalbetro.vocaicon_toeic.sound.SoundPlayer;
import com.zalbetro.vocaicon_toeic.store.MarketConfig;
import com.zalbetro.vocaicon_toeic.store.StoreLauncher;
import com.zalbetro.vocaicon_toeic.support.ActivityNavigator;
import com.zalbetro.vocaicon_toeic.support.CallStateManager;
import com.zalbetro.vocaicon_toeic.support.DownloadFiles;
import com.zalbetro.vocaicon_toeic.support.EnvRepository;
import com.zalbetro.vocaicon_toeic.support.TaskExecutor;
import com.zalbetro.vocaicon_toeic2.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Launch activity. Database setup, server calls, the zip download and the notification updater all
 * run off the main thread and share state with it through the fields below.
 */
public class InitActivity extends BaseActivity{

	// Handler message codes
	private static final int MSG_SHOW_PROGRESS = 1001;
	/**
	 * Each message code maps to one branch of MessageHandler.handleMessage; every code except hide
	 * and error also bumps the loading dialog's reference count.
	 */
	private static final int MSG_HIDE_PROGRESS = 1002;
	private static final int MSG_DB_ERROR = 1003;
	private static final int MSG_DB_LOADING = 1004;
	private static final int MSG_DB_UPGRADE = 1005;
	private static final int MSG_DB_DOWNLOAD = 1006;
	
    /**
     * Set only by the loadServerInfo success callback; onInfoLoaded, showUpgradeDialog and
     * downloadDatabase all read it afterwards.
     */
    private ServerInfo serverInfo;
	
	private RelativeLayout imageLayout;
	private ImageView mainImageView;	
	private Button oneMinTestButton;
	private TextView engText1, engText2, engText3;
	private TextView korText;
	private Button startButton;
	private ProgressDialog loadingDialog;
	/**
	 * Number of outstanding show requests on the loading dialog; hideProgress dismisses the dialog
	 * only once this drops to zero or below.
	 */
	private int progressCount = 0;
	/**
	 * True between onPause and onResume; the notification thread reads it when a download ends, to
	 * decide whether to post a final completion or failure notice.
	 */
	private boolean paused = false;
	private RelativeLayout settingsLayout;
	private Button settingsButton;

	private RelativeLayout popupLayout;
	
	private ImageView logoImageView;
	private ImageView popupImageView;
	private Button popupSelectButton;
	private Button popupCloseButton;
	private RelativeLayout popupCloseLayout;
	
	/**
	 * Only cleared by stopWaitThread; while non-null, stopWaitThread wakes anything blocked on
	 * lock.
	 */
	private Thread waitThread;
	private LinearLayout popupInnerLayout;
	private TextView dontAgainText;
	/**
	 * Passed to vocaDatabase.insertAd when the popup is closed with its checkbox ticked.
	 */
	private int currentIndex;
	/**
	 * Toggled by the popup's check button and reset to false every time the popup closes, so each
	 * popup starts unticked.
	 */
	private boolean dontAgainChecked = false;
		
	/**
	 * Kept as a field so the finally block of the database download can disconnect it on a
	 * separate thread.
	 */
	private HttpURLConnection dbConnection;		
	public MessageHandler messageHandler;

	/**
	 * Applied as both connect and read timeout to the zip and database downloads: 30 * 1000 =
	 * 30000 ms.
	 */
	public static int timeoutMillis = 30 * 1000;
	
	private boolean threadRunning;
	private AppPreferences userSettings;
	private LicenseChecker adManager;
	private boolean backPressedOnce = false;
	/**
	 * Guarded by lock; the popup close handler and stopWaitThread set it to false and then
	 * notifyAll, releasing any thread waiting for the user.
	 */
	private boolean waitingForUser = false;
	private Object lock = new Object();

	private SoundPlayer bgmPlayer;
	private VocaDatabase vocaDatabase;
	private AlertDialog networkDialog;
	private AlertDialog upgradeDialog;

	/**
	 * Shared by the one-minute-test and Start buttons. receiverRegistered doubles as a busy flag
	 * here: the first tap sets it and later taps return early until a dialog cancel, a failed
	 * download path, the download thread's finally block or onResume clears it.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (receiverRegistered) return;
			receiverRegistered = true;
			int id = view.getId();
			// A view without an id (View.NO_ID is -1) passes this check; only an id of 0 is
			// rejected.
			if (id == 0) return;

			// The one-minute test needs no data file, so it opens directly and leaves the busy
			// flag set until onResume clears it.
			if (id == R.id.id_Button_initActivity_1MinTest) {
				ActivityNavigator.startActivityWithFade(InitActivity.this, OneMinTest.class);
				return;
			}

			if (id != R.id.id_Button_initActivity_Start) return;

			// The data zip counts as present only when its length equals the content length saved
			// by the last download. For example, a 5000000-byte file with "5000000" stored opens
			// MainActivity; a partial 3000000-byte file forces a new download.
			String path = StorageInfo.getInstance(InitActivity.this).getDownloadPath();
			File file = new File(path, "voca1.zip");
			long savedSize = 0L;
			// If the stored value is missing or not a number, savedSize stays 0, so only an empty
			// file would match.
			try {
				savedSize = Long.parseLong(userSettings.getDownload1());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			if (file.exists() && file.length() == savedSize) {
				ActivityNavigator.startActivityWithFade(InitActivity.this, MainActivity.class);
				return;
			}

			// 데이터 파일이 없거나 크기가 다르면 다운로드한다.
			boolean wifi = false;
			// Network checks can throw, so any exception is treated as no network or no Wi-Fi.
			boolean connected;
			try {
				connected = NetworkUtil.isAnyNetworkConnected(InitActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
				connected = false;
			}

			Runnable runnable;
			if (connected) {
				try {
					wifi = NetworkUtil.isWifiConnected(InitActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// On Wi-Fi the download starts at once; on any other connection the user must
				// confirm first in networkDialog.
				if (wifi) {
					try {
						startDownload();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
				runnable = new Runnable() {
					@Override
					public void run() {
						try {
							// networkDialog is built once and reused; if it already exists it is
							// dismissed and shown again, so repeated taps never stack copies.
							if (networkDialog == null) {
								networkDialog = new AlertDialog.Builder(InitActivity.this)
										.setMessage(getResources().getString(R.string.init_alertdialog_msg_network))
										.setPositiveButton(getResources().getString(R.string.comm_ok),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
														try {
															startDownload();
														} catch (Exception e) {
															e.printStackTrace();
														}
													}
												})
										.setNegativeButton(getResources().getString(R.string.comm_cancle),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														// Cancelling clears the busy flag so the buttons
														// respond again; the OK path leaves it set, and
														// startDownload or its worker clears it.
														receiverRegistered = false;
														dialog.dismiss();
													}
												})
										.create();
							} else {
								networkDialog.dismiss();
							}
							if (networkDialog != null) {
								networkDialog.show();
							}
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
						}
					}
				};
			} else {
				// With no connection only a toast is shown and the busy flag is cleared straight
				// away.
				runnable = new Runnable() {
					@Override
					public void run() {
						try {
							Toast.makeText(InitActivity.this,
									getResources().getString(R.string.init_toast_msg_nonetwork),
									Toast.LENGTH_SHORT).show();
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
						}
						receiverRegistered = false;
					}
				};
			}
			// The dialog and toast are built inside runnables and posted with runOnUiThread, so
			// this method does not need to know which thread it is on.
			runOnUiThread(runnable);
		}
	};
	
	/**
	 * Fire-and-forget request with no listener. It is called from onInitReady after server info
	 * has been handled.
	 */
	private void loadAppConfig() {
		ServerClient loader = new ServerClient(this);
		applyLoaderFlags(loader);
		loader.requestFiles();
	}
	
	/**
	 * Fallback for any server error. If the zip was downloaded earlier the app stays usable
	 * offline; otherwise a non-cancelable dialog leaves only one choice, which finishes the
	 * activity.
	 */
	private void checkNetworkOrFinish() {
		// Balances the show sent before the failed request, so the loading dialog's count does not
		// stay raised.
		messageHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
		if (DownloadFiles.isZipDownloaded(this)) {
			setStartButtonsEnabled(true);
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					try {
						new AlertDialog.Builder(InitActivity.this)
									.setCancelable(false)
									.setMessage(getString(R.string.init_toast_msg_nonetwork))
									.setPositiveButton(getString(R.string.comm_ok),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											finish();
										}
									})
									.create().show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Records the current day as the last-seen day. onInitReady compares the two and shows the
	 * upgrade prompt only when they differ, so answering the prompt silences it until the day
	 * changes.
	 */
	private void clearCachedData() {
		String day = DayProvider.getInstance(this).getCurrentDay();
		userSettings.setToday(day);
	}
	
	/**
	 * Shows the store prompt only when the server's force-update value is exactly the string
	 * "true"; any other value, or null, returns without a dialog.
	 */
	private void showUpgradeDialog() {
		String checkAndGo = serverInfo.getForceUpdate();
		
		if (checkAndGo == null || !checkAndGo.equals("true")) {
			return;
		}
		
		runOnUiThread(new Runnable(){
			public void run() {
				try {
					// Kept in a field and made non-cancelable, so the user must pick a button, and
					// both buttons record the day.
					upgradeDialog = new AlertDialog.Builder(InitActivity.this)
							.setCancelable(false)
							.setMessage(getResources().getString(R.string.init_alertdialog_msg_app_upgrade))
							.setNegativeButton(getResources().getString(R.string.comm_cancle),
									new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												try {
													clearCachedData();
												} catch (Exception e) {
													e.printStackTrace();
												}
												
											}
									})
							.setPositiveButton(getResources().getString(R.string.comm_ok),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The server's store URL is put into Settings before
											// openStore runs, and is read from there.
											Settings.customStoreUrl = serverInfo.getStoreUrl();
											StoreLauncher.getInstance(InitActivity.this).openStore(true);
											dialog.dismiss();
											try {
												clearCachedData();
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									})
							.create();
					upgradeDialog.show();
				} catch (Exception e) {
					Log.e("vocaicon_debug", "Intent store = " + e.getMessage());
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/**
	 * Asks the server for update info. Success stores it and continues to onInfoLoaded; every
	 * error path shows a toast and falls back to checkNetworkOrFinish.
	 */
	private void loadServerInfo() {
		ServerClient loader = new ServerClient(this);
		applyLoaderFlags(loader);
		loader.setListener(new ServerClient.ResponseListener() {
			
			@Override
			public void onUpdateInfo(ServerInfo info) {
				if (info != null) {
					Log.i("test", "LoadInfoComplete data = " + info.toString());
				}
				// Stored before downloadUrl is read from it, so a null info throws on the next
				// line instead of reaching onInfoLoaded.
				serverInfo = info;
				downloadUrl = serverInfo.getDownloadUrl();
				Settings.lastUpdate = info.getLastUpdate();
				// Balances the show that preceded the request, then continues the start-up chain
				// on this callback's thread.
				messageHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);				
				onInfoLoaded();
			}
			
			@Override
			public void onVocaAdded(String data) {			
			}
			
			@Override
			public void onParseError(String data) {
				showToast(getString(R.string.common_server_msg_parse_error));
				checkNetworkOrFinish();
			}
			
			@Override
			public void onStatusError(String data) {
				showToast(getString(R.string.common_server_error));
				checkNetworkOrFinish();
			}
			
			@Override
			public void onRequestError(String data) {
				showToast(getString(R.string.common_server_main_error));
				checkNetworkOrFinish();
			}
		});
		
		loader.requestInfo();
	}
		
	/**
	 * Order matters: the handler must exist before onCreate sends MSG_SHOW_PROGRESS, and
	 * showProgress needs the loading dialog already built.
	 */
	private void setupUi() {
	    
		initLoadingDialog();
		initHandler();
		bindViews();
	
	} //setupUi()

	/**
	 * Finds every view, sets fonts and wires listeners. Both start buttons begin dimmed and
	 * unclickable until onInitReady or checkNetworkOrFinish enables them.
	 */
	private void bindViews() {

        imageLayout = (RelativeLayout) findViewById(R.id.id_ImageView_initActivity_layout);		
		mainImageView = (ImageView) findViewById(R.id.id_ImageView_initActivity_imageView);		    	
    	
    	popupInnerLayout = (LinearLayout)findViewById(R.id.id_ImageView_initActivity_textview_layout_inner);
    	
    	oneMinTestButton = (Button) findViewById(R.id.id_Button_initActivity_1MinTest);
    	oneMinTestButton.setIncludeFontPadding(false);
       	oneMinTestButton.setTypeface(TypefaceManager.getInstance(InitActivity.this)
				.getRobotoBold());
    	oneMinTestButton.setOnClickListener(buttonClickListener);

    	startButton = (Button) findViewById(R.id.id_Button_initActivity_Start);
    	startButton.setIncludeFontPadding(false);
    	startButton.setTypeface(TypefaceManager.getInstance(this)
				.getRobotoBold());
    	startButton.setOnClickListener(buttonClickListener);
    	
    	// Buttons stay disabled until the database check and server round trip finish.
    	setStartButtonsEnabled(false);
    	
    	settingsLayout = (RelativeLayout) findViewById(R.id.id_Button_initActivity_Settings_layout);
    	settingsLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {				
				ActivityNavigator.startActivityWithFade(InitActivity.this, SettingsActivity.class);
			}    		
    	});
    	
    	settingsButton = (Button) findViewById(R.id.id_Button_initActivity_Settings);
    	// The button inside the settings row is made non-clickable, so taps fall through to the
    	// row's listener.
    	settingsButton.setClickable(false);
    	
    	logoImageView = (ImageView) findViewById(R.id.id_logo_ImageView_initActivity_imageView);
    	
    	engText1 = (TextView) findViewById(R.id.init_middle_eng_text1);
    	engText1.setIncludeFontPadding(false);
    	engText1.setTypeface(TypefaceManager.getInstance(InitActivity.this).getDinBold());
    	
    	engText2 = (TextView) findViewById(R.id.init_middle_eng_text2);
    	engText2.setIncludeFontPadding(false);
    	engText2.setTypeface(TypefaceManager.getInstance(InitActivity.this).getDinBold());

    	engText3 = (TextView) findViewById(R.id.init_middle_eng_text3);
    	engText3.setIncludeFontPadding(false);
       	engText3.setTypeface(TypefaceManager.getInstance(InitActivity.this).getDinBold());

    	korText = (TextView) findViewById(R.id.init_middle_kor_text);
    	korText.setIncludeFontPadding(false);
    	korText.setTypeface(TypefaceManager.getInstance(InitActivity.this).getYunGothic550());

    	    	
    	popupLayout = (RelativeLayout)findViewById(R.id.initActivity_PopupLayout);
    	// The empty listener makes the popup consume taps, so views underneath do not react while
    	// it is visible.
    	popupLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
			}
    		
    	});
    	
    	popupImageView = (ImageView)findViewById(R.id.initActivity_PopupLayout_ImageView);    	    	 
    	    	
    	popupSelectButton = (Button)findViewById(R.id.initActivity_PopupLayout_selectButton);
    	popupSelectButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				dontAgainChecked = !dontAgainChecked;				
				try {
					if (dontAgainChecked) {
						popupSelectButton.setBackgroundResource(R.drawable.check_on);
					} else {
						popupSelectButton.setBackgroundResource(R.drawable.check);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
    		
    	});
    	
    	popupCloseLayout =(RelativeLayout)findViewById(R.id.initActivity_PopupLayout_closeButton_layout);
    	popupCloseButton = (Button)findViewById(R.id.initActivity_PopupLayout_closeButton);
    	// As with settings, the close button itself ignores taps and its surrounding layout
    	// handles them.
    	popupCloseButton.setClickable(false);
    	popupCloseLayout.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				
				try {
					// A ticked checkbox stores the current popup index in the database, so that
					// entry can be skipped later.
					if (dontAgainChecked && vocaDatabase != null) {
						String cIndex = String.valueOf(currentIndex);
						vocaDatabase.insertAd(cIndex);
						Log.i("vocaicon_debug", "Test25 - save index = " + cIndex);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Wakes any thread blocked on lock waiting for the popup to close, before the
				// popup is hidden.
				synchronized (lock) {
					waitingForUser = false;
					try {
						lock.notifyAll();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
								
				try {
					popupLayout.setVisibility(View.GONE);
					popupSelectButton.setBackgroundResource(R.drawable.check);
					dontAgainChecked = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
    		
    	});
    	
    	dontAgainText = (TextView)findViewById(R.id.initActivity_PopupLayout_textView_dontagain);
    	
    	// On non-phone devices the logo shows the pro sticker for the toeic and middle editions
    	// and is hidden for the high edition; phones set their sticker later in applySticker.
    	if (!com.zalbetro.vocaicon_toeic.config.Settings.isPhone) {
			if(com.zalbetro.vocaicon_toeic.config.Settings.currentEdition == com.zalbetro.vocaicon_toeic.config.Settings.Edition.toeic
					|| com.zalbetro.vocaicon_toeic.config.Settings.currentEdition == com.zalbetro.vocaicon_toeic.config.Settings.Edition.middle) {
				logoImageView.setBackgroundResource(R.drawable.sticker_pro);
			} else if (com.zalbetro.vocaicon_toeic.config.Settings.currentEdition == com.zalbetro.vocaicon_toeic.config.Settings.Edition.high) {
				logoImageView.setVisibility(View.INVISIBLE);			
			}
		}
    	
	}

	/**
	 * Created once; later calls keep the existing handler. It is created during onCreate, so it is
	 * bound to the main thread's looper.
	 */
	private void initHandler() {

		if (messageHandler == null)
			messageHandler = new MessageHandler(this);

	}

	
	/**
	 * Reuses an existing dialog and resets its style and text. It starts non-cancelable;
	 * onInitReady makes it cancelable once loading is done.
	 */
	private void initLoadingDialog() {
		Resources r = getResources();
		
    	if (loadingDialog == null) {
    		loadingDialog = new ProgressDialog(this);
    	}
    	loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	loadingDialog.setMessage(r.getString(R.string.comm_progressdialog_msg_loading));
    	loadingDialog.setTitle(r.getString(R.string.comm_progressdialog_title_alert));
    	loadingDialog.setCancelable(false);
	}

	/**
	 * Ignored if the dialog has not been built yet.
	 */
	public void setLoadingMessage (final String message) {
		if (loadingDialog == null) return;
		loadingDialog.setMessage(message);
	}
	
	/**
	 * Shown when database setup reports an error through onTitleChanged. Its only button finishes
	 * the activity.
	 */
	private void showDbUpgradeFailed () {
    	runOnUiThread(new Runnable(){
    		@Override
			public void run() {
    			new AlertDialog.Builder(InitActivity.this)
    	    		.setMessage(getResources().getString(R.string.init_alertdialog_msg_db_upgradefailed))
    	    		.setPositiveButton(getResources().getString(R.string.comm_ok),
    	    				new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();						
								}
    	    			})
    	    			.create().show();
    			
			}
    		
    	});
	}

	/**
	 * Reference-counted show. Every call adds one to the count, but the dialog is shown only when
	 * it is not already visible. Called through MessageHandler on the main thread.
	 */
	private void showProgress() {
	    progressCount ++;
	    Log.i("vocaicon_debug", "show progressCount = " + progressCount);
        if (loadingDialog != null && !loadingDialog.isShowing()) {
        	runOnUiThread(new Runnable(){
        		@Override
				public void run() {
        			try {
						loadingDialog.show();					
					} catch (Exception e) {						
						e.printStackTrace();
					}							
				}
        		
        	});
        		
        }
    }

    /**
     * Reference-counted hide. Shows of 2 followed by one hide leave the count at 1 and the dialog
     * visible; the second hide takes it to 0 and dismisses it. Extra hides can push the count
     * below zero, and the dialog is still dismissed then.
     */
    private void hideProgress() {
        Log.i("vocaicon_debug", "dismiss progressCount = " + progressCount);
        progressCount --;

        if (progressCount > 0) return;
        
        if ((loadingDialog != null) && loadingDialog.isShowing()) {
        	runOnUiThread(new Runnable(){
				@Override
				public void run() {
					loadingDialog.dismiss();
										
				}    		
        	});
        }    
    }
    
    /**
     * Publishes density and pixel size to Settings; adjustLayout uses Settings.density to scale
     * its extra image height.
     */
    private void readScreenMetrics() {
    	
    	DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		float density = metric.density;
		int densityDpi = metric.densityDpi;
		Settings.density = density;
		Log.i("vocaicon_debug", "density = " + density + " densityDpi = " + densityDpi);
		Settings.screenHeight = metric.heightPixels;
		Settings.screenWidth = metric.widthPixels;
		
    }
    
    /**
     * Picks the phone sticker on the UI thread. It shows full when the stored app version is
     * "true" or on a first run with keepScreenOn, and lite on a first run without it. Otherwise
     * the current sticker is left as is.
     */
    private void updateSticker() {
        runOnUiThread(new Runnable(){
    		@Override
			public void run() {
    	   		if (userSettings.getAppVersion().equals("true")||
    	   			(Settings.isFirstRun && Settings.keepScreenOn)) {
    	   			logoImageView.setBackgroundResource(R.drawable.sticker_full);
    	   		} else {
    	   			if (Settings.isFirstRun && !Settings.keepScreenOn) {
    	   			 	logoImageView.setBackgroundResource(R.drawable.sticker_lite);
    	   			}
    	   		}
    		}
    	});
    }
    
    /**
     * For the three known editions, only phones change the sticker, by the stored app version; a
     * missing preference object or version leaves it unchanged. Any other edition goes through
     * updateSticker.
     */
    private void applySticker() {
    	
		if(com.zalbetro.vocaicon_toeic.config.Settings.currentEdition == com.zalbetro.vocaicon_toeic.config.Settings.Edition.toeic
				|| com.zalbetro.vocaicon_toeic.config.Settings.currentEdition == com.zalbetro.vocaicon_toeic.config.Settings.Edition.middle
				|| com.zalbetro.vocaicon_toeic.config.Settings.currentEdition == com.zalbetro.vocaicon_toeic.config.Settings.Edition.high) {
			if (Settings.isPhone) {
				if (userSettings == null) return;
	    		String appver = userSettings.getAppVersion();
	    		if (appver == null) {
	    			return;
	    		}
	    		if (appver.equals("true")) {
		   			logoImageView.setBackgroundResource(R.drawable.sticker_full);
		   		} else {
		   			logoImageView.setBackgroundResource(R.drawable.sticker_lite);
		   		}
			}			
		} else {
			updateSticker();
		}
    }
    
    /**
     * Every ServerClient is passed through here before its request. Non-phone builds for the Naver
     * market turn off device-id sending.
     */
    private void applyLoaderFlags(ServerClient loader) {
		if (loader == null) return;		
		if (MarketConfig.market == MarketConfig.Market.Naver && !Settings.isPhone) {
		    loader.setDeviceIdDisabled(true);
		}
	}
    
    /**
     * Linear scan over all installed applications. Returns false when either the list or the name
     * is null.
     */
    public static boolean isPackageInstalled(Context context, String name) {
        
		final PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		
		if ((packages == null) || (name == null)) return false;
		
		for (ApplicationInfo pkgInfo : packages) {
			
			String packageName = pkgInfo.packageName;
			if (packageName.equals(name)) {
				if (AdConfig.debug) {
					Log.i("JMInfo", "package name = " + packageName + " is selected");
				}
				return true;
			}
		} // foreach
		
		return false;
	}
    
    /**
     * Clearing downloadingFlag ends the copy loop and the notification loop. A notification thread
     * parked in WAITING is unpaused and notified so it can see the flag and post its final notice.
     * The progress dialog is dismissed on the UI thread.
     */
    private void stopDownload(boolean clearFile) {
        
		downloadingFlag = false;
		if (notificationThread != null) {
		    if (notificationThread.getState() == Thread.State.WAITING) {
	            notificationThread.setPaused(false);
	            synchronized (notificationThread) {
	                notificationThread.notifyAll();
	            } // synchronized
	        } // if			    
		} // if
		
		runOnUiThread(new Runnable(){
    		@Override
			public void run() {    			
    		
    			if (InitActivity.this.downloadDialog != null) {
    				if (InitActivity.this.downloadDialog.isShowing()) {
    					InitActivity.this.downloadDialog.dismiss();
    				}
    			} // if
    		} // run
    		
    	});		
	}
	
    /**
     * loadInfo is true when the database file already exists; server info is then requested right
     * after getInstance returns. Otherwise the request waits for the Navigator onStop callback,
     * which fires once the database has been set up.
     */
    private void checkDatabase(final boolean loadInfo) {
    	
    	// Balances the MSG_SHOW_PROGRESS sent just before in onCreate; onStart raises the count
    	// again while the database loads.
    	messageHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
		Thread thread = new Thread(new Runnable() {			
			public void run() {
				
			    try {
			        // Queued to the UI thread; it also starts ad loading.
			        setGlobalFlags();    
					vocaDatabase = VocaDatabase.getInstance(InitActivity.this,
					        new Navigator() {
								
								@Override
								public void onTitleChanged(String title) {
									// An error report hides the loader and shows the
									// upgrade-failed dialog, which finishes the activity.
									messageHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
									messageHandler.sendEmptyMessage(MSG_DB_ERROR);
								}
								
								@Override
								public void onStop() {								
									messageHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
									if (!loadInfo) loadServerInfo();										
								}
								
								@Override
								public void onStart() {
									messageHandler.sendEmptyMessage(MSG_DB_LOADING);									
								}
								
								@Override
								public void onRefresh() {										
								}
								
								@Override
								public void onMessage(String message) {								
								}
								
								@Override
								public void onFinish() {
								} // onFinish
							}, false);	
				} catch (Exception e) {					
					e.printStackTrace();
				}
					    
			    if (loadInfo) {
		            loadServerInfo();					    
		        }
			} // run
		});

		TaskExecutor.getInstance(this).execute(thread);

	} 
    
    /**
     * Dims both start buttons to half alpha and makes them unclickable when disabled, or restores
     * full alpha when enabled. Returns early only when both buttons are null.
     */
    private void setStartButtonsEnabled(final boolean enabled) {
    	if (oneMinTestButton == null && startButton == null) return;
    	
		try {
			runOnUiThread(new Runnable(){
				public void run() {
					AlphaAnimation alpha = null;
					
					if (enabled) {
						// View.setAlpha exists only from Honeycomb on, so older devices fake the
						// alpha with a zero-length AlphaAnimation that is kept after it ends
						// (setFillAfter).
						if (android.os.Build.VERSION.SDK_INT >= 
				                android.os.Build.VERSION_CODES.HONEYCOMB) {
							oneMinTestButton.setAlpha(1.0f);
						    startButton.setAlpha(1.0f);
						    oneMinTestButton.setClickable(enabled);
				            startButton.setClickable(enabled);
						} else {
							alpha = new AlphaAnimation(1.f, 1.f);
							alpha.setFillAfter(true);
                            alpha.setDuration(0);
                            oneMinTestButton.startAnimation(alpha);
                            startButton.startAnimation(alpha);
                            oneMinTestButton.setClickable(enabled);
                            startButton.setClickable(enabled);
						}						
					} else {
						if (android.os.Build.VERSION.SDK_INT >= 
				                android.os.Build.VERSION_CODES.HONEYCOMB) {
							oneMinTestButton.setAlpha(0.5f);
						    startButton.setAlpha(0.5f);
						    oneMinTestButton.setClickable(enabled);
				            startButton.setClickable(enabled);
						} else {
						    alpha = new AlphaAnimation(0.5f, 0.5f);
			                alpha.setFillAfter(true);
			                alpha.setDuration(0);
			                oneMinTestButton.startAnimation(alpha);
			                startButton.startAnimation(alpha);
			                oneMinTestButton.setClickable(enabled);
			                startButton.setClickable(enabled);			                
						}						
					} // else
				}			
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs only for the high edition on phones from the Google market, and is skipped once a
	 * previous check already succeeded with keepScreenOn set. If either of the two listed packages
	 * is installed, keepScreenOn is turned on and the result is saved, so later runs skip the
	 * scan.
	 */
	private void checkCalendarApps() {
		if (!Settings.isPhone) return;
		if(Settings.currentEdition != Settings.Edition.high) return;
		if(MarketConfig.market != MarketConfig.Market.Google) return;
		if (userSettings != null && userSettings.getCheckAd() && Settings.keepScreenOn) return;
		String[] calendars = { "com.zalbetro.jcalendar", "com.zalbetro.jcalendar.tstore" };
		boolean valid = false;
		for (String calendar : calendars) {
			 valid = isPackageInstalled(InitActivity.this, calendar);
			 if (valid) {
				 Settings.keepScreenOn = true;
				 if (userSettings != null) {
					 userSettings.setCheckAd(true);
				 }				 
				 return;
			 }
		}
	}
	
    /**
     * Builds and configures the ad checker only once; every call then starts a load. onLoaded
     * re-runs the calendar check and sticker update, onFailed offers a retry dialog, and onClosed
     * closes the checker.
     */
    private void initAd() {		
		if (adManager == null) {
			adManager = new LicenseChecker(this);
			adManager.setTestMode(false);
			adManager.setLogEnabled(false);
			adManager.setCheckBoxVisible(true);
			adManager.setCloseButtonVisible(true);
			//Dismiss 이미지 교체
			adManager.setCloseImage(R.drawable.btn_close);
			adManager.setCheckImages(R.drawable.check, R.drawable.check_on, 0, 0, null);
			adManager.setListener(new LicenseChecker.Listener() {
				
				@Override
				public void onRetry() {
					loadAd();
				}
				
				@Override
				public void onCanceled() {
					
				}
				
				@Override
				public void onItemClicked(AdItem arg0) {
				}
				
				@Override
				public void onHidden() {
					
				}
				
				@Override
				public void onItemShown(AdItem arg0) {
				}
				
				@Override
				public void onMessage(String arg0) {
				}
				
				@Override
				public void onShown() {
					
				}
				
				@Override
				public void onItemLoaded(AdItem arg0) {
				}
				
				@Override
				public void onClicked(String arg0, int arg1, boolean arg2) {
				}
				
				@Override
				public void onChecked(String arg0, boolean arg1) {
				}
				
				@Override
				public void onFailed(String reason) {						
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(InitActivity.this, "AD module fail", Toast.LENGTH_SHORT).show();							
						}						
					});
					showAdLoadFailDialog();
				}
				
				@Override
				public void onLoaded(boolean success, String reason) {
					checkCalendarApps();
					updateSticker();					
				}
				
				@Override
				public void onOpened() {
				}
				
				@Override
				public void onClosed(int arg0) {
					try {						
						adManager.close();
					} catch (Exception e) {					
						e.printStackTrace();
					}
					
				}
			});
		}
		
		loadAd();		
	}
	
	/**
	 * Cancel just dismisses; Retry calls loadAd again, which can lead back here if the load fails
	 * again.
	 */
	private void showAdLoadFailDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.adload_fail_retry));
		builder.setNegativeButton(getString(R.string.comm_cancle), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();				
			}
		});
		
		builder.setPositiveButton(getString(R.string.common_retry), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				loadAd();				
			}
		});

		builder.create().show();
	}
	
	/**
	 * Maps the market setting to an ad market type, with Google as the default for any market not
	 * named here. adManager must already exist, so this is only reached after initAd has built it.
	 */
	private void loadAd() {
		AdMarket.Type marketType = AdMarket.Type.Google;

		if (MarketConfig.market == MarketConfig.Market.Naver) {
			marketType = AdMarket.Type.Naver;
		} else if (MarketConfig.market == MarketConfig.Market.Tstore) {
			marketType = AdMarket.Type.Tstore;
		} else if (MarketConfig.market == MarketConfig.Market.Samsung) {
			marketType = AdMarket.Type.Samsung;
		}
		
		// A trailing "2" is removed from the package name before it is sent, so "a.b.app2" loads
		// as "a.b.app" and both variants share one id.
		String copy = getPackageName();
		if (copy.endsWith("2")) {
			copy = copy.substring(0, copy.length() - 1);
		}
		
		adManager.load(copy, marketType, true, LicenseChecker.Mode.A_RAN_SEC);
	}
	
	/**
	 * Does nothing when waitThread is null. Otherwise it clears the running flag and
	 * waitingForUser under lock and wakes every waiter before dropping the reference.
	 */
	private void stopWaitThread() {
		if (waitThread == null) return;
		threadRunning = false;
		try {
			synchronized (lock) {
				this.waitingForUser = false;
				try {
					lock.notifyAll();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {			
			waitThread = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Applies only to the high and middle editions: the main image loses its margins and is
	 * centred horizontally, and each edition then gets its own colours and sizes.
	 */
	private void adjustLayout() {
		if (Settings.currentEdition == Settings.Edition.high
				|| Settings.currentEdition == Settings.Edition.middle) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainImageView.getLayoutParams();
			layoutParams.setMargins(0, 0, 0, 0);
			
			// removeRule exists only from API 17; on older versions, adding the rule with value 0
			// clears it instead.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			} else {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			}
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			
			if (Settings.currentEdition == Settings.Edition.middle) {
			    engText1.setTextColor(Color.parseColor("#000000"));
			    engText2.setTextColor(Color.parseColor("#000000"));
			    engText3.setTextColor(Color.parseColor("#ff009c"));
		        
			    korText.setTextColor(Color.parseColor("#000000"));
			    
			    // Colours the resource word inside the Korean line by wrapping the first
			    // occurrence in a span; if the word is missing, the plain text stays.
			    String beforeString = korText.getText().toString();
			    String target = getString(R.string.init_word);
			    if (beforeString.contains(target)) {
			        int startIndex = beforeString.indexOf(target);
			        int endIndex = startIndex + target.length();
			        SpannableStringBuilder ssb = new SpannableStringBuilder(beforeString);
			        ForegroundColorSpan fcsRed = new ForegroundColorSpan(Color.parseColor("#ff009c"));
			        ssb.setSpan(fcsRed, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			        korText.setText(ssb);
                } // if
			    
			    
			    // Moves the popup's inner text block to the right edge with a right margin taken
			    // from a dimension resource.
			    LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) popupInnerLayout.getLayoutParams();
			    linearLayoutParams.gravity = Gravity.RIGHT;
			    linearLayoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.initActivity_PopupLayout_linear_padding_top);
			    popupInnerLayout.setLayoutParams(linearLayoutParams);
			    
			    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;					
			} else if (Settings.currentEdition == Settings.Edition.high) {
			    engText1.setTextColor(Color.parseColor("#d50a0a"));
                engText2.setTextColor(Color.parseColor("#000000"));
                engText3.setTextColor(Color.parseColor("#000000"));
                korText.setTextColor(Color.parseColor("#000000"));
                
                String beforeString = korText.getText().toString();
                String target = "못한";
                if (beforeString.contains(target)) {
                    int startIndex = beforeString.indexOf(target);
			        int endIndex = startIndex + target.length();
			        SpannableStringBuilder ssb = new SpannableStringBuilder(beforeString);
			        ForegroundColorSpan fcsRed = new ForegroundColorSpan(Color.parseColor("#d50a0a"));
			        ssb.setSpan(fcsRed, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			        korText.setText(ssb);
                } // if			    
                
			    // Folds the top margin into the height so the layout keeps its bottom edge: margin
			    // 20 and height 100 become height 120 and margin 0.
			    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) imageLayout.getLayoutParams();
			    int margin = rlp.topMargin;
			    int tempHeight = rlp.height;
			    tempHeight += margin;
			    rlp.height = tempHeight;
			    rlp.topMargin = 0;
			    imageLayout.setLayoutParams(rlp);
			    layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.init_middle_ImageView_height);
			    
			    // Adds 15 dp to the image height, converted with the stored density: density 2.0
			    // gives 30 px; an unset density of 0 falls back to 15 px.
			    int defaultCalc = Settings.density > 0 ? (int)(15 * Settings.density) : 15; 
			    layoutParams.height += defaultCalc;								
			}
			mainImageView.setLayoutParams(layoutParams);
		}
	}
	
	/**
	 * Two presses within 1200 ms are needed to leave; the first shows a toast and arms
	 * backPressedOnce, and a delayed runnable disarms it.
	 */
	@Override
	public void onBackPressed() {
		
		if(!backPressedOnce) {
		    backPressedOnce = true;
		    runOnUiThread(new Runnable(){
				@Override
				public void run() {
					Toast.makeText(InitActivity.this, "한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT).show();						
				}		    	
		    });

		    new Handler().postDelayed(new Runnable() {
		        
		        @Override
		        public void run() {
		            backPressedOnce = false;
		        }
		    }, 1200);

		} else{
			super.onBackPressed();
		}
	}
		
	// 알림을 누르면 앱을 다시 앞으로 띄운다.
	private BroadcastReceiver relaunchReceiver = new BroadcastReceiver ()
	{
		// Receives the broadcast sent when the download notification is tapped and brings
		// InitActivity back to the front. SINGLE_TOP reuses an instance already on top instead of
		// stacking a new one.
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent launchIntent = new Intent();
			launchIntent.setAction(Intent.ACTION_MAIN);
			String packageName = getPackageName();
			ComponentName cn = new ComponentName(packageName, "com.zalbetro.vocaicon_toeic.activity.InitActivity");
			launchIntent.setComponent(cn);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent pIntent = PendingIntent.getActivity(context, Settings.requestCodeBuy, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			try {
				pIntent.send();
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
		}		
	};	
	
	/**
	 * Shared stop flag for the copy loop and the notification loop. It starts true and is set back
	 * to true by the download worker just before it copies.
	 */
	private boolean downloadingFlag = true; 
	
	private Thread downloading;
	private ProgressDialog downloadDialog;
	private String downloadUrl = "";
	/**
	 * Written by the download worker and read by the notification thread to compute the
	 * percentage.
	 */
	private int downloadedBytes = 0;
	
	private NotificationManager notificationManager;
	private NotificationCompat.Builder notificationBuilder;
	/**
	 * Created unstarted by showDownloadNotification; onPause starts it only if a download is
	 * running when the screen leaves the foreground.
	 */
	private NotificationProgressThread notificationThread;
	private boolean started = false;
	/**
	 * Replaced by registerRelaunchReceiver with "broad" plus the package name; notification
	 * intents built later use the new value, so they match the receiver's filter.
	 */
	private String broadcastAction = "activity";
	private IntentFilter relaunchFilter;
	/**
	 * Despite its name, this is the click-busy flag for the start buttons, not a receiver state.
	 */
	private boolean receiverRegistered = false;
	/**
	 * Tracks whether relaunchReceiver is registered, so finish and onDestroy unregister it at most
	 * once.
	 */
	private boolean relaunchRegistered = false; 
	/** Registered once on the application context, so the lock screen outlives this screen. */
	private static ScreenReceiver screenReceiver;
	
	/**
	 * Starts the zip download. It is synchronized because the Wi-Fi path and the confirmation
	 * dialog can both reach it. An empty URL, meaning server info never arrived, shows a toast and
	 * frees the buttons instead.
	 */
	protected synchronized void startDownload() {
		
		if (downloadUrl.equals("")) {			
			runOnUiThread(new Runnable(){
				@Override		
				public void run() {
					Toast.makeText(InitActivity.this, getString(R.string.common_cant_find_url), Toast.LENGTH_SHORT).show();				
				}
			});
			
			receiverRegistered = false;			
			return;			
		}
		
		// Sets up the notification and a fresh progress thread before the worker starts, because
		// the worker calls setMaxProgress on that thread.
		showDownloadNotification();
		
		if (networkDialog != null) {
		    if (networkDialog.isShowing()) networkDialog.dismiss();
		} // if
		
		if (downloadDialog != null) {
            if (downloadDialog.isShowing()) downloadDialog.dismiss();
		}
		
		if (downloadDialog == null) {
			downloadDialog = new ProgressDialog(InitActivity.this);
			downloadDialog.setCancelable(false);
			downloadDialog.setMessage(getResources().getString(R.string.init_progressdialog_msg_filedonwload));			
			downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);			
			// Cancel stops the notification thread, which clears downloadingFlag; the copy loop
			// then exits and deletes the partial file.
			downloadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.comm_cancle),
					new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						    if (notificationThread != null) stopNotificationThread();
							
							receiverRegistered = false;
							
							dialog.dismiss();
						}
					});						
		} // if
		
		// An older worker that is still running is told to stop through the shared flag and then
		// dropped, so only the new worker keeps a reference.
		if (downloading != null) {
    		if (downloading.isAlive()) {
    			if(downloadingFlag == true) downloadingFlag = false;
    		}

    		downloading = null;
		}
		
		if (downloading == null) {
			downloading = new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					HttpURLConnection connection = null;
					InputStream is = null;
					FileOutputStream fos = null;
					
					try {
						URL url = new URL(downloadUrl);
						connection = (HttpURLConnection) url.openConnection();
						connection.setConnectTimeout(timeoutMillis);
						connection.setReadTimeout(timeoutMillis);
						// Only HTTP 200 downloads; any other status reads the error stream into
						// the log and writes no file.
						int responseCode = connection.getResponseCode();
						
						if (responseCode == HttpURLConnection.HTTP_OK) {
				            final int contentLength = connection.getContentLength();
				            long bytesForFile = contentLength;
		            
		            // The free-space check compares against the reported content length. With 50
		            // MB free and an 80 MB body the download is refused; an unknown length of -1
		            // always passes.
		            StorageInfo si = StorageInfo.getInstance(InitActivity.this);
		            long freeExternalSpace = 0;
		            
			        
			        try {
			        	freeExternalSpace = si.getAvailableStorageSize();
		            } catch (Exception e)
		            {
		               e.printStackTrace();
		            } // catch
		            
		            
		            // 저장 공간이 부족하면 다운로드하지 않는다.
		            if (freeExternalSpace <= bytesForFile) {
		            	runOnUiThread(new Runnable(){
		            		@Override
		    				public void run() {
		            			try {
									Toast.makeText(InitActivity.this, getString(R.string.not_enough_space), Toast.LENGTH_SHORT).show();
			        		
								} catch (Exception e) {								
									e.printStackTrace();
								}
		            		}		            		
		            	});
		            	
		                if (notificationThread != null) stopNotificationThread();
		                
		                return; // ==> return

		            } // if
		            
		            // The same length is the 100% mark for both the notification bar and the
		            // dialog.
		            notificationThread.setMaxProgress(contentLength);
		            
		            runOnUiThread(new Runnable(){
	            		@Override
	    				public void run() {
	            			if (downloadDialog != null) {
	            				downloadDialog.setMax(contentLength);
		            			downloadDialog.show();		            			
		            		}
	            		}		            		
	            	});
		            
	            	if (contentLength > 0) {
	            		// The expected size is saved before copying, so an interrupted or
	            		// cancelled file never matches it and the next Start tap downloads again.
	            		if (userSettings != null) userSettings.setDownload1(String.valueOf(contentLength));
	            	}
	            	
	            	int numRead;
	            	// Set back to true because showDownloadNotification cleared it while replacing
	            	// the old notification thread.
	            	downloadingFlag = true;
	            	is = connection.getInputStream();
	            	String outPath = "";	            
	            	if (si != null) {
	            		outPath = si.getDownloadPath();
	            	} // if
	            
	            	if (outPath == null || outPath.equals("")) {
	            		
	            		runOnUiThread(new Runnable(){
	            			@Override
	    					public void run() {
	            				try {
	            					Toast.makeText(InitActivity.this, getString(R.string.download_retry), Toast.LENGTH_LONG).show();
	            					
	            				} catch (Exception e) {
	            					e.printStackTrace();
	            				} // catch	            				
	    					} // run	            			
	            		}); // runOnUiThread	            		
	            		
	            		// With no download directory, throwing sends control to the generic catch,
	            		// which calls stopDownload and ends the notification.
	            		throw (new Exception());	            		
	            		
	            		// 디렉토리 지정이 안되었으므로 그냥 exception 처리하고 끝낸다.
	            		
	            	} // if

	            	File output = new File(outPath, "voca1.zip");
	            	fos = new FileOutputStream(output);
	            	byte[] outBuf = new byte[1024];
	            	
	            	downloadedBytes = 0;
	            	
	            	try {
	            		// Each chunk is written directly to the file, and progress is read back as
	            		// the file's length on disk, not from a running total.
	            		while (downloadingFlag && ((numRead = is.read(outBuf)) > -1)) {
	            			fos.write(outBuf, 0, numRead);
	            			downloadedBytes = (int) output.length(); // progress 계산 
	            			if (downloadDialog != null) downloadDialog.setProgress(downloadedBytes);
	            		} // while
	            		
	            		// 중간에 취소되었다면 파일이 다 받아지지 않은 것이므로 삭제한다.
	            		if(!downloadingFlag) {
	            			try {
	            				output.delete();
	            				
							} catch (Exception e) {
								e.printStackTrace();
							}
	            			
	            		} // if
	            	} catch (IOException e) {
	            		e.printStackTrace();
	            	} // catch

	            	// Ends the notification loop and closes the dialog whether the copy completed
	            	// or was cancelled.
	            	stopDownload(!downloadingFlag);
					
						}					
						else 
						{
							is = connection.getErrorStream(); // HTTP_ERROR_STREAM 이다.
				            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				            StringBuilder sb = new StringBuilder();
				            sb.append("error");
				            sb.append(':');
				            String temp = null;
				            while ((temp = reader.readLine()) != null) {
				        	sb.append(temp);
				            }				        
				            Log.e("vocaicon_debug", sb.toString());
						} // else
						
					}
					catch (MalformedURLException e) {
						e.printStackTrace();
					}
					catch (IOException e) {
						e.printStackTrace();
						stopDownload(true);
					}
					catch (Exception e) {
						e.printStackTrace();
						stopDownload(true);
					} // catch ex
					finally
					{
		                // Always frees the start buttons and closes both streams, on success,
		                // refusal or error alike.
		                receiverRegistered = false;

						if (is != null) {
							try {
								is.close();
								
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						
						if (fos != null) {
							try {
								fos.flush();
							} catch (IOException e) {
								e.printStackTrace();
							}
							
							try {
								fos.close();
								
							} catch (IOException e) {
								e.printStackTrace();
							}
						
						}
					} // finally
					
				}		
			});								
		}
		
		if (downloading != null) {
			downloading.start();			
		}
		
		
	}
	
	/**
	 * Safe to call from the server callbacks on any thread because the toast is posted with
	 * runOnUiThread.
	 */
	public void showToast(final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(InitActivity.this, message, Toast.LENGTH_LONG).show();
			}
		});
			
	}
	
	/**
	 * Runs cleanup as soon as finish is called: it resets keepScreenOn, wakes waiters, clears the
	 * database singleton and releases audio on a separate thread. Unregistering here and clearing
	 * the flag stops onDestroy from unregistering the receiver a second time.
	 */
	@Override
	public void finish() {
		super.finish();
		
		Settings.keepScreenOn = false;
		stopWaitThread();
	    VocaDatabase localVocaDatabase = VocaDatabase.getInstance();
	
	    if (localVocaDatabase != null) {
            try {
                localVocaDatabase.clearInstance();								
            } catch (Exception e) {
                e.printStackTrace();
            }
        }	
		
        if (bgmPlayer != null) {
        	try {
        		new Thread(new Runnable(){
    				@Override
    				public void run() {
    					bgmPlayer.releaseAll();
    				}
    			}).start();			
	            
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        
		try {
			if (relaunchRegistered) unregisterReceiver(relaunchReceiver);
			relaunchRegistered = false;
		} catch (Exception e) {
			e.printStackTrace();
		} // catch

	} // finish
	
	/**
	 * Final start-up step, reached after server info is handled. It fires the config request and
	 * shows the upgrade prompt only when the stored day differs from the current one. It then
	 * releases its own show and enables the start buttons.
	 */
	public void onInitReady() {
		
		messageHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
		loadAppConfig();
		String current = DayProvider.getInstance(this)
				.getCurrentDay();
		String today = userSettings.getToday();		
		
		// If either day is null, the comparison and the upgrade prompt are skipped.
		if (today != null && current != null) {
			if (!current.equals(today)) {
				try {
					showUpgradeDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	    try {
            loadingDialog.setCancelable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
	    
		messageHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
		setStartButtonsEnabled(true);
		
	}
	
	/**
	 * While a download runs and the screen is in the background, it posts a progress notification
	 * every 2.6 s. When the download ends it posts one final notice if the activity is still
	 * paused.
	 */
	private class NotificationProgressThread extends Thread {
	    
	    private int maxBytes = 0;	    
	    private String percentText;
	    private boolean paused = false;
	    
	    public NotificationProgressThread() {
	        
	    }

	    public void setMaxProgress (int value) {
	        this.maxBytes = value;
	    } // setMaxProgress
	    
	    public void setPaused (boolean value) {
	        this.paused = value;
	    } // setPaused
	    
	    @Override
	    public void run() {
	        
            while (downloadingFlag) {
                
                // onResume sets paused to true so no notification appears while the screen is
                // visible; onPause or stopDownload clears it and calls notifyAll on this thread's
                // monitor to resume.
                while (paused) {
                    // 일시정지된 동안 깨워질 때까지 대기한다.
                    synchronized (this) {
                        try {
                            this.wait();
                        } catch (InterruptedException e) {
                            
                            e.printStackTrace();
                        } // catch
                    } // synchronized
                } // while

                if (!downloadingFlag) continue;					

				notificationBuilder.setProgress(maxBytes, downloadedBytes, false);
				float progress = 0.01f;

				if (downloadedBytes != 0) {
					// Percentage is downloaded over the maximum: 2500000 of 10000000 gives 0.25,
					// shown as "25%".
					progress = (float) downloadedBytes / maxBytes;
				}

				percentText = String.valueOf((int) (progress * 100));
				notificationBuilder.setContentText(percentText + "%");					
					
				Intent intent = new Intent(broadcastAction);
		        intent.addCategory(Intent.CATEGORY_DEFAULT);
		        PendingIntent pi = PendingIntent.getBroadcast(InitActivity.this, Settings.requestCodeBuy, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		        notificationBuilder.setContentIntent(pi);					

				
				notificationManager.notify(Settings.requestCodeBuy,
						notificationBuilder.build());

                try {
                    Thread.sleep(2600);
                } catch (InterruptedException e) {                    
                    e.printStackTrace();
                }

            } // while
						
			notificationBuilder.setProgress(0, 0, false);				
			float progress = 0.01f;
			if (downloadedBytes != 0) progress = (float) downloadedBytes / maxBytes;
			percentText = String.valueOf((int) (progress * 100));
			Intent intent = new Intent(broadcastAction);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			PendingIntent pi = PendingIntent.getBroadcast(InitActivity.this, Settings.requestCodeBuy, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			notificationBuilder.setContentIntent(pi);
			notificationBuilder.setAutoCancel(true);

			// Completion needs exactly 100 percent after truncation, so 9990000 of 10000000 gives
			// 99 and shows the failure text.
			if (Integer.parseInt(percentText) == 100) {
				notificationBuilder.setContentTitle(getString(R.string.noti_msg_filedownload_complete_ticker));
				notificationBuilder.setTicker(getString(R.string.noti_msg_filedownload_complete_ticker));
				notificationBuilder.setContentText(getString(R.string.noti_msg_filedownload_complete_content));
			} else {
				notificationBuilder.setContentTitle(getString(R.string.noti_msg_filedownload_failed_ticker));
				notificationBuilder.setTicker(getString(R.string.noti_msg_filedownload_failed_ticker));
				notificationBuilder.setContentText(getString(R.string.noti_msg_filedownload_failed_content));							
			}									

			// The final notice is posted only when the activity is in the background. The progress
			// notification is cancelled first, and the notice goes out under the second request
			// code.
			if (InitActivity.this.paused) {
				notificationManager.cancel(Settings.requestCodeBuy);					
				notificationManager.notify (Settings.requestCodeRestore, notificationBuilder.build());															
			}
	    }
	}
	
	/**
	 * Runs on the main thread and turns message codes from worker threads into loading-dialog and
	 * error calls on the activity. It uses the activity field that was taken from the weak
	 * reference at construction.
	 */
	private static class MessageHandler extends Handler {
		
		InitActivity activity = null;
		WeakReference<InitActivity> activityRef;
		
		public MessageHandler(InitActivity activity) {
			activityRef = new WeakReference<InitActivity>(activity);
			this.activity = activityRef.get();
		}

		
		public void handleMessage(Message msg) {
		    switch (msg.what) {
		    case MSG_SHOW_PROGRESS:
		        activity.setLoadingMessage(activity.getResources().getString(R.string.comm_progressdialog_msg_loading));
		        activity.showProgress();                
		        break;		
		    case MSG_HIDE_PROGRESS:
		        activity.hideProgress();
		        break;
		    case MSG_DB_ERROR:
		        activity.showDbUpgradeFailed();
		        break;		    
		    case MSG_DB_LOADING:
		        activity.setLoadingMessage(activity.getResources().getString(R.string.init_alertdialog_msg_db_initing));
		        activity.showProgress();
		        break;		
		    case MSG_DB_UPGRADE:
		        activity.setLoadingMessage(activity.getResources().getString(R.string.init_alertdialog_msg_db_upgrading));
                activity.showProgress();
                break;
		    case MSG_DB_DOWNLOAD:
		        activity.setLoadingMessage(activity.getResources().getString(R.string.init_alertdialog_msg_db_download));
		        activity.showProgress();
		        break;
		    } // switch
		} // handleMessage
	} // MessageHandler
	
	/**
	 * Downloads a new database file on a worker thread and reopens the database with it. The
	 * thread runs only when the server version is non-zero and differs from the local one, which
	 * is kept in Settings.dayCount.
	 */
	private void downloadDatabase () {
		
		// The version string must be numeric; parseInt throws otherwise, before any thread is
		// queued.
		final int dbVer = Integer.parseInt(serverInfo.getDbVersion());
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				InputStream is = null;
				OutputStream os = null;
				
				messageHandler.sendEmptyMessage(MSG_DB_DOWNLOAD);
				String url = serverInfo.getDbUrl();
				String outPath = StorageInfo.getInstance(InitActivity.this)
						.getDownloadPath();
				File output = new File(outPath, "newvocaicon.sqlite");
				
				try {
					URL u = new URL(url);
					dbConnection = (HttpURLConnection) u.openConnection();
					dbConnection.setConnectTimeout(timeoutMillis);
					dbConnection.setReadTimeout(timeoutMillis);
					
					is = dbConnection.getInputStream();					
					os = new FileOutputStream(output);					
				
					byte[] data = new byte[1024];
					int bytesRead;
					while ((bytesRead = is.read(data)) > -1) {
						os.write(data, 0, bytesRead);
					}
					
					messageHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
					// The new version is recorded as soon as the file is copied, before the
					// database is reopened with the upgrade flag true.
					com.zalbetro.vocaicon_toeic.config.Settings.dayCount = dbVer;					
					
					vocaDatabase = VocaDatabase.getInstance(InitActivity.this,
							new Navigator() {
						
						@Override
						public void onTitleChanged(String title) {
						}
						
						@Override
						public void onStop() {
						}
						
						@Override
						public void onStart() {
						}
						
						@Override
						public void onRefresh() {
							// An upgrade pass switches the loader text to the upgrade message and
							// raises the show count; onMessage and onFinish each send a hide.
							messageHandler.sendEmptyMessage(MSG_DB_UPGRADE);
						}
						
						@Override
						public void onMessage(String message) {
							messageHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
						}
						
						@Override
						public void onFinish() {
							runOnUiThread(new Runnable(){
								@Override
								public void run() {
									Toast.makeText(InitActivity.this, getString(R.string.common_db_upgrade_success), Toast.LENGTH_SHORT).show();
									
								}
								
							});
							messageHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
							
						}
					}, true);
					
					
				} catch (Exception e) {
					e.printStackTrace();
					messageHandler.sendEmptyMessage(MSG_HIDE_PROGRESS);
				} finally {
										
					// The disconnect is issued from its own short thread, then both streams are
					// closed.
					if (dbConnection != null) {
						
						new Thread(new Runnable(){
							@Override
							public void run() {
								dbConnection.disconnect();
							}
							
						}).start();
						
					} // if
					
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} // if
					
					if (os != null) {
						try {
							os.flush();
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						try {
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} // if
				
				}
			}
		}); // Thread 
		
		if (dbVer != 0 && dbVer != com.zalbetro.vocaicon_toeic.config.Settings.dayCount) {
			TaskExecutor.getInstance(this).execute(thread);			
		}			
		
	}
	
	/**
	 * Acts on fresh server info. It may start a database download, then sets the tier and the
	 * saved app version. It always ends in onInitReady, even when serverInfo is null.
	 */
	private void onInfoLoaded() {
	    if (serverInfo != null) {

            String updateInfo = serverInfo.getDbUpdate();
            if (updateInfo != null && updateInfo.equals("true")) {
                // A missing server version falls back to the local one, so the comparison is
                // false. Local 12 with server "14" downloads; local 14 does not.
                if ( com.zalbetro.vocaicon_toeic.config.Settings.dayCount<(serverInfo.getDbVersion() != null ? Integer
                        .parseInt(serverInfo.getDbVersion()) : com.zalbetro.vocaicon_toeic.config.Settings.dayCount)) {
                    downloadDatabase();
                }
            } // if
            
            try {
            	// Non-phone builds whose app type is anything but "free" become pro. All other
            	// builds take lite_full or lite from the server's app version, save it to both
            	// preference stores, and refresh the sticker.
            	if (!com.zalbetro.vocaicon_toeic.config.Settings.isPhone && !serverInfo.getAppType().equals("free")) com.zalbetro.vocaicon_toeic.config.Settings.currentTier = com.zalbetro.vocaicon_toeic.config.Settings.Tier.pro;
            	
                else {
                    if (serverInfo.getAppVersion().equals("true")) {
                        userSettings.setAppVersion("true");
                		try {
	                		EnvRepository envRepository = new EnvRepository(InitActivity.this);
	                		envRepository.setValue(EnvRepository.EnvKey.APPVER, "true");
                		} catch (Exception e) {
                			e.printStackTrace();
                		} // catch
                        
                        Settings.currentTier = Settings.Tier.lite_full;
                    }else{
                        userSettings.setAppVersion("false");
                		try {
	                		EnvRepository envRepository = new EnvRepository(InitActivity.this);
	                		envRepository.setValue(EnvRepository.EnvKey.APPVER, "false");
                		} catch (Exception e) {
                			e.printStackTrace();
                		} // catch
                        Settings.currentTier = Settings.Tier.lite;
                    }
                    
                    applySticker();                    
                } // else
            } catch (Exception e) {                
                e.printStackTrace();
            }                     
            
            
        } // if
	    
	    onInitReady();
	}

	/**
	 * Startup order matters here. Screen metrics come first, because adjustLayout reads density.
	 * initConfig creates userSettings, which isSoundOn needs. The UI and handler must exist before
	 * MSG_SHOW_PROGRESS is sent, and the database check then drives the rest of start-up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_init);

		// These stored values are read only for the log line below.
		EnvRepository envRepository = new EnvRepository(InitActivity.this);
		int dbver = envRepository.getValue(EnvRepository.EnvKey.DBVER, Integer.class);
		String appver = envRepository.getValue(EnvRepository.EnvKey.APPVER, String.class);
		String myvoca = envRepository.getValue(EnvRepository.EnvKey.MYVOCA, String.class);
		Log.d("test", "asdasdasdasd dbver = " + dbver + " appver = " + appver + " myvoca = " + myvoca);
		progressCount = 0;		
		readScreenMetrics();
		initConfig();
		TypefaceManager.getInstance(this);
		
		bgmPlayer = SoundPlayer.getInstance(this);
        CallStateManager.getInstance(this).setListener(bgmPlayer);
        
		setupUi();
		adjustLayout();

		if (isSoundOn()) {
			// The music always starts; the last argument follows the sound setting.
			bgmPlayer.playRaw(R.raw.main_bgm, true, true);
		} else {
			bgmPlayer.playRaw(R.raw.main_bgm, true, false);
		}

		messageHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);

		String path = StorageInfo.getInstance(this).getDatabasePath(
				"newvocaicon.sqlite");
		File file = new File(path);
		
		// An existing database file requests server info right away; a missing one waits until the
		// database has been built.
		if (file.exists()) {
			checkDatabase(true);			
		} else {
			checkDatabase(false);			
		}
		
		registerRelaunchReceiver();
		// The static field keeps this to one registration on the application context, even when
		// the activity is created again.
		if (screenReceiver == null) {
			IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
			screenReceiver = new ScreenReceiver();
			getApplicationContext().registerReceiver(screenReceiver, screenFilter);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Releases the call-state listener and the ad checker. The relaunch receiver is unregistered
	 * only if finish has not already done it.
	 */
	@Override
	protected void onDestroy() {
		try {
			CallStateManager.getInstance(this).clearInstance();
		} catch (Exception e) {
			e.getStackTrace();
		}

		if (adManager != null) {
			try {
				adManager.release(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (relaunchRegistered) unregisterReceiver(relaunchReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		paused = true;
		if (bgmPlayer != null) {
			try {
				bgmPlayer.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The notification updater starts the first time the screen leaves the foreground during a
		// download. A later pause wakes an updater that onResume had parked.
		if (notificationManager != null && downloadingFlag) {
			if (notificationThread != null && !notificationThread.isAlive()) {
				notificationThread.start();
			} else if (notificationThread != null && notificationThread.getState() == Thread.State.WAITING) {
				try {
					notificationThread.setPaused(false);
					synchronized (notificationThread) {
						notificationThread.notifyAll();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		super.onPause();
	}

	/**
	 * Returning to the screen frees the start buttons, resumes music when sound is on, parks the
	 * updater and removes both download notifications, since the dialog shows progress here.
	 */
	@Override
	protected void onResume() {
		paused = false;
		super.onResume();
		CallStateManager.getInstance(this).setResumeEnabled(true);

		if (receiverRegistered) {
			receiverRegistered = false;
		}

		if (bgmPlayer != null) {
			try {
				if (isSoundOn()) {
					bgmPlayer.resume();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Settings.needsRestart = false;
		Settings.pendingFinish = false;

		if (notificationManager != null) {
			if (notificationThread != null && notificationThread.isAlive()) {
				notificationThread.setPaused(true);
			}
			notificationManager.cancel(Settings.requestCodeBuy);
			notificationManager.cancel(Settings.requestCodeRestore);
		}

		applySticker();
	}

	/**
	 * Stops call-state handling from resuming audio while the screen is not visible.
	 */
	@Override
	protected void onStop() {
		Log.i("vocaicon_debug", "InitActivity is onStop");
		CallStateManager.getInstance(this).setResumeEnabled(false);
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
		
	/**
	 * Must run before any download notification is built, because those intents use
	 * broadcastAction, which is set here. It is called in onCreate.
	 */
	private void registerRelaunchReceiver() {
		relaunchFilter = new IntentFilter();
		relaunchFilter.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastAction = "broad" + getPackageName();
		relaunchFilter.addAction(broadcastAction);
		registerReceiver(relaunchReceiver, relaunchFilter);
		relaunchRegistered = true;
	} // registerRelaunchReceiver
	
	/**
	 * Reuses the manager and builder, resets the title, text and tap intent, and replaces any old
	 * progress thread with a new, unstarted one.
	 */
	private void showDownloadNotification() {
		// Notification 동작
		if (notificationManager == null) {
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);			
		} // if
		
		if (notificationBuilder == null) {
		    notificationBuilder = new NotificationCompat.Builder(this);
		} // if
		
		notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
		notificationBuilder.setContentTitle(getString(R.string.noti_msg_filedownload_init_title));
		notificationBuilder.setContentText("");
		notificationBuilder.setTicker(getString(R.string.noti_msg_filedownload_init_ticker));
		notificationBuilder.setAutoCancel(true);
		Intent notificationIntent = new Intent(broadcastAction);
		notificationIntent.addCategory(Intent.CATEGORY_DEFAULT);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, Settings.requestCodeBuy, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationBuilder.setContentIntent(pendingIntent);
		
		if (notificationThread != null) {
			stopNotificationThread();
		}
		
		notificationThread = new NotificationProgressThread();
		
		
	} // showDownloadNotification
	
	/**
	 * Clearing downloadingFlag, unpausing and notifying lets the old thread leave its loops;
	 * zeroing downloadedBytes restarts the next progress count.
	 */
	private void stopNotificationThread () {
		
		downloadingFlag = false;
        try {
            notificationThread.setPaused(false);
        } catch (Exception e) {
            e.printStackTrace();
        }        
        
        try {
            synchronized (notificationThread) {
                notificationThread.notifyAll();
            } // synchronized
        } catch (Exception e) {
            e.printStackTrace();
        } // catch
        
        downloadedBytes = 0;
        notificationThread = null;				
	} // stopNotificationThread
	
	/**
	 * Each edition and device type gets its own pair of request codes. These also serve as
	 * notification ids and PendingIntent request codes. Any other edition leaves the current
	 * values unchanged.
	 */
	private void setAppTypeCodes() {
				
		if (com.zalbetro.vocaicon_toeic.config.Settings.currentEdition == com.zalbetro.vocaicon_toeic.config.Settings.Edition.toeic) {
			if (com.zalbetro.vocaicon_toeic.config.Settings.isPhone) {
				com.zalbetro.vocaicon_toeic.config.Settings.requestCodeBuy = 2002001;
				com.zalbetro.vocaicon_toeic.config.Settings.requestCodeRestore = 2002002;
			} else {
				com.zalbetro.vocaicon_toeic.config.Settings.requestCodeBuy = 2002003;
				com.zalbetro.vocaicon_toeic.config.Settings.requestCodeRestore = 2002004; 
			}
		} else if (com.zalbetro.vocaicon_toeic.config.Settings.currentEdition == com.zalbetro.vocaicon_toeic.config.Settings.Edition.high) {
			if (com.zalbetro.vocaicon_toeic.config.Settings.isPhone) {
				com.zalbetro.vocaicon_toeic.config.Settings.requestCodeBuy = 2001001;
				com.zalbetro.vocaicon_toeic.config.Settings.requestCodeRestore = 2001002;
			} else {
				com.zalbetro.vocaicon_toeic.config.Settings.requestCodeBuy = 2001003;
				com.zalbetro.vocaicon_toeic.config.Settings.requestCodeRestore = 2001004; 
			}
		} else if (com.zalbetro.vocaicon_toeic.config.Settings.currentEdition == com.zalbetro.vocaicon_toeic.config.Settings.Edition.middle) {
			if (com.zalbetro.vocaicon_toeic.config.Settings.isPhone) {
				com.zalbetro.vocaicon_toeic.config.Settings.requestCodeBuy = 2003001;
				com.zalbetro.vocaicon_toeic.config.Settings.requestCodeRestore = 2003002;
			} else {
				com.zalbetro.vocaicon_toeic.config.Settings.requestCodeBuy = 2003003;
				com.zalbetro.vocaicon_toeic.config.Settings.requestCodeRestore = 2003004; 
			}
		} else {
			return;
		} // else
		
	} // setAppTypeCodes
	
	/**
	 * Loads persisted preferences into the global Settings before any UI is built. On non-phone
	 * devices it shows a toast and finishes when the stored drm flag is false.
	 */
	private void initConfig() {
		try {
			setAppTypeCodes();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		com.zalbetro.vocaicon_toeic.config.Settings.initState = 0;
		userSettings = new AppPreferences(InitActivity.this);								
		boolean drm = true;
		
		if (!Settings.isPhone) {			
			drm = userSettings.getDrm();			
			
			if (!drm) {				
				Toast.makeText(this, getString(R.string.itsnotnomalaccess), Toast.LENGTH_SHORT).show();
				finish();				
				return;
			}
		}		
						
		checkCalendarApps();
		// On phones the tier follows the stored app version: "true" gives lite_full, anything else
		// gives lite and resets pagination. Non-phone builds of these editions are always pro.
		if (Settings.currentEdition == Settings.Edition.toeic
                || Settings.currentEdition == Settings.Edition.middle
                || Settings.currentEdition == Settings.Edition.high) {                
			
			if (Settings.isPhone) {				
				if (!userSettings.getAppVersion().equals("true")) {
					Settings.currentTier = Settings.Tier.lite;
                    Settings.resetPagination();
				} else {
					Settings.currentTier = Settings.Tier.lite_full;
				}
				
			} else {
				Settings.currentTier = Settings.Tier.pro;				
			}
								
		} else {
		    if (Settings.isPhone) {
                Settings.resetPagination();
            }
            
		} // else
		
		// The stored database version becomes dayCount, which onInfoLoaded and downloadDatabase
		// compare with the server's version. It must parse as an integer.
		Settings.dayCount = Integer.parseInt(userSettings.getDbVersion());
		// Each preference is copied into the Settings field it is assigned to here, paired exactly
		// as written.
		Settings.choiceAnimationDuration = userSettings.getAnimationDuration();
		Settings.isPaused = userSettings.getTextColor();
		Settings.isShuffled = userSettings.getIntentAnimation();
		Settings.randomWordOrder = userSettings.getExtra();
		Settings.showMeaning = userSettings.getFirstWords();
		Settings.isDownloading = userSettings.getAutoPlay();
		Settings.autoplayAudio = userSettings.getAutoplayAudio();
		Settings.soundEnabled = userSettings.getAutoNext();
		Settings.soundEffect = userSettings.getSoundEffect();
		LockState.lockEnabled = userSettings.getLock();
		Settings.repeatAudio = userSettings.getRepeatAudio();
		Settings.lastAccessDay = userSettings.getToday();
		Settings.pageIndex = userSettings.getUnitNum();
	
	} // initConfig
	
	/**
	 * Sound on or off follows the soundEffect preference; it picks the music's start mode in
	 * onCreate and decides whether it resumes in onResume.
	 */
	private boolean isSoundOn() {
		return userSettings.getSoundEffect();
	}
		
	/**
	 * Called from the checkDatabase worker, so the flag changes and initAd are posted to the main
	 * thread together.
	 */
	private void setGlobalFlags() {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if (Settings.currentEdition == Settings.Edition.high) {
					Settings.hasSoundEffects = true;
				}


				if (MarketConfig.market == MarketConfig.Market.Google || MarketConfig.market == MarketConfig.Market.Tstore) {
					Settings.showHints = true;
				}			
				
				Settings.isFirstRun = false;
								
				initAd();

			}			
		});		
	}
}
