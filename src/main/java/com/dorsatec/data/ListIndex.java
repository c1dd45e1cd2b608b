/*
 * JPA entity for a named list of allowed values used by metadata fields. It owns ListIndexValue
 * rows, ordered by description and saved with it on persist and merge. It can sit under a parent
 * list through parentListIndexId and draw its data from a named DataSource through dataSourceId.
 * Each relation has a writable id field and a read-only association, and the object setters copy
 * the id across. getName hides the tenant prefix of the stored name from the current user, taken
 * from the Kernel. Equality, hashing and getId use listIndexId.
 */
package com.dorsatec.data;

import com.dorsatec.data.interceptors.Auditable;
import com.dorsatec.data.node.MetaModelField;
import com.dorsatec.data.party.User;
import com.dorsatec.data.security.Permission;
import com.dorsatec.data.security.Requires;
import com.dorsatec.kernel.Kernel;
import com.dorsatec.kernel.db.Name;
import com.dorsatec.kernel.db.dao.Order;
import com.dorsatec.kernel.marshal.Exclude;
import com.dorsatec.kernel.marshal.Inline;
import com.dorsatec.utils.Identifiable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

/**
 * The ListIndex entity defines a data add that has a specified set of allowable values.
 *
 */
@Entity
@Table(name = "list_index")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@Order
@Audit
@Requires(value = Permission.LIST_ADMIN, insert = false, resolve = false)
public class ListIndex implements Auditable, Serializable, Identifiable, Securable {

	private static final long serialVersionUID = -8213010286213810300L;
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private int listIndexId;
	/**
	 * The stored name, tenant prefix included, counts toward the 40 character limit and must be
	 * unique across all tenants.
	 */
	@Column(length = EntityUtils.NAME_LENGTH, nullable = false, unique = true)
	@Inline
	private String name;
	@Column(length = EntityUtils.DESC_LENGTH)
	private String description;
	/**
	 * Persisting or merging a list cascades to its values, but removal does not cascade; rows
	 * whose target is missing are ignored instead of failing the load.
	 */
	@OneToMany(mappedBy = "listIndex", cascade = { CascadeType.MERGE, CascadeType.PERSIST })
	@OrderBy("description")
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	@NotFound(action = NotFoundAction.IGNORE)
	@Exclude
	private List<ListIndexValue> values = new ArrayList<ListIndexValue>();
	// list indexes may be arranged in hierarchies through a parent index
	private Integer parentListIndexId;
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "parentListIndexId", referencedColumnName = "listIndexId", insertable = false, updatable = false)
	private ListIndex parent;
	@OneToMany(mappedBy = "parent")
	@NotFound(action = NotFoundAction.IGNORE)
	@Transient
	private List<ListIndex> children;
	/**
	 * EXTRA laziness lets calls such as size run as queries without loading every field.
	 */
	@OneToMany(mappedBy = "listIndex")
	@LazyCollection(LazyCollectionOption.EXTRA)
	@Exclude
	private List<MetaModelField> indexes;
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "createdBy", referencedColumnName = "userId")
	@Exclude
	private User createdBy;
	@Column(nullable = false)
	@Exclude
	private Date createdDate;
	private String dataSourceId;
	/**
	 * Joins on the DataSource name rather than a numeric id, so dataSourceId holds that name.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "dataSourceId", referencedColumnName = "name", insertable = false, updatable = false)
	private DataSource dataSource;

	public ListIndex() {
		// default constructor needed by Java Bean specification
	}

	/**
	 * Builds a list known only by its id, which is all that equals and hashCode look at.
	 */
	public ListIndex(int listIndexId) {
		this.listIndexId = listIndexId;
	}

	public ListIndex(String name) {
		this.name = name;
	}

	public int getListIndexId() {
		return listIndexId;
	}

	@Override
	public User getCreatedBy() {
		return createdBy;
	}

	@Override
	public void setCreatedBy(User user) {
		this.createdBy = user;
	}

	@Override
	public Date getCreatedDate() {
		return createdDate;
	}

	@Override
	public void setCreatedDate(Date date) {
		this.createdDate = date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	@Override
	@Name
	public String getName() {
		// the tenant id is prefixed to the stored name to avoid naming collisions between
		// tenants, but users only deal with the name without the prefix
		User u = Kernel.safeGet(User.class);
		// Example: with tenant "t1", a stored "t1 - Colours" is returned as "Colours". With no
		// user in the Kernel, or an untenanted one, the stored name is returned unchanged. setName
		// does not add the prefix back.
		return (u != null && u.isTenanted()) ? name.replaceFirst(u.getTenant() + " - ", "") : name;
	}

	public void setName(final String name) {
		this.name = (name == null) ? null : name.trim();
	}

	@Override
	public String getType() {
		return "list";
	}

	public List<ListIndexValue> getValues() {
		return values;
	}

	public void setValues(final List<ListIndexValue> values) {
		this.values = values;
	}

	/**
	 * Linear scan for an exact match on the value; returns the first match, or null when none
	 * matches. Each stored value must be non-null, since equals is called on it.
	 */
	public ListIndexValue getValue(String value) {
		for (ListIndexValue liv : getValues()) {
			if (liv.getValue().equals(value)) {
				return liv;
			}
		}
		return null;
	}

	public Integer getParentListIndexId() {
		return parentListIndexId;
	}

	public void setParentListIndexId(final Integer parentListIndexId) {
		this.parentListIndexId = parentListIndexId;
	}

	public List<MetaModelField> getIndexes() {
		return indexes;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
		this.dataSourceId = (dataSource == null) ? null : dataSource.getName();
	}

	public String getDataSourceId() {
		return dataSourceId;
	}

	public void setDataSourceId(String dataSourceId) {
		this.dataSourceId = dataSourceId;
	}

	@Override
	public Serializable getId() {
		return listIndexId;
	}

	@Override
	public String toString() {
		return "ListIndex[" + getId() + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ListIndex)) {
			return false;
		}
		ListIndex other = (ListIndex) obj;
		return listIndexId == other.listIndexId;
	}

	@Override
	public int hashCode() {
		return listIndexId;
	}

	public ListIndex getParent() {
		return parent;
	}

	public void setParent(ListIndex parent) {
		this.parent = parent;
		this.parentListIndexId = (parent == null) ? null : parent.getListIndexId();
	}

	public List<ListIndex> getChildren() {
		return children;
	}

	public void setChildren(List<ListIndex> children) {
		this.children = children;
	}
}
