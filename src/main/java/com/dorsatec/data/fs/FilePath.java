/*
 * Maps one row of file_path. It records a path string against a document's id, and getId exposes
 * the generated key.
 */
package com.dorsatec.data.fs;

import com.dorsatec.utils.Identifiable;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The path of one stored file of a document. Document.getFiles lists the rows with its docId.
 */
@Table(name = "file_path")
@Entity
public class FilePath implements Identifiable {

    private static final long serialVersionUID = 1L;

    /**
     * Generated on persist, so it stays 0 until the row is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private long filePathId;

    /**
     * A plain number rather than a mapped relation, so nothing checks that a document with this id
     * exists.
     */
    private long docId;

    private String path;

    public long getDocId() {
        return docId;
    }

    public void setDocId(long docId) {
        this.docId = docId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public Serializable getId() {
        return filePathId;
    }
}
