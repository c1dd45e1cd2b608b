/*
 * Defines a Profile subtype stored in the same profile table under the discriminator IMAGE, adding
 * no fields of its own.
 */
package com.dorsatec.data.document;

import java.io.Serializable;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("IMAGE")
public class ImageProfile extends Profile implements Serializable {
  private static final long serialVersionUID = 1302417230746101996L;
}
