/*
 * Message fields as constants; toString hands each constant's name to EntityUtils.toReadableString
 * for display.
 */
package com.dorsatec.data.imports;

import com.dorsatec.data.EntityUtils;
import com.dorsatec.kernel.db.ManagedEnum;

@ManagedEnum
public enum EmailField {
	TO, CC, BCC, SUBJECT, BODY, DATE, TIME, FROM, ATTACHMENT_NAME;

	@Override
	public String toString() {
		return EntityUtils.toReadableString(this.name());
	}
}
