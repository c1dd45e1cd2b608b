/*
 * Holds the composite key value for DocumentLink: the source document id, the target document id
 * and the link type id. Equality and hashing use the same formula as DocumentLink, so a link and
 * its key hash to the same value.
 */
package com.dorsatec.data.document;

import java.io.Serializable;

import javax.persistence.Embeddable;

@Embeddable
public class DocumentLinkPK implements Serializable {

  private static final long serialVersionUID = 4806160651913666642L;
  private long fromDocId;
  private long toDocId;
  private String linkTypeId;
  /**
   * JPA needs this no-argument constructor to create key instances.
   */
  public DocumentLinkPK() {
  }

  public DocumentLinkPK(long fromDocId, long toDocId, String linkTypeId) {
    this.fromDocId = fromDocId;
    this.toDocId = toDocId;
    this.linkTypeId = linkTypeId;
  }

  public String getLinkTypeId() {
    return linkTypeId;
  }

  public void setLinkTypeId(String linkTypeId) {
    this.linkTypeId = linkTypeId;
  }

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

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    DocumentLinkPK that = (DocumentLinkPK) o;

    if (getFromDocId() != that.getFromDocId()) {
      return false;
    }
    if (getToDocId() != that.getToDocId()) {
      return false;
    }
    return getLinkTypeId() == null ? that.getLinkTypeId() == null : getLinkTypeId().equals(that.getLinkTypeId());
  }

  @Override
  public int hashCode() {
    int result = (int) (getFromDocId() ^ (getFromDocId() >>> 32));
    result = 31 * result + (int) (getToDocId() ^ (getToDocId() >>> 32));
    result = 31 * result + (getLinkTypeId() != null ? getLinkTypeId().hashCode() : 0);
    return result;
  }
}
