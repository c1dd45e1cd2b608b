/*
 * Holds one instance per class in a static map, so every part of the process that asks for a class
 * gets the same object. The map is concurrent, so registering and looking up may happen from
 * different threads.
 */
package com.dorsatec.kernel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registry of the running application's parts, such as the DbManager, the services and the
 * current User, looked up by their class.
 */
public class Kernel {

	/**
	 * ConcurrentHashMap rejects null values, which is why register removes an entry instead of
	 * storing null.
	 */
	private static final Map<Class<?>, Object> REGISTRY = new ConcurrentHashMap<Class<?>, Object>();

	private Kernel() {
		// prevent instantiation
	}

	/**
	 * Registers the instance for the class. A null instance removes the class's entry.
	 */
	public static <T> void register(Class<T> clazz, T instance) {
		// A null instance clears the entry, after which get throws and safeGet returns null.
		if (instance == null) {
			REGISTRY.remove(clazz);
		} else {
			REGISTRY.put(clazz, instance);
		}
	}

	/**
	 * @throws IllegalStateException when nothing is registered for the class
	 */
	public static <T> T get(Class<T> clazz) {
		T instance = safeGet(clazz);
		if (instance == null) {
			throw new IllegalStateException("Nothing is registered for " + clazz.getName());
		}
		return instance;
	}

	/**
	 * @return the instance registered for the class, or null
	 */
	public static <T> T safeGet(Class<T> clazz) {
		// register pairs each class with an instance of it, so the cast holds. An absent entry
		// casts to null.
		return clazz.cast(REGISTRY.get(clazz));
	}
}
