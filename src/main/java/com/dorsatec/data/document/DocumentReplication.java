/*
 * Maps a source document id to another document id. sourceDocId is the primary key, so each source
 * has at most one row. Equality and hashing use sourceDocId alone.
 */
package com.dorsatec.data.document;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

@Entity
@Table(name = "document_replication")
public class DocumentReplication {

  @Id

  private long sourceDocId;
  @NotNull
  private long docId;

  public DocumentReplication(long sourceDocId, long docId) {
    this.sourceDocId = sourceDocId;
    this.docId = docId;
  }

  public DocumentReplication() {

  }


  public long getSourceDocId() {
    return sourceDocId;
  }

  public void setSourceDocId(long sourceDocId) {
    this.sourceDocId = sourceDocId;
  }

  public long getDocId() {
    return docId;
  }

  public void setDocId(long docId) {
    this.docId = docId;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    DocumentReplication that = (DocumentReplication) o;

    // docId is ignored, so two objects with the same source and different targets are equal.
    return sourceDocId == that.sourceDocId;
  }

  @Override
  public int hashCode() {
    return (int) (sourceDocId ^ (sourceDocId >>> 32));
  }

}
