package com.dorsatec.kernel.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Says whether an entity is replicated to other servers.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Replicate {
	/**
	 * @return false when the entity is not replicated to other servers
	 */
	boolean value() default true;

	/**
	 * @return false when updates are not replicated, only inserts and removes
	 */
	boolean update() default true;
}
