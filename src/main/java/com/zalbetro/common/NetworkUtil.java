/*
 * Static checks of whether the device has a live connection on a given network type, each read
 * from the system ConnectivityManager's NetworkInfo for that type. The four per-type methods share
 * one rule: the type must report available, connected and not DISCONNECTED. A missing manager, no
 * info for that type, or any exception yields false. isAnyNetworkConnected ORs the four checks and
 * stops at the first true one.
 */
package com.zalbetro.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	
	/**
	 * A null manager, a device with no mobile network info, or a thrown exception all give false
	 * rather than an error.
	 */
	public static boolean isMobileConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		try {
			NetworkInfo info = manager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			boolean bConnected = false;
			if (info != null) {
				NetworkInfo.State state = info.getState();
				// All three conditions must hold, e.g. a mobile network that is available but
				// still connecting gives false.
				if (info.isAvailable() && info.isConnected()
						&& state != NetworkInfo.State.DISCONNECTED)
					bConnected = true;
			}
			return bConnected;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		try {
			NetworkInfo info = manager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			boolean bConnected = false;
			if (info != null) {
				NetworkInfo.State state = info.getState();
				if (info.isAvailable() && info.isConnected()
						&& state != NetworkInfo.State.DISCONNECTED)
					bConnected = true;
			}
			return bConnected;
		} catch (Exception e) {
		}
		return false;
	}
	
	public static boolean isBluetoothConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		try {
			NetworkInfo info = manager
					.getNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH);
			boolean bConnected = false;

			if (info != null) {
				NetworkInfo.State state = info.getState();
				if (info.isAvailable() && info.isConnected()
						&& state != NetworkInfo.State.DISCONNECTED)
					bConnected = true;
			}

			return bConnected;
		} catch (Exception e) {
		}
		return false;
	}

	public static boolean isWimaxConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		try {
			NetworkInfo info = manager
					.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
			boolean bConnected = false;

			if (info != null) {
				NetworkInfo.State state = info.getState();
				if (info.isAvailable() && info.isConnected()
						&& state != NetworkInfo.State.DISCONNECTED)
					bConnected = true;
			}

			return bConnected;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Wi-Fi is checked first, and each later type is queried only while every earlier check is
	 * false, so a connected Wi-Fi ends the call after one lookup.
	 */
	public static boolean isAnyNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (isWifiConnected(context) || isMobileConnected(context)
				|| isBluetoothConnected(context) || isWimaxConnected(context))
			return true;
		return false;
	}


}
