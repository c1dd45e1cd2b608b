/*
 * Serves as the root entity of the profile hierarchy, kept in one table and split by the
 * profileType discriminator column. Plain rows use SYS and ImageProfile rows use IMAGE. The
 * profileType field maps the discriminator column read-only, so the entity class, not
 * setProfileType or the constructor, decides what is written. Equality and hashing use profileId
 * only.
 */
package com.dorsatec.data.document;

import com.dorsatec.kernel.db.PublishEvents;
import com.dorsatec.utils.Identifiable;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/** Profile */
@Entity
@Table(name = "profile")
@DiscriminatorColumn(name = "profileType")
@DiscriminatorValue(value = "SYS")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@PublishEvents
public class Profile implements Serializable, Identifiable {
  private static final long serialVersionUID = 366457130905064366L;
  @Id
  private String profileId;
  private String icon;
  /**
   * The column holds the enum constant name, so every stored discriminator value has to be a
   * ProfileType name, or loading fails.
   */
  @Enumerated(EnumType.STRING)
  @Column(insertable = false, updatable = false)
  private ProfileType profileType;
  public Profile() {
  }

  public Profile(String profileId) {
    this.profileId = profileId;
  }
  /**
   * The type given here is only kept in memory; after a reload the field reflects the
   * discriminator of the actual class.
   */
  public Profile(String profileId, ProfileType type) {
    this.profileId = profileId;
    this.profileType = type;
  }

  public String getIcon() {
    return icon;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public String getProfileId() {
    return profileId;
  }

  public void setProfileId(String name) {
    this.profileId = name;
  }

  public ProfileType getProfileType() {
    return profileType;
  }

  public void setProfileType(ProfileType profileType) {
    this.profileType = profileType;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    // Because of instanceof, a Profile and an ImageProfile with the same id are equal, unlike
    // LinkType, which compares exact classes.
    if (!(obj instanceof Profile)) return false;

    Profile profile = (Profile) obj;
    return getProfileId() != null ? getProfileId().equals(profile.getProfileId()) : profile.getProfileId() == null;

  }
  @Override
  public int hashCode() {
    return (getProfileId() != null ? getProfileId().hashCode() : 0);
  }

  @Override
  public String toString() {
    return "Profile[" + profileId + "]";
  }
  @Override
  public Serializable getId() {
    return getProfileId();
  }
}
