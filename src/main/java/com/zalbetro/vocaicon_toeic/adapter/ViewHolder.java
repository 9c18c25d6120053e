/*
 * Caches one list row's two text views so a recycled row can be rebound without looking them up
 * again.
 */
package com.zalbetro.vocaicon_toeic.adapter;

import android.widget.TextView;

public class ViewHolder {
	public TextView mainText;
	public TextView subText;
}
