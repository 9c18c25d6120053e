/*
 * Holds one process-wide keyguard lock, obtained from the system keyguard service, and lets
 * callers disable or re-enable it. The first call to getInstance builds the single instance with
 * the context passed then. Later calls ignore their context argument. Both toggle methods do
 * nothing when the service or the lock could not be obtained.
 */
package com.zalbetro.vocaicon_toeic.lock;

import android.app.KeyguardManager;
import android.content.Context;
import android.util.Log;

public class KeyguardHelper
{
	/**
	 * Set on the first getInstance call and kept for the life of the process.
	 */
	private static KeyguardHelper instance;

	private KeyguardManager keyguardManager;
	private KeyguardManager.KeyguardLock keyguardLock;
	private Context context;

	private KeyguardHelper(Context _context)
	{
		context = _context;
		if (keyguardManager == null)
		{
			Log.i("vocaicon_debug", "Lock keyguardManager==null");
			keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

			if (keyguardManager != null)
			{
				if (keyguardLock == null)
					keyguardLock = keyguardManager.newKeyguardLock("keyguard");
			}
		}
	}

	public static KeyguardHelper getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new KeyguardHelper(context);
			Log.i("vocaicon_debug", "Lock vocaKeyGuard is null");
		}
		Log.i("vocaicon_debug", "Lock vocaKeyGuard constructor!!");
		return instance;
	}
	
	public void disableKeyguard()
	{
		// Null when the keyguard service was unavailable at construction, which turns this call
		// into a no-op.
		if (keyguardLock == null)
			return;
		
		keyguardLock.disableKeyguard();
		Log.i("vocaicon_debug", "Lock vocaKeyGuard disableKeyguard!!");
	}
	
	public void reenableKeyguard()
	{
		if (keyguardLock == null)
			return;

		keyguardLock.reenableKeyguard();
		Log.i("vocaicon_debug", "Lock vocaKeyGuard reenableKeyguard!!");
	}	
	
}
