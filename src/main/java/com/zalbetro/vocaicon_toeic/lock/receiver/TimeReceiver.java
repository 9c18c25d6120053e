/*
 * On each minute-tick broadcast, builds a readable date-time string and a ProductInfo holding its
 * parts, and hands both to the listener set through setListener. A null intent and any other
 * action are ignored. Nothing is sent when no listener is set. The string uses the 24-hour clock,
 * while the ProductInfo hour uses the 12-hour field.
 */
package com.zalbetro.vocaicon_toeic.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalbetro.vocaicon_toeic.model.ProductInfo;

import java.util.Calendar;

public class TimeReceiver extends BroadcastReceiver {

	private TimeListener listener;

	public interface TimeListener {
		void onDateStringChanged(String dateStr);
		void onDateTimeChanged(ProductInfo dateTime);
	}

	private String getDayName(int n) {
		String[] dayName = { "\uc77c", "\uc6d4", "\ud654", "\uc218", "\ubaa9", "\uae08", "\ud1a0" };
		// Calendar.DAY_OF_WEEK runs 1 (Sunday) to 7 (Saturday), so n - 1 picks one of the seven
		// entries in that order.
		return dayName[n - 1];
	};

	public void setListener(TimeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("vocaicon_debug", "TimeReceiver onReceive");

		if (intent == null)
			return;

		if (!intent.getAction().equals(Intent.ACTION_TIME_TICK))
			return;

		Calendar mCalendar = Calendar.getInstance();
		String mToday = "";

		// MONTH is zero-based, hence the +1: month index 2 gives "3". The pieces are joined as
		// month, day, weekday, then HH:MM, each with its unit suffix.
		mToday = Integer.toString(mCalendar.get(Calendar.MONTH) + 1).concat("월 ");
		mToday += Integer.toString(mCalendar.get(Calendar.DATE)).concat("일 ");
		mToday += getDayName(mCalendar.get(Calendar.DAY_OF_WEEK)).concat("요일").concat(" ");

		// Calendar.HOUR_OF_DAY runs 0..23, so 13:05 gives "13:05" and noon gives "12".
		mToday += String.format("%02d", mCalendar.get(Calendar.HOUR_OF_DAY)).concat(":");
		mToday += String.format("%02d", mCalendar.get(Calendar.MINUTE));

		Log.i("vocaicon_debug", "TimeReceiver returnStr = " + mToday);

		// Month, day, weekday, hour and minute are passed as separate strings. The hour here is
		// Calendar.HOUR, 0..11, as the watch's hour hand takes it.
		ProductInfo dateTime = new ProductInfo (
							Integer.toString(mCalendar.get(Calendar.MONTH) + 1),
							Integer.toString(mCalendar.get(Calendar.DATE)),
							getDayName(mCalendar.get(Calendar.DAY_OF_WEEK)),
				 			String.format("%02d", mCalendar.get(Calendar.HOUR)),
				 			String.format("%02d", mCalendar.get(Calendar.MINUTE)));

		// Both callbacks are fired on every tick, the string first.
		if (listener != null) {
			listener.onDateStringChanged(mToday);
			listener.onDateTimeChanged(dateTime);
		}
	}
}
