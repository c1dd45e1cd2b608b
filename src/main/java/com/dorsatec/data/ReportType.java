package com.dorsatec.data;

public enum ReportType {
	/** BIRT report design */
	BIRT,
	/** Advanced Search report */
	ADVANCED_SEARCH,
	/** Scripted report */
	SCRIPTED,
	/** HTML report */
	HTML;

	/**
	 * Readable form of the constant; use name() for the exact constant.
	 */
	@Override
	public String toString() {
		return EntityUtils.toReadableString(name());
	}
}
