/*
 * A Bean Validation constraint for strings. The nested Validator rejects any value that contains
 * an angle bracket.
 */
package com.dorsatec.kernel.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;

/**
 * Text that holds no markup: no &lt; or &gt;. Null passes.
 */
@Target({ ElementType.METHOD, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = SafeText.Validator.class)
public @interface SafeText {
	String message() default "must not contain < or >";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};

	class Validator implements ConstraintValidator<SafeText, String> {
		@Override
		public void initialize(SafeText annotation) {
		}

		@Override
		public boolean isValid(String value, ConstraintValidatorContext context) {
			// A string fails if either bracket appears anywhere in it. "a<b" fails, while "ab" and
			// "" pass.
			return value == null || (value.indexOf('<') < 0 && value.indexOf('>') < 0);
		}
	}
}
