/*
 * Holds a span of time as milliseconds. Equality, hashing and text all use that one number, so
 * amounts given in different units compare equal when they come to the same length.
 */
package com.dorsatec.kernel;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * A length of time, such as the age after which imported files are purged.
 */
public class TimeDuration implements Serializable {

	private static final long serialVersionUID = 1L;

	private final long milliseconds;

	public TimeDuration(long amount, TimeUnit unit) {
		// toMillis converts the amount, for example 2 HOURS to 7,200,000. Amounts too large for a
		// long saturate at Long.MAX_VALUE or Long.MIN_VALUE instead of wrapping.
		this.milliseconds = unit.toMillis(amount);
	}

	public long getMilliseconds() {
		return milliseconds;
	}

	@Override
	public boolean equals(Object obj) {
		// Compares milliseconds only, so 120 MINUTES equals 2 HOURS.
		return obj instanceof TimeDuration && milliseconds == ((TimeDuration) obj).milliseconds;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(milliseconds);
	}

	@Override
	public String toString() {
		return "TimeDuration[" + milliseconds + "ms]";
	}
}
