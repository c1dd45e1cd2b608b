/*
 * Lists seven fixed document status constants, marked with the kernel's @ManagedEnum annotation.
 */
package com.dorsatec.data.document;

import com.dorsatec.kernel.db.ManagedEnum;

@ManagedEnum
public enum DocumentStatus {
  Filed,
  Current,
  Archive,
  Record,
  Out,
  Diarized,
  New
}
