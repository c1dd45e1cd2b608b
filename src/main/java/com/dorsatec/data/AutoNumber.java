/*
 * JPA entity holding the settings of a reference number sequence: a text prefix, a padding width
 * stored in the "length" column, and the next sequence number to hand out. Identity, equality and
 * hashing all rest on the generated autoNumberId. The @Version field gives optimistic locking, so
 * two saves of the same row from stale copies, such as both advancing nextSeqNum, cannot both
 * succeed.
 */
package com.dorsatec.data;

import com.dorsatec.data.security.Permission;
import com.dorsatec.data.security.Requires;
import com.dorsatec.kernel.db.Replicate;
import com.dorsatec.kernel.db.SafeText;
import com.dorsatec.kernel.marshal.Exclude;
import com.dorsatec.kernel.marshal.Inline;
import com.dorsatec.utils.Identifiable;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Version;
import javax.validation.constraints.Min;

/**
 * Impl of an automatic user reference generator
 */
@Entity
@Table(name = "auto_number")
@Replicate(update = false)
@Requires(Permission.ADMIN)
public class AutoNumber implements Identifiable {

	private static final long serialVersionUID = -1004056342111197732L;
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Inline
	private int autoNumberId;
	private String prefix = "";
	@Column(name = "length")
	private int padding;
	private long nextSeqNum;
	@Version
	@Exclude
	private Long version;

	public int getAutoNumberId() {
		return autoNumberId;
	}

	public void setAutoNumberId(int autoNumberId) {
		this.autoNumberId = autoNumberId;
	}

	@SafeText
	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * Validation requires a padding of at least 1, so the default of 0 fails until a value is set.
	 */
	@Min(1)
	public int getPadding() {
		return padding;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	public long getNextSeqNum() {
		return nextSeqNum;
	}

	public void setNextSeqNum(long nextSeqNum) {
		this.nextSeqNum = nextSeqNum;
	}

	public Long getVersion() {
		return version;
	}

	@Override
	public String toString() {
		return "AutoNumber[" + getId() + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof AutoNumber)) {
			return false;
		}
		AutoNumber other = (AutoNumber) obj;
		// Compares ids only, so two unsaved instances, both with id 0, count as equal.
		return getAutoNumberId() == other.getAutoNumberId();
	}

	@Override
	public int hashCode() {
		return getAutoNumberId();
	}

	@Override
	public Serializable getId() {
		return getAutoNumberId();
	}
}
