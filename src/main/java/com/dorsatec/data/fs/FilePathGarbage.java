/*
 * Persists rows of the file_path_garbage table, each pairing a generated long id with a required
 * checksum string. Identity rests on the id alone: equals, hashCode and getId all read it, while
 * the checksum appears only in toString.
 */
package com.dorsatec.data.fs;

import com.dorsatec.utils.Identifiable;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Table( name = "file_path_garbage" )
@Entity
public class FilePathGarbage implements Identifiable {

    /**
     * The persistence provider assigns this on save, so it stays 0 until then, and two unsaved
     * instances compare equal.
     */
    @Id
    @GeneratedValue(strategy= GenerationType.AUTO)
    private long filePathGarbageId;

    @Column(nullable=false)
    private String checksum;

    public void setFilePathGarbageId(long filePathGarbageId) {
        this.filePathGarbageId = filePathGarbageId;
    }

    public long getFilePathGarbageId() {
        return filePathGarbageId;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    @Override
	public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FilePathGarbage)) return false;

        FilePathGarbage that = (FilePathGarbage) o;
        if (filePathGarbageId != that.filePathGarbageId) return false;
        return true;
    }

    @Override
	public int hashCode() {
        // Folds the upper 32 bits into the lower ones: id 5 gives 5, while id 4294967297 (2^32 +
        // 1) gives 0.
        return (int) (filePathGarbageId ^ (filePathGarbageId >>> 32));
    }

    @Override
    public Serializable getId(){
        return this.getFilePathGarbageId();
    }
    
    @Override
    public String toString() {
    	return "FilePathGarbage[" + getId() + ":" + getChecksum() + "]";
    }
}
