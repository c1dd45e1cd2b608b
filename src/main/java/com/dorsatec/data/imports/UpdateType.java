/*
 * Update modes a FileImport can use, stored by name; CSV is the only one.
 */
package com.dorsatec.data.imports;

import com.dorsatec.kernel.db.ManagedEnum;

@ManagedEnum
public enum UpdateType {
    CSV
}
