/*
 * Lists the storage types of index fields; each type turns a raw string into a typed value, and
 * constants without their own coerce return the string unchanged.
 */
package com.dorsatec.data.node;

import com.dorsatec.data.EntityUtils;
import com.dorsatec.kernel.db.ManagedEnum;

@ManagedEnum
public enum IndexType {
	DATE,
	DATE_TIME,
	/**
	 * Parses as a double, then truncates toward zero: "12.9" gives 12L and "-2.7" gives -2L. Text
	 * that does not parse comes back unchanged.
	 */
	NUMBER {
		@Override
		public Object coerce(String string) {
			try {
				return Double.valueOf(string).longValue();
			} catch (NumberFormatException e) {
				return string;
			}
		}
	},
	TEXT, LIST, LONG_LIST, LONG_TEXT, AUTO_NUMBER, UUID,
	/**
	 * Boolean.valueOf is true only for "true" in any case, so "yes" or "1" give false.
	 */
	BOOLEAN {
		@Override
		public Object coerce(String string) {
			return Boolean.valueOf(string);
		}
	},
	DOUBLE {
		@Override
		public Object coerce(String string) {
			try {
				return Double.valueOf(string);
			} catch (NumberFormatException e) {
				return string;
			}
		}
	},
	DOCUMENT_PICKER, USER_PICKER, DB_LOOKUP, VIRTUAL;
	@Override
	public String toString() {
		return EntityUtils.toReadableString(name());
	}

	public Object coerce(String string) {
		return string;
	}
}
