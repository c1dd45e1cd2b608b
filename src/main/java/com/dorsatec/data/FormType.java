package com.dorsatec.data;

/**
 * The supported kinds of form.
 */
public enum FormType {

	FDF, JS, JS2, PDF
}
