// Stand-in for the ad module (an ad service): it shows no ad. load reports once, on the main
// thread, that nothing was loaded; close and release end it.
package com.zalbetro.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalbetro.ad.data.AdItem;

public class LicenseChecker {
	public enum Mode {
		A_RAN_SEC
	}

	public interface Listener {
		void onRetry();

		void onCanceled();

		void onItemClicked(AdItem item);

		void onHidden();

		void onItemShown(AdItem item);

		void onMessage(String message);

		void onShown();

		void onItemLoaded(AdItem item);

		void onClicked(String name, int index, boolean checked);

		void onChecked(String name, boolean checked);

		void onFailed(String reason);

		void onLoaded(boolean success, String reason);

		void onOpened();

		void onClosed(int index);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private Listener listener;
	private boolean released;

	public LicenseChecker(Context context) {
	}

	public void setTestMode(boolean testMode) {
	}

	public void setLogEnabled(boolean enabled) {
	}

	public void setCheckBoxVisible(boolean visible) {
	}

	public void setCloseButtonVisible(boolean visible) {
	}

	public void setCloseImage(int resId) {
	}

	public void setCheckImages(int off, int on, int offPressed, int onPressed, Object extra) {
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void load(String packageName, AdMarket.Type market, boolean popup, Mode mode) {
		mainHandler.post(() -> {
			if (listener != null && !released) {
				listener.onLoaded(false, "no ad service");
			}
		});
	}

	public void close() {
		released = true;
	}

	public void release(Context context) {
		released = true;
		listener = null;
	}
}
