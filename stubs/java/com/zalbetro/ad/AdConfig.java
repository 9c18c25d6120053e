// Stand-in for the ad module's build settings.
package com.zalbetro.ad;

public class AdConfig {
	public static boolean debug = false;
}
