/*
 * Runtime annotation that carries a property's name and its descriptive settings. On a type it
 * supplies a prefix for the names of its fields' properties.
 */
package com.dorsatec.kernel.di;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A configurable system property, on a field, or on a class to group its fields' properties.
 */
@Target({ ElementType.FIELD, ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface Property {
	/**
	 * @return the property name; on a class, the prefix of its fields' property names
	 */
	String value();

	// These settings are optional strings that each default to empty.
	String type() default "";

	String section() default "";

	String label() default "";

	String description() default "";

	/**
	 * @return true when the value is a password, stored encrypted
	 */
	boolean secure() default false;

	// The default is held as text, like every other setting here.
	String defaultValue() default "";
}
