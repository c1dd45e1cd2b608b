/*
 * Lists the attachment handling choices; toString delegates to EntityUtils.toReadableString on the
 * constant name.
 */
package com.dorsatec.data.imports;

import com.dorsatec.data.EntityUtils;

public enum AttachmentPolicy {
	ATTACHMENTS_ONLY,

	BODY_AND_ATTACHMENTS,

	DOCUMENT_ARCHIVE,

	SOURCE_ONLY,

	THREADS;

	@Override
	public String toString() {
		return EntityUtils.toReadableString(this.name());
	}
}
