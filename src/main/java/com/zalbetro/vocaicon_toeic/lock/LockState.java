package com.zalbetro.vocaicon_toeic.lock;

/**
 * Flags shared across the process through static fields.
 */
public class LockState {

	/**
	 * Refreshed from the stored lock preference on each screen-off.
	 */
	public static boolean lockEnabled = true;
	public static boolean screenOn = false;

	public static int unusedCounter = 0, unusedIndex = 0, unusedCounterY = 0;
	public static float unusedScale = 0;
	public static int unusedFlags, unusedDpi;
}
