/*
 * Static fields shared by the lock-screen code; ScreenReceiver writes screenOn and lockEnabled on
 * screen broadcasts.
 */
package com.zalbetro.vocaicon_toeic.lock;

public class LockState {

	public static boolean lockEnabled = true;
	public static boolean screenOn = false;

	public static int screenWidth = 0, unusedIndex = 0, screenHeight = 0;
	public static float density = 0;
	public static int unusedFlags, densityDpi;
}
