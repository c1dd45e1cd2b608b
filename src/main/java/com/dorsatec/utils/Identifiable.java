/*
 * Lets code read the key of any identified object, as a Serializable.
 */
package com.dorsatec.utils;

import java.io.Serializable;

/**
 * An object with an id, such as a stored entity.
 */
public interface Identifiable extends Serializable {

	Serializable getId();
}
