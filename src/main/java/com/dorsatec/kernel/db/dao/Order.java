package com.dorsatec.kernel.db.dao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The default order of an entity in lists.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Order {
	/**
	 * @return the comma-separated properties that lists of the entity are sorted by
	 */
	String by() default "name";
}
