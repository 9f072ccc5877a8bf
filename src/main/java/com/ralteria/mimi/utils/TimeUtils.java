/*
 * Converts timestamps into display strings. parserDate and getTime take milliseconds and seconds
 * respectively. formatDateTime labels a "yyyy-MM-dd HH:mm" string relative to today, and
 * formatDateTime2 turns a seconds timestamp into "seconds/minutes/hours ago" text.
 */
package com.ralteria.mimi.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class TimeUtils {
	/**
	 * A new formatter is made per call with the China locale. getTime below uses the default
	 * locale instead.
	 */
	private static String getDate(Date date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
		return sdf.format(date);

	}

	public static String parserDate(long time, String format) {
		Date date = new Date(time);
		return getDate(date, format);

	}

	public static String parserDate(long time) {
		return getDate(new Date(time), "MM-dd HH:mm");
	}

    public static String parserDate1(long time) {
        return getDate(new Date(time), "MM-dd HH:mm:ss");
    }

	/**
	 * The result is whole seconds since the epoch, which is the unit getTime and formatDateTime2
	 * expect.
	 */
	public static long getUnixTimestamp() {
		return (new Date()).getTime() / 1000;
	}

	public static String getTime(long time, String format) {
		// The input is in seconds and is scaled to milliseconds for Calendar.
		long beforeTime = time * 1000;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(beforeTime);
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(calendar.getTime());
	}

	/**
	 * 获取当前时间之前的时间差
	 */
	public static String formatDateTime(String time) {
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		// Null, empty or unparseable input returns this empty string.
		String retTime = "";
		if (!(time == null || "".equals(time))) {
			Date strTime = null;
			try {
				strTime = mSimpleDateFormat.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
				return retTime;
			}

			Calendar current = Calendar.getInstance();

			Calendar today = Calendar.getInstance(); // 今天
			today.set(Calendar.YEAR, current.get(Calendar.YEAR));
			today.set(Calendar.MONTH, current.get(Calendar.MONTH));
			today.set(Calendar.DAY_OF_MONTH, current.get(Calendar.DAY_OF_MONTH));
			// Calendar.HOUR——12小时制的小时数 Calendar.HOUR_OF_DAY——24小时制的小时数
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);

			Calendar yesterday = Calendar.getInstance(); // 昨天
			yesterday.set(Calendar.YEAR, current.get(Calendar.YEAR));
			yesterday.set(Calendar.MONTH, current.get(Calendar.MONTH));
			// A day of 0 or -1 relies on Calendar's lenient rollover into the previous month.
			yesterday.set(Calendar.DAY_OF_MONTH,
					current.get(Calendar.DAY_OF_MONTH) - 1);
			yesterday.set(Calendar.HOUR_OF_DAY, 0);
			yesterday.set(Calendar.MINUTE, 0);
			yesterday.set(Calendar.SECOND, 0);

			Calendar beforeyesterday = Calendar.getInstance(); // 前天
			beforeyesterday.set(Calendar.YEAR, current.get(Calendar.YEAR));
			beforeyesterday.set(Calendar.MONTH, current.get(Calendar.MONTH));
			beforeyesterday.set(Calendar.DAY_OF_MONTH,
					current.get(Calendar.DAY_OF_MONTH) - 2);
			beforeyesterday.set(Calendar.HOUR_OF_DAY, 0);
			beforeyesterday.set(Calendar.MINUTE, 0);
			beforeyesterday.set(Calendar.SECOND, 0);
			// current is reused to hold the parsed time only after the three boundaries have been
			// read from it.
			current.setTime(strTime);

			// Any time after today's midnight takes this branch, including future times. For
			// example, a timestamp of 14:05 today returns "14:05".
			if (current.after(today)) {
				retTime = time.split(" ")[1];
			} else if (current.before(today) && current.after(yesterday)) {
				retTime = "昨天" + " ";
			} else if (current.before(today) && current.after(beforeyesterday)) {
				retTime = "前天" + " ";
			} else {
				// Older dates return only the first ten characters, which is the yyyy-MM-dd part.
				retTime = time.substring(0, 10);
			}
		}
		return retTime;
	}

	/**
	 * 格式化当前的时间差
	 */
	public static String formatDateTime2(long time) {
		String strTime = "";
		long now = System.currentTimeMillis();
		// now is scaled to seconds to match the seconds-based input time.
		long dif = now / 1000 - time;
		// A time in the future yields a tab character.
		if (dif < 0) {
			strTime = "\t";
		} else if (dif < 60) {
			strTime = dif + "秒前";
		} else if (dif < 3600) {
			// For example, a difference of 125 seconds gives 125/60 = 2, so the result is "2分钟前".
			strTime = dif / 60 + "分钟前";
		} else if (dif < 86400) {
			strTime = (int) (dif / 60 / 60) + "小时前";
		} else if (dif < 172800) {
			strTime = "昨天";
		} else {
			// Older times are scaled back to milliseconds for a full date and time.
			strTime = parserDate(time * 1000, "yyyy-MM-dd HH:mm");
		}
		return strTime;
	}
	
	
}
