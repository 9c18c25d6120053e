/*
 * Returns today's day of the month as a two-digit string through one lazily created shared
 * instance, whose constructor ignores the Context it is given.
 */
package com.zalbetro.common;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DayProvider {
	
	public static DayProvider instance;
	
	private DayProvider(Context ct) {
		
	}
	
	public static DayProvider getInstance(Context ct) {
		if (instance==null) {
			instance = new DayProvider(ct);
		}
		return instance;
	}
	
	public String getCurrentDay() {
		long currentMillis  = System.currentTimeMillis();
		Date date = new Date(currentMillis);
		SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getDateInstance();
		// The pattern replaces the locale's date format so only the day is printed, e.g. the 5th
		// gives "05".
		dateFormat.applyPattern("dd");
		String nowDay = dateFormat.format(date);
		Log.d("testtest2", "현재 day = "+nowDay);
		return nowDay;
	}
}
