package com.dorsatec.data;

/**
 * Enum that defines the various entity data sources.
 */
public enum DataSourceType {

	/**
	 * Declaration order fixes ordinal(), so add new sources at the end.
	 */
	LOCAL_DB,
	JDBC,
	NODE,
	SCRIPTED
}
