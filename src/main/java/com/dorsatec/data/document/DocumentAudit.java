/*
 * Stores one text audit entry about a document as a JPA entity, linking it to an audit type, the
 * document and the creating user, all fetched lazily. The setter runs the text through
 * Utils.unidecode, so the stored and returned text is the converted form. Equality and hashing use
 * the text, type, creator and date, and leave out the generated id and the document. compareTo
 * sorts newest first. clone builds an unsaved copy that gets its own id when persisted.
 */
package com.dorsatec.data.document;

import com.dorsatec.data.EntityUtils;
import com.dorsatec.data.interceptors.Auditable;
import com.dorsatec.data.party.User;
import com.dorsatec.kernel.marshal.Exclude;
import com.dorsatec.utils.Identifiable;
import com.dorsatec.utils.Utils;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "document_audit")
public class DocumentAudit implements Serializable, Auditable, Comparable<DocumentAudit>, Identifiable {

  private static final long serialVersionUID = 4615279301381365471L;
  @Id
  @GeneratedValue(strategy = GenerationType.AUTO)
  private long                 auditId;
  @Lob
  private String               audit;
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "auditTypeId", referencedColumnName = "auditTypeId", nullable = false)
  private DocumentAuditType    auditType;
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "docId", referencedColumnName = "docId", nullable = false)
  @Exclude
  private Document             document;
  @Column(nullable = false)
  private Date                 createdDate;
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "createdBy", referencedColumnName = "userId", nullable = false)
  private User                 createdBy;

  public DocumentAudit() {
  }
  public DocumentAudit(long auditId) {
    this.auditId = auditId;
  }

  public String getAudit() {
    return audit;
  }

  public long getAuditId() {
    return auditId;
  }

  public DocumentAuditType getAuditType() {
    return auditType;
  }

  @Override
  public User getCreatedBy() {
    return createdBy;
  }

  @Override
  public Date getCreatedDate() {
    return createdDate;
  }

  public Document getDocument() {
    return document;
  }

  /**
   * The raw argument is never stored. getAudit returns the output of Utils.unidecode, so comparing
   * it with the original input can fail.
   */
  public void setAudit(String audit) {
    this.audit = Utils.unidecode(audit);
  }

  public void setAuditId(long auditId) {
    this.auditId = auditId;
  }
  public void setAuditType(DocumentAuditType auditType) {
    this.auditType = auditType;
  }
  @Override
  public void setCreatedBy(User createdBy) {
    this.createdBy = createdBy;
  }

  @Override
  public void setCreatedDate(Date createdDate) {
    this.createdDate = createdDate;
  }

  public void setDocument(Document document) {
    this.document = document;
  }


  /**
   * auditId is not copied and stays 0 until the copy is persisted. The type, user, document and
   * even the same Date instance are shared with the original, and setAudit converts the already
   * converted text once more.
   */
  @Override
  public DocumentAudit clone() {
    DocumentAudit clone = new DocumentAudit();
    clone.setAudit(getAudit());
    clone.setAuditType(getAuditType());
    clone.setCreatedBy(getCreatedBy());
    clone.setCreatedDate(getCreatedDate());
    clone.setDocument(getDocument());
    return clone;
  }

  @Override
  public String toString() {
    // A missing type prints as "null" instead of throwing, so logging a half-built audit is safe.
    String type = getAuditType() == null ? "null" : getAuditType().getAuditTypeId();
    return "DocumentAudit[" + EntityUtils.getDateTime(getCreatedDate()) + ":" + type + "]";
  }
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof DocumentAudit)) return false;
    DocumentAudit that = (DocumentAudit) o;
    // Leaving out auditId and document means two entries for different documents are equal if
    // their text, type, creator and date match. hashCode uses the same four values, so the two
    // methods agree.
    return EntityUtils.equals(getAudit(), that.getAudit(), getAuditType(), that.getAuditType(), getCreatedBy(), that.getCreatedBy(),
        getCreatedDate(), that.getCreatedDate());
  }
  @Override
  public int hashCode() {
    return EntityUtils.hashCode(getAudit(), getAuditType(), getCreatedDate(), getCreatedBy());
  }


  @Override
  public int compareTo(DocumentAudit o) {
    // The argument's date is compared to this one, which reverses the natural order. If this entry
    // is dated day 2 and o is dated day 1, the result is positive, so this entry sorts before o. A
    // null date on either side throws.
    return o.getCreatedDate().compareTo(createdDate);
  }

  @Override
  public Serializable getId() {
    // The primitive id is boxed to a Long.
    return getAuditId();
  }
}
