package com.dorsatec.data;

/**
 * RuleApplication returns null when its node text is not an integer.
 */
public interface SecurableParent {

	/**
	 * @return the parent of this object or null
	 */
	Securable getParent();

}
