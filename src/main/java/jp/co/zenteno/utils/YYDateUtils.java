/*
 * Parses and formats dates as yyyy-MM-dd text, creating a new formatter on every call so no
 * SimpleDateFormat instance is shared.
 */
package jp.co.zenteno.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Plan dates, as "yyyy-MM-dd" text.
 */
public class YYDateUtils {
	private static SimpleDateFormat format() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	}

	/** Days from start to end (end - start); 0 when either date can't be read. */
	public static int getDayCount(String start, String end) {
		try {
			long diff = format().parse(end).getTime() - format().parse(start).getTime();
			// Rounding absorbs days that are an hour short or long across a daylight-saving
			// change; e.g. 2030-05-01 to 2030-05-03 gives 2, and an end before the start gives a
			// negative count.
			return (int) Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
		} catch (ParseException | NullPointerException e) {
			return 0;
		}
	}

	/** The date the given number of days after date; the date itself when it can't be read. */
	public static String getNextDateByDay(String date, int days) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(format().parse(date));
			// Calendar carries over into months and years, e.g. 2030-05-31 plus 1 gives
			// 2030-06-01.
			calendar.add(Calendar.DAY_OF_MONTH, days);
			return format().format(calendar.getTime());
		} catch (ParseException | NullPointerException e) {
			return date;
		}
	}
}
