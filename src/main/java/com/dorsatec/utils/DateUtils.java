/*
 * Formats dates as text using a fixed 24-hour pattern.
 */
package com.dorsatec.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private DateUtils() {
		// prevent instantiation
	}

	/**
	 * Formats as 2024-03-05 14:30:00. A null date throws NullPointerException.
	 */
	public static String getDateTime(Date d) {
		// A new SimpleDateFormat is made on each call because one instance cannot be shared
		// between threads. Times are formatted in the JVM's default time zone.
		return new SimpleDateFormat(DATE_TIME_FORMAT).format(d);
	}
}
