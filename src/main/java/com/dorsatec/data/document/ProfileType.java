/*
 * Names the profile kinds that Profile.profileType reads by constant name from the discriminator
 * column, including SYS and IMAGE.
 */
package com.dorsatec.data.document;

public enum ProfileType {
  IMAGE,
  CONTENT,
  SYS,
  USER,
  FORM
}
