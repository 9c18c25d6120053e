/*
 * Callbacks a screen receives for title changes, start, stop, finish, messages and refresh.
 */
package com.zalbetro.vocaicon_toeic.navigation;

public interface Navigator {
	public void onTitleChanged(String title);
	public void onStart();
	public void onStop();
	public void onFinish();
	public void onMessage(String message);
	public void onRefresh();
}
