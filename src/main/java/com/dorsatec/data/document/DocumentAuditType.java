/*
 * Holds a cached lookup entity for audit kinds, keyed by a string id with a description. Equality
 * and hashing depend only on the id, so a new instance built with the constructor equals the row
 * loaded from the database.
 */
package com.dorsatec.data.document;

import com.dorsatec.kernel.marshal.Inline;
import com.dorsatec.utils.Identifiable;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "document_audit_type")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class DocumentAuditType implements Serializable, Identifiable {

  private static final long serialVersionUID = -6164373403116925923L;
  @Id
  private String auditTypeId;
  @Inline
  private String description;
  public DocumentAuditType() {
  }
  public DocumentAuditType(String auditTypeId, String description) {
    this.auditTypeId = auditTypeId;
    this.description = description;
  }

  public String getAuditTypeId() {
    return auditTypeId;
  }

  public String getDescription() {
    return description;
  }

  public void setAuditTypeId(String auditType) {
    this.auditTypeId = auditType;
  }

  public void setDescription(String description) {
    this.description = description;
  }


  @Override
  public boolean equals(Object obj) {
    if(this == obj) return true;
    if(!(obj instanceof DocumentAuditType)) return false;
    DocumentAuditType type = (DocumentAuditType)obj;
    // This is null-safe: two types that both have a null id are equal, which matches hashCode
    // returning 0 for them.
    return getAuditTypeId() != null ? getAuditTypeId().equals(type.getAuditTypeId()) : type.getAuditTypeId() == null;
  }
  @Override
  public int hashCode() {
    return (getAuditTypeId() != null ? getAuditTypeId().hashCode() : 0);
  }

  @Override
  public Serializable getId() {
    return getAuditTypeId();
  }

  @Override
  public String toString() {
    // This prints the description, while DocumentAudit.toString prints the id of the type.
    return "DocumentAuditType[" + description + "]";
  }

}
