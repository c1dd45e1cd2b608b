package com.dorsatec.data.document;

import com.dorsatec.utils.Identifiable;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "document_link")
@IdClass(DocumentLinkPK.class)
public class DocumentLink implements Serializable, Identifiable {

  private static final long serialVersionUID = -8139877454889701592L;

  @Id
  private long                 fromDocId;
  @Id
  private long                 toDocId;
  @Id
  private String               linkTypeId;
  /**
   * This is a read-only view of the fromDocId column. To change the stored link, set fromDocId;
   * setting fromDoc alone is not written.
   */
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "fromDocId", referencedColumnName = "docId", insertable = false, updatable = false, nullable = false)
  private Document             fromDoc;
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "toDocId", referencedColumnName = "docId", insertable = false, updatable = false, nullable = false)
  private Document             toDoc;

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "linkTypeId", referencedColumnName = "linkTypeId", insertable = false, updatable = false, nullable = false)
  private LinkType             linkType;
  public long getFromDocId() {
    return fromDocId;
  }

  public void setFromDocId(long fromDocId) {
    this.fromDocId = fromDocId;
  }

  public long getToDocId() {
    return toDocId;
  }

  public void setToDocId(long toDocId) {
    this.toDocId = toDocId;
  }

  public String getLinkTypeId() {
    return linkTypeId;
  }

  public void setLinkTypeId(String linkTypeId) {
    this.linkTypeId = linkTypeId;
  }

  public LinkType getLinkType() {
    return linkType;
  }

  public void setLinkType(LinkType linkType) {
    this.linkType = linkType;
    // The linkType column is not insertable, so the id has to follow the object or the new type
    // would never be saved. Passing null clears the id as well.
    this.linkTypeId = linkType == null ? null : linkType.getLinkTypeId();
  }
  public Document getFromDoc() {
    return fromDoc;
  }

  public void setFromDoc(Document fromDoc) {
    this.fromDoc = fromDoc;
  }

  public Document getToDoc() {
    return toDoc;
  }

  public void setToDoc(Document toDoc) {
    this.toDoc = toDoc;
  }

  @Override
  public String toString() {
    return "DocumentLink[" + fromDocId + ":" + toDocId + "]";
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing exact classes means an instance of any subclass never equals a plain DocumentLink.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    DocumentLink that = (DocumentLink) o;

    if (getFromDocId() != that.getFromDocId()) {
      return false;
    }
    if (getToDocId() != that.getToDocId()) {
      return false;
    }
    return getLinkTypeId() == null ? that.getLinkTypeId() == null : getLinkTypeId().equals(that.getLinkTypeId());

  }

  /**
   * Each long's upper 32 bits are folded into the lower ones, as Long.hashCode does. A null
   * linkTypeId contributes 0.
   */
  @Override
  public int hashCode() {
    int result = (int) (getFromDocId() ^ (getFromDocId() >>> 32));
    result = 31 * result + (int) (getToDocId() ^ (getToDocId() >>> 32));
    result = 31 * result + (getLinkTypeId() != null ? getLinkTypeId().hashCode() : 0);
    return result;
  }

  @Override
  public Serializable getId() {
    // A new key object is built on each call. Its fields match this entity's @Id fields by name,
    // as @IdClass requires.
    return new DocumentLinkPK(fromDocId, toDocId, linkTypeId);
  }
}
