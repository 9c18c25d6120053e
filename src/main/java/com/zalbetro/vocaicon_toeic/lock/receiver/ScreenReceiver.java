/*
 * On each broadcast the receiver first makes sure a call-state listener is registered. That
 * listener keeps inCall current, so a screen-off during a ringing or active call is ignored.
 * Screen state and the stored lock setting are copied into the shared LockState fields. On
 * platform versions before Ice Cream Sandwich, the keyguard is re-enabled through KeyguardHelper
 * after the lock activity is started.
 */
package com.zalbetro.vocaicon_toeic.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zalbetro.vocaicon_toeic.lock.KeyguardHelper;
import com.zalbetro.vocaicon_toeic.lock.LockState;
import com.zalbetro.vocaicon_toeic.lock.VocaLockActivity;
import com.zalbetro.vocaicon_toeic.preference.AppPreferences;

/**
 * Tracks screen on and off, and on screen-off reloads the lock setting and, while it is on,
 * starts the lock screen.
 */
public class ScreenReceiver extends BroadcastReceiver
{

	private TelephonyManager telephonyManager;
	private boolean inCall;
	/**
	 * Called by the telephony service; inCall stays true from ringing or off-hook until the state
	 * returns to idle.
	 */
	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				inCall = false;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
			case TelephonyManager.CALL_STATE_RINGING:
				inCall = true;
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	};

	private void registerPhoneListener(Context context) {
		// Registers at most once per receiver instance, keeping the first TelephonyManager.
		if (telephonyManager != null)
			return;

		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action;

		registerPhoneListener(context);

		if (intent == null)
			return;

		action = intent.getAction();
		if (action == null)
			return;

		if (action.equals(Intent.ACTION_SCREEN_ON))
		{
			LockState.screenOn = true;
		}
		else if (action.equals(Intent.ACTION_SCREEN_OFF))
		{
			// This returns before screenOn is cleared, so LockState still reports the screen as on
			// after a screen-off during a call.
			if (inCall)
				return;

			LockState.screenOn = false;

			TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			
			AppPreferences prefs = new AppPreferences(context);
			// The setting is reread on each screen-off, so a change saved elsewhere takes effect
			// at the next screen-off.
			LockState.lockEnabled = prefs.getLock();

			if (LockState.lockEnabled)
			{
				// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
				// Activity.
				context.startActivity(new Intent(context, VocaLockActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				{
					KeyguardHelper vocaKeyGuard = KeyguardHelper.getInstance(context);
					vocaKeyGuard.reenableKeyguard();
				}
			}
		}
	}
}
