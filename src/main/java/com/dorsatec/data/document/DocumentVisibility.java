/*
 * Holds a cached lookup entity for visibility levels, keyed by an int id with a unique, trimmed
 * description, and ordered by id through @Order. Equality and hashing use only the id. The shared
 * DEFAULT instance therefore equals any loaded level with id 0, even though DEFAULT has no
 * description.
 */
package com.dorsatec.data.document;

import com.dorsatec.kernel.db.Name;
import com.dorsatec.kernel.db.PublishEvents;
import com.dorsatec.kernel.db.dao.Order;
import com.dorsatec.kernel.marshal.Inline;
import com.dorsatec.utils.Identifiable;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "document_visibility")
@PublishEvents
@Order(by = "visibilityId")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
public class DocumentVisibility implements Serializable, Identifiable {

  /**
   * This instance has id 0 and a null description. DocumentNote reports a missing visibility as id
   * 0, which lines up with this default.
   */
  public static DocumentVisibility DEFAULT = new DocumentVisibility(0);

  private static final long serialVersionUID = 6871361394595063731L;
  @Id
  private int               visibilityId;
  @Column(unique = true)
  @Inline
  private String            description;

  public DocumentVisibility() {
  }
  public DocumentVisibility(int visibilityId) {
    this.visibilityId = visibilityId;
  }

  @Name
  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    // Trimming happens before the unique check in the database, so " Internal " and "Internal"
    // collide. A null value stays null.
    this.description = description == null ? null : description.trim();
  }

  public int getVisibilityId() {
    return visibilityId;
  }

  public void setVisibilityId(int visibilityId) {
    this.visibilityId = visibilityId;
  }
  @Override
  public boolean equals(Object obj) {
    if(this == obj) return true;
    if(!(obj instanceof DocumentVisibility)) return false;
    DocumentVisibility other = (DocumentVisibility)obj;
    return visibilityId == other.visibilityId;
  }

  @Override
  public int hashCode() {
    // The id itself is the hash, so level 3 hashes to 3.
    return visibilityId;
  }

  @Override
  public String toString() {
    return "DocumentVisibility[" + description + ":" + visibilityId + "]";
  }

  @Override
  public Serializable getId() {
    return visibilityId;
  }
}
