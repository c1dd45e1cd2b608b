/*
 * A Bean Validation constraint for strings. The nested Validator accepts a value only when Quartz
 * can parse it as a cron expression.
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

import org.quartz.CronExpression;

/**
 * A cron expression, such as "0 0 2 * * ?" for two in the morning. Null is left to @NotEmpty.
 */
@Target({ ElementType.METHOD, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = ValidSchedule.Validator.class)
public @interface ValidSchedule {
	String message() default "is not a valid cron expression";

	Class<?>[] groups() default {};

	Class<? extends Payload>[] payload() default {};

	class Validator implements ConstraintValidator<ValidSchedule, String> {
		@Override
		public void initialize(ValidSchedule annotation) {
		}

		@Override
		public boolean isValid(String value, ConstraintValidatorContext context) {
			// Null passes here so that a missing value is reported only by the not-empty check.
			// Any other string is checked by Quartz's CronExpression.isValidExpression, so "0 0 2
			// * * ?" passes and "every night" fails.
			return value == null || CronExpression.isValidExpression(value);
		}
	}
}
