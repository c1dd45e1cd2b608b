/*
 * Two constants. Renaming one breaks rows already stored with the old name.
 */
package com.dorsatec.data.imports;

/**
 * The protocols an EmailAccount reads mail with. Stored by constant name.
 */
public enum AccountType {
	IMAP, POP3
}
