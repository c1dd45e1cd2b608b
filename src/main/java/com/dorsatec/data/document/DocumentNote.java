/*
 * Stores a text note attached to a document, with its creator, creation date and an optional
 * visibility level. The writable visibility relationship and the read-only visibilityId field
 * share one column, so visibilityId is only filled from the database. The setter passes the note
 * through Utils.unidecode. equals and hashCode use the creator, date, note and the effective
 * visibility id, but not noteId or the document.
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
@Table(name = "document_note")
public class DocumentNote implements Serializable, Auditable, Identifiable {

  private static final long serialVersionUID = -5657944538229728227L;
  @Id
  @GeneratedValue(strategy = GenerationType.AUTO)
  private long         noteId;
  @Column(nullable = false)
  private Date         createdDate;
  /**
   * This is a read-only copy of the visibility column. setVisibility does not update it, so a new
   * note reports 0 until it is reloaded.
   */
  @Column(insertable = false, updatable = false)
  @Exclude
  private Integer     visibilityId;
  @Column(nullable = false)
  @Lob
  private String       note;

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "createdBy", referencedColumnName = "userId", nullable = false)
  private User         createdBy;

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "docId", referencedColumnName = "docId", nullable = false)
  @Exclude
  private Document document;

  @ManyToOne
  @JoinColumn(name = "visibilityId", referencedColumnName = "visibilityId", nullable = true)
  private DocumentVisibility visibility;
  public DocumentNote() {
  }

  /**
   * The int argument is widened into the long id.
   */
  public DocumentNote(int noteId) {
    this.noteId = noteId;
  }

  @Override
  public User getCreatedBy() {
    return createdBy;
  }

  @Override
  public void setCreatedBy(User createdBy) {
    this.createdBy = createdBy;
  }

  @Override
  public void setCreatedDate(Date createdDate) {
    this.createdDate = createdDate;
  }
  
  @Override
  public Date getCreatedDate() {
    return createdDate;
  }

  public Document getDocument() {
    return document;
  }

  public void setDocument(Document document) {
    this.document = document;
  }

  public String getNote() {
    return note;
  }

  public void setNote(String note) {
    // The note is stored in its Utils.unidecode form, so getNote may differ from the input.
    this.note = Utils.unidecode(note);
  }

  public void setNoteId(long noteId) {
    this.noteId = noteId;
  }

  public long getNoteId() {
    return noteId;
  }

  public DocumentVisibility getVisibility() {
    return visibility;
  }

  public void setVisibility(DocumentVisibility visibility) {
    this.visibility = visibility;
  }

  public Integer getVisibilityId() {
    // A null id is reported as 0, the same id as DocumentVisibility.DEFAULT. In equals, a note
    // with no visibility therefore matches a note with visibility 0.
    return visibilityId == null ? 0 : visibilityId;
  }

  @Override
  public DocumentNote clone() {
    // The copy gets no noteId and no visibility, so after it is saved it has a null visibility
    // even if the original had one.
    DocumentNote clone = new DocumentNote();
    clone.setCreatedBy(getCreatedBy());
    clone.setCreatedDate(getCreatedDate());
    clone.setNote(getNote());
    clone.setDocument(getDocument());
    return clone;
  }
  
  
  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof DocumentNote)) return false;
    DocumentNote that = (DocumentNote) obj;

    return EntityUtils.equals(getCreatedBy(), that.getCreatedBy(),
        getCreatedDate(), that.getCreatedDate(), getNote(), that.getNote(), getVisibilityId(), that.getVisibilityId());
  }

  @Override
  public int hashCode() {
    return EntityUtils.hashCode(getCreatedDate(), getVisibilityId(), getNote(), getCreatedBy());
  }
  @Override
  public String toString() {
    // This shows at most the first 20 characters: a 35-character note is cut to 20, and a
    // 5-character note is shown whole. The note must not be null here.
    return "DocumentNote[" + getNote().substring(0, Math.min(20, getNote().length())) + "]";
  }

  @Override
  public Serializable getId() {
    return getNoteId();
  }
}
