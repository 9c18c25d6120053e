/*
 * Mutes and pauses a SoundPlayer while a phone call is ringing or active. When the line goes idle
 * it unmutes the player, and resumes it only if both the sound-effect preference and the resume
 * flag allow. A single shared instance registers one PhoneStateListener with the telephony service
 * when it is built. setListener and setResumeEnabled supply the player and the flag that the
 * callback reads. clearInstance stops listening and drops the shared instance, so the next
 * getInstance call builds a new one.
 */
package com.zalbetro.vocaicon_toeic.support;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zalbetro.vocaicon_toeic.preference.AppPreferences;
import com.zalbetro.vocaicon_toeic.sound.SoundPlayer;

/**
 * Process-wide singleton: the application context of the first getInstance call is kept, and later
 * contexts are ignored until clearInstance.
 */
public class CallStateManager {
	private static CallStateManager instance;
	private TelephonyManager telephonyManager;
	private PhoneStateListener phoneListener;
	private AppPreferences settings;
	private boolean resumeEnabled = false;
	
	private SoundPlayer listener;
	private Context context;
	
	private CallStateManager(Context context) {
		this.context = context.getApplicationContext();
		registerListener();
	}
	
	public static synchronized CallStateManager getInstance(Context context) {
		if (instance == null) {
			instance = new CallStateManager(context);
		}
		
		return instance;
	}
	
	/**
	 * Registers at most once per instance, guarded by telephonyManager. clearInstance unregisters
	 * this listener.
	 */
	private void registerListener() {
		if (context == null) {
			return;
		}
		
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
			phoneListener = new PhoneStateListener() {

				@Override
				public void onCallStateChanged(int state, String incomingNumber) {
					Log.i("vocaicon_debug", "call state = " + state);
					
					// With no player set, call state changes are only logged.
					if (listener != null) {
						// Ringing and off-hook are handled alike: mute first, then run each pause
						// or stop call in its own try block so an exception from one still lets
						// the rest run.
						if (state == TelephonyManager.CALL_STATE_OFFHOOK ||
								state == TelephonyManager.CALL_STATE_RINGING) {
							listener.setMuted(true);
							
							try {
								listener.pause();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							try {
								listener.setLoopCount(0);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							try {
								listener.pauseLoop();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							try {
								listener.pauseData();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							try {
								listener.pauseAlt();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							try {
								listener.stopTenSeconds();
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							try {
								listener.stopFinish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						else if (state == TelephonyManager.CALL_STATE_IDLE) {
							// Unmuting happens on every idle report, even when the checks below
							// then skip the resume.
							listener.setMuted(false);
							
							if (isSettingEnabled() == false) {
								return;
							}
							
							if (resumeEnabled == false) {
								return;
							}
							
							try {
								listener.resume();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					
					super.onCallStateChanged(state, incomingNumber);
				}
			};
			
			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}
	
	/**
	 * Creates the AppPreferences wrapper on first use and reuses it after that.
	 */
	private boolean isSettingEnabled() {
		if (settings == null) {
			settings = new AppPreferences(context);
		}
		
		return settings.getSoundEffect();
	}
	
	public void clearInstance() {
		// The null check covers an instance whose context was null, where registerListener
		// returned before getting the telephony manager.
		if (telephonyManager != null) telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		instance = null;
	}
	
	public void setListener(SoundPlayer listener) {
		this.listener = listener;
	}
	
	/**
	 * Read on each idle report; while false, playback stays paused after a call ends.
	 */
	public void setResumeEnabled(boolean resumeEnabled) {
		this.resumeEnabled = resumeEnabled;
	}
}
