/*
 * Maps one stored version of a document. Each row carries its own generated id, a mandatory docId
 * link and a creation date.
 */
package com.dorsatec.data.document;

import com.dorsatec.kernel.marshal.Exclude;
import com.dorsatec.utils.Identifiable;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A stored version of a document. Document.getVersions lists them oldest first.
 */
@Entity
@Table(name = "document_version")
public class DocumentVersion implements Serializable, Identifiable {

  private static final long serialVersionUID = 1L;
  @Id
  @GeneratedValue(strategy = GenerationType.AUTO)
  private long versionId;
  /**
   * The document loads lazily and is excluded from marshalling. It must be set, because docId
   * cannot be null.
   */
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "docId", referencedColumnName = "docId", nullable = false)
  @Exclude
  private Document document;
  /**
   * Not nullable, so the date must be set before the version is saved.
   */
  @Column(nullable = false)
  private Date createdDate;

  @Override
  public Serializable getId() {
    return versionId;
  }
}
