package com.dorsatec.data;

import com.dorsatec.utils.Identifiable;

/**
 * RuleApplication gives its id as text for the name and "rule" as the type.
 */
public interface Securable extends Identifiable {

	String getName();

	String getType();

}
