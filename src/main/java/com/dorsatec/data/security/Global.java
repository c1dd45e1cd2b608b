package com.dorsatec.data.security;

import com.dorsatec.data.Securable;
import com.dorsatec.utils.Identifiable;

import java.io.Serializable;

/**
 * Represents the global scope in the application.
 * This object serves to allow Permission mappings to exist as global and outside of the scope of a specific node.
 */
public class Global implements Identifiable, Securable {
	/**
	 * Shared instance; getId is always 1, so every Global value names the same single scope.
	 */
	public static final Global INSTANCE = new Global();
	private static final long serialVersionUID = 6700441741571942513L;

	@Override
	public Serializable getId() {
		// Through setSecurable, a mapping on this scope stores objectName "global" and objectId
		// "1".
		return 1;
	}

	@Override
	public String getName() {
		return "Global";
	}

	@Override
	public String getType() {
		return "global";
	}

	@Override
	public String toString() {
		return "Global";
	}
}
