package com.dorsatec.data;

import com.dorsatec.kernel.db.PublishEvents;
import com.dorsatec.kernel.marshal.Exclude;
import com.dorsatec.utils.Identifiable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * A single value of a {@link ListIndex}, optionally nested under a parent value.
 * 
 * @see ListIndex
 */
@Entity
@Table(name = "list_index_values")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@PublishEvents
public class ListIndexValue implements Serializable, Comparable<ListIndexValue>, Identifiable {
	private static final long serialVersionUID = -4348132452947863722L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private long valueId;

	@NotEmpty
	@Column(nullable = false)
	private String value;

	private String description;

	/**
	 * Not persisted; holds the value from before the latest setValue call, so only one step back
	 * is kept.
	 */
	@Transient
	private String oldValue;

	@Transient
	private String oldDescription;

	/**
	 * This id column is what stores the parent link; the parent relation below is read-only
	 * (insertable and updatable false).
	 */
	private Long parentValueId;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "parentValueId", referencedColumnName = "valueId", insertable = false, updatable = false)
	@Exclude
	private ListIndexValue parent;

	/**
	 * The written column for the list link; listIndex is read-only, so set this or call
	 * setListIndex.
	 */
	@Exclude
	@Column(nullable = false)
	private int listIndexId;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "listIndexId", referencedColumnName = "listIndexId", insertable = false, updatable = false)
	@Exclude
	private ListIndex listIndex;

	/**
	 * Inverse side of parent: adding to this list is not saved, only each child's parentValueId
	 * is.
	 */
	@OneToMany(mappedBy = "parent")
	@Exclude
	private List<ListIndexValue> children = new ArrayList<>();

	public ListIndexValue() {
		//required
	}
	/**
	 * Constructor with a conveniently set default value.
	 * 
	 * @param value 	Set as value/code, also used as the description.
	 * @see #value
	 * @see #description
	 */
	public ListIndexValue(String value) {
		// Unlike setValue and setDescription, this neither trims nor records an old value; both
		// fields start as the same string.
		this.value = value;
		this.description = value;
	}

	public long getValueId() {
		return valueId;
	}

	public void setValueId(long valueId) {
		this.valueId = valueId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		// The previous value is recorded before the new one is trimmed; null stays null.
		this.oldValue = this.value;
		this.value = value == null ? null : value.trim();
	}

	public String getOldValue() {
		return oldValue;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.oldDescription = this.description;
		this.description = description == null ? null : description.trim();
	}

	public String getOldDescription() {
		return this.oldDescription;
	}

	public ListIndexValue getParent() {
		return parent;
	}

	public void setParent(ListIndexValue indexValue) {
		this.parent = indexValue;
		// Copies the parent's generated id; an unsaved parent still has id 0, so 0 is stored
		// rather than null.
		this.parentValueId = indexValue == null ? null : indexValue.getValueId();
	}

	public Long getParentValueId() {
		return parentValueId;
	}

	public void setParentValueId(Long indexId) {
		this.parentValueId = indexId;
	}

	public List<ListIndexValue> getChildren() {
		return children;
	}

	public void setChildren(List<ListIndexValue> values) {
		this.children = values;
	}

	public ListIndex getListIndex() {
		return listIndex;
	}

	public void setListIndex(ListIndex listIndex) {
		this.listIndex = listIndex;
		// A null list index stores 0, as the column is a primitive int.
		this.listIndexId = listIndex == null ? 0 : listIndex.getListIndexId();
	}

	public int getListIndexId() {
		return listIndexId;
	}

	public void setListIndexId(int listIndexId) {
		this.listIndexId = listIndexId;
	}

	/**
	 * Equality uses only the value code, so equal codes from different lists are equal; hashCode
	 * matches.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof ListIndexValue))
			return false;

		ListIndexValue value = (ListIndexValue) obj;
		if (getValue() != null ? !getValue().equals(value.getValue()) : value.getValue() != null)
			return false;
		
		return true;
	}

	@Override
	public int hashCode() {
		return getValue() != null ? getValue().hashCode() : 0;
	}

	@Override
	public String toString() {
		return "ListIndexValue[" + getId() + ":" + this.value + "]";
	}

	/**
	 * Orders by description while equals uses value, so sorted collections treat equal
	 * descriptions as duplicates. A null argument, and a null description, sort last.
	 */
	@Override
	public int compareTo(ListIndexValue indexValue) {
		if (indexValue == null) {
			return -1;
		}
		return Comparator.nullsLast(Comparator.<String>naturalOrder()).compare(getDescription(), indexValue.getDescription());
	}

	@Override
	public Serializable getId() {
		return getValueId();
	}
}
