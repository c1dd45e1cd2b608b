/*
 * Holds helpers for lists. Each returns a new list and leaves its input unchanged.
 */
package com.dorsatec.utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class CollectionUtils {

	private CollectionUtils() {
		// prevent instantiation
	}

	/**
	 * Returns a new list without the repeated entries, in the order of their first appearance.
	 */
	public static <T> List<T> dedupe(List<T> list) {
		// LinkedHashSet drops repeats by equals and keeps insertion order, so [a, b, a, c] becomes
		// [a, b, c]. A null list throws NullPointerException.
		return new ArrayList<T>(new LinkedHashSet<T>(list));
	}
}
