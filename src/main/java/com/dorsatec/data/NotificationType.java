package com.dorsatec.data;

import com.dorsatec.kernel.db.ManagedEnum;

@ManagedEnum
public enum NotificationType {
	PARTY, EMAIL, CURRENT_USERS, CREATOR, OWNER, INDEX, ALLOCATION_USER, ALLOCATION_CREATOR;

	/**
	 * Readable form of the constant; use name() for the exact constant.
	 */
	@Override
	public String toString() {
		return EntityUtils.toReadableString(name());
	}
}
