/*
 * Each method passes straight through to the Utils check.
 */
package com.dorsatec.utils;

/**
 * Short forms of the checks in Utils.
 */
public class Is {

	private Is() {
		// prevent instantiation
	}

	public static boolean empty(String str) {
		return Utils.isEmpty(str);
	}
}
