/*
 * Holds a cached entity describing a kind of document link, keyed by linkTypeId. It has a
 * description, a label for each direction of the link, a deletable flag and a default flag.
 * Equality uses the exact class and the id only, so two instances with the same id but different
 * labels are equal.
 */
package com.dorsatec.data.document;

import com.dorsatec.utils.Identifiable;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

/** Link Type */
@Entity
@Table(name = "document_link_type")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class LinkType implements Identifiable {

  private static final long serialVersionUID = 6348850047973558982L;

  @Id
  private String            linkTypeId;
  private String            description;
  private String            toLabel;
  private String            fromLabel;
  /**
   * New instances start out deletable unless a caller clears the flag.
   */
  private boolean           deletable = true;
  private boolean           isDefault;

  /**
   * The accessor pair isDefault and setDefault exposes the field as a property named "default".
   */
  public boolean isDefault() {
    return isDefault;
  }

  public void setDefault(boolean aDefault) {
    isDefault = aDefault;
  }

  public boolean isDeletable() {
    return deletable;
  }

  public void setDeletable(boolean deletable) {
    this.deletable = deletable;
  }

  public String getLinkTypeId() {
    return linkTypeId;
  }

  public void setLinkTypeId(String linkTypeId) {
    this.linkTypeId = linkTypeId;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getToLabel() {
    return toLabel;
  }

  public void setToLabel(String toLabel) {
    this.toLabel = toLabel;
  }

  public String getFromLabel() {
    return fromLabel;
  }

  public void setFromLabel(String fromLabel) {
    this.fromLabel = fromLabel;
  }
  public LinkType() {
  }

  @Override
  public String toString() {
    // The prefix printed is "DocumentLinkType", not the class name.
    return "DocumentLinkType[" + linkTypeId + "]";
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;

    LinkType that = (LinkType) obj;
    // The double negation comes down to null-safe id equality, and two null ids count as equal,
    // which matches hashCode returning 0 for null.
    return !(getLinkTypeId() != null ? !getLinkTypeId().equals(that.getLinkTypeId()) : that.getLinkTypeId() != null);
  }
  @Override
  public int hashCode() {
    return (getLinkTypeId() != null ? getLinkTypeId().hashCode() : 0);
  }

  @Override
  public Serializable getId() {
    return linkTypeId;
  }
}
