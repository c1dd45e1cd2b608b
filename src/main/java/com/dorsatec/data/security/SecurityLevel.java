package com.dorsatec.data.security;

/**
 * Represents security level used by a document and user.
 */
public class SecurityLevel {
	/**
	 * Larger number means higher level, from LOW 1 to VERY_HIGH 4.
	 */
	public static int VERY_HIGH = 4;
	public static int HIGH = 3;
	public static int MED = 2;
	public static int LOW = 1;
}
