/*
 * Static helpers for entities that forward to the shared Utils and DateUtils, plus column length
 * limits used in @Column definitions.
 */
package com.dorsatec.data;

import com.dorsatec.utils.DateUtils;
import com.dorsatec.utils.Utils;

import java.util.Date;

/**
 * Static helper functions delegating to the general utility implementations.
 */
public class EntityUtils {

	public static final int NAME_LENGTH = 40;
	public static final int DESC_LENGTH = 100;

	private EntityUtils() {
		// prevent instantiation
	}

	public static String toReadableString(String str) {
		return Utils.toReadableString(str);
	}

	public static String fromReadableString(String str) {
		return Utils.fromReadableString(str);
	}

	public static boolean equals(Object... o) {
		return Utils.allEqual(o);
	}

	public static int hashCode(Object... o) {
		return Utils.allHashCode(o);
	}

	/**
	 * A null date gives an empty string instead of being passed on.
	 */
	public static String getDateTime(Date d) {
		return d == null ? "" : DateUtils.getDateTime(d);
	}
}
