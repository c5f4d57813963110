/*
 * Formats and parses dates as yyyy-MM-dd text. A lazily created shared instance gives today and
 * the start of the last seven days; static helpers convert in both directions. Each call builds
 * its own SimpleDateFormat, so no formatter is shared between threads.
 */
package com.welbeno.android.smb.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，日期文本一律为 yyyy-MM-dd。
 */
public class MyDateUtils {
	private static final String PATTERN = "yyyy-MM-dd";
	private static MyDateUtils instance;

	/**
	 * synchronized so that threads racing on the first call all get the same instance.
	 */
	public static synchronized MyDateUtils getInstance() {
		if (instance == null) {
			instance = new MyDateUtils();
		}
		return instance;
	}

	/** 今天 */
	public String getDateYMD() {
		return dateToString(new Date());
	}

	/** 最近七天的第一天（今天往前 6 天），与今天一起组成含今天在内的七天 */
	public String getDateLast7Day() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add moves back into the previous month or year when needed.
		calendar.add(Calendar.DAY_OF_MONTH, -6);
		return dateToString(calendar.getTime());
	}

	public static Date stringToDate(String date) throws ParseException {
		if (date == null) {
			throw new ParseException("null date", 0);
		}
		SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.US);
		// Strict parsing rejects values such as month 13 or day 32 with ParseException instead of
		// rolling them into the next month.
		format.setLenient(false);
		return format.parse(date.trim());
	}

	public static String dateToString(Date date) {
		return new SimpleDateFormat(PATTERN, Locale.US).format(date);
	}
}
