/*
 * Persistent description of one field of a MetaModel. It holds the field's name and description,
 * its IndexType, validation limits (min and max, lengths, past and future dates, a regex), display
 * flags, optional links to a list index and an auto-number, and a free-form property map kept in
 * its own table. Each relation is mapped read-only, so only the plain id columns are written;
 * setMetaModel, setListIndex and setAutoNumber copy the related id for that reason. A field is
 * unique per model id and name, which is also what equals and hashCode compare. getParent places
 * the field under the model's owning node for security checks.
 */
package com.dorsatec.data.node;

import com.dorsatec.data.Audit;
import com.dorsatec.data.AutoNumber;
import com.dorsatec.data.EntityUtils;
import com.dorsatec.data.ListIndex;
import com.dorsatec.data.Securable;
import com.dorsatec.data.SecurableParent;
import com.dorsatec.data.security.Permission;
import com.dorsatec.data.security.Requires;
import com.dorsatec.kernel.db.PublishEvents;
import com.dorsatec.kernel.db.SafeText;
import com.dorsatec.kernel.marshal.Exclude;
import com.dorsatec.utils.Identifiable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;
import javax.persistence.Version;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.CollectionOfElements;
import org.hibernate.annotations.MapKey;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * Holds the meta-data of one field of a {@link MetaModel}. The type is
 * defined by {@link IndexType}.
 * 
 */
@Entity
@Table(name = "meta_model_field", uniqueConstraints = @UniqueConstraint(columnNames = { "metaModelId", "name" }) )
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@PublishEvents
@Audit
@Requires(Permission.NODE_ADMIN)
public class MetaModelField implements Identifiable, Securable, SecurableParent {
	private static final long serialVersionUID = -7402438904287410921L;
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Integer fieldId;
	// A primitive int, so an unset model reads as 0.
	@Column(nullable = false)
	private int metaModelId;
	// Cannot insert or update; the link is saved only through metaModelId.
	@OneToOne
	@JoinColumn(name = "metaModelId", referencedColumnName = "metaModelId", insertable = false, updatable = false)
	@Exclude
	private MetaModel metaModel;
	
	// Together with metaModelId this is bound by the table's unique constraint.
	@Column(nullable = false, length = EntityUtils.NAME_LENGTH)
	private String name;
	@Column(length = EntityUtils.DESC_LENGTH, nullable = false)
	private String description;
	// description held before the last call to setDescription
	@Transient
	private String oldDescription;
	private String tooltip;

	// Stored as the constant's name, so renaming an IndexType constant leaves existing rows
	// unreadable. New fields default to TEXT.
	@Column(name = "type", nullable = false)
	@Enumerated(EnumType.STRING)
	private IndexType indexType = IndexType.TEXT;

	// Column that actually stores the list link; listIndex below only reads it, lazily.
	@Column
	private Integer listIndexId;
	@OneToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "listIndexId", referencedColumnName = "listIndexId", insertable = false, updatable = false)
	private ListIndex listIndex;

	// Neither saved to the database nor kept by Java serialization.
	@Transient
	private transient Integer requestedNodeId;
    private String defaultValue;

	// Optimistic-lock counter that the persistence layer raises on each update.
	@Version
	@Exclude
	private Long version = 0L;
	
	private boolean required;
    // Nullable, unlike required; isMandatory reads null as false.
    private Boolean mandatory;
	private boolean visible = true;
	private boolean editable = true;
	private boolean readOnly;

	private boolean summaryEnabled = true;
	
	private Integer displayWidth;
	private Long max;
    private Long min;
	private Integer maxLength;
	private Integer minLength;
	private Boolean future;
	private Boolean past;
	private String regex;

	private String linkToIndex;
	private Integer autoNumberId;
	
	// Saved as rows of meta_model_field_property keyed by fieldId, one row per key, and a value
	// may be null.
	@CollectionOfElements
    @JoinTable(name="meta_model_field_property", joinColumns= @JoinColumn(name="fieldId"))
    @MapKey(columns=@Column(name="property", nullable=false))
    @Column(name="value", nullable=true)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
    @NotFound(action = NotFoundAction.IGNORE)
    private Map<String, String> properties = new HashMap<String, String>();
    
    // Lazy and read-only; the link is saved through autoNumberId.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "autoNumberId", referencedColumnName = "autoNumberId", insertable = false, updatable = false)
    @Exclude
	private AutoNumber autoNumber;

	// The column is index_order; MetaModel sorts its fields by this property.
	@Column(name="index_order")
	private Integer order;

	// Null until the entity is persisted and an id is generated.
	public Integer getFieldId() {
		return fieldId;
	}

	@Override
	@NotEmpty
	@SafeText
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	@SafeText
	public String getType() {
		// A fixed type tag for the Securable contract; it is the same for every instance.
		return "field";
	}

	@SafeText
	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	@SafeText
	public String getDescription() {
		return description;
	}

	// Two calls in a row keep only the value before the last one: setting "A" then "B" leaves
	// oldDescription "A", and setting "B" again leaves it "B".
	public void setDescription(String description) {
		// remember the previous value
		this.oldDescription = this.description;
		this.description = description;
	}
	
	public String getOldDescription() {
		return oldDescription;
	}
	
	public IndexType getIndexType() {
		return indexType;
	}

	public void setIndexType(IndexType indexType) {
		this.indexType = indexType;
	}

	public Integer getListIndexId() {
		return listIndexId;
	}

    public void setListIndexId(Integer listIndexId) {
        this.listIndexId = listIndexId;
    }

    public ListIndex getListIndex() {
        return listIndex;
    }

    public void setListIndex(ListIndex listIndex) {
        this.listIndex = listIndex;
		// A null list index stores a null id.
		this.listIndexId = listIndex == null ? null
				: listIndex.getListIndexId();
	}

	public String getLinkToIndex() {
		return linkToIndex;
	}

	public void setLinkToIndex(String linkToIndex) {
		this.linkToIndex = linkToIndex;
	}

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isMandatory() {
        return mandatory == null ? false : mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isSummaryEnabled() {
		return summaryEnabled;
	}

	public void setSummaryEnabled(boolean summaryEnabled) {
		this.summaryEnabled = summaryEnabled;
	}

	public Integer getDisplayWidth() {
		return displayWidth;
	}

	public void setDisplayWidth(Integer displayWidth) {
		this.displayWidth = displayWidth;
	}

	public Long getMax() {
		return max;
	}

	public void setMax(Long max) {
		this.max = max;
	}

    public Long getMin() {
        return min;
    }

    public void setMin(Long min) {
        this.min = min;
    }

    public Integer getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
	}

	public Integer getMinLength() {
		return minLength;
	}

	public void setMinLength(Integer minLength) {
		this.minLength = minLength;
	}

	public Boolean getFuture() {
		return future;
	}

	public void setFuture(Boolean future) {
		this.future = future;
	}

	public Boolean getPast() {
		return past;
	}

	public void setPast(Boolean past) {
		this.past = past;
	}

	public String getRegex() {
		return regex;
	}

	public void setRegex(String regex) {
		this.regex = regex;
	}
    
	public Integer getAutoNumberId() {
		return autoNumberId;
	}

	/**
	 * Store a reference to the autoNumber. Use this method with caution, it doesn't
	 * check that the index field type is {@link IndexType#AUTO_NUMBER} and
	 * allows you to set the autoNumberId to null.
	 * @param autoNumberId
	 */
	public void setAutoNumberId(Integer autoNumberId) {
		this.autoNumberId = autoNumberId;
	}
	
	public AutoNumber getAutoNumber() {
		return autoNumber;
	}
	
	/**
	 * Setting the {@link AutoNumber}, will trigger the autoNumberId to be set as well.
	 * Same as autoNumberId, use this method with caution, it doesn't do any 
	 * checking! 
	 * @param autoNumber
	 */
	public void setAutoNumber(AutoNumber autoNumber) {
		this.autoNumber = autoNumber;
		// A null auto-number stores 0 as the id, not null.
		this.autoNumberId = autoNumber == null ? 0 : autoNumber.getAutoNumberId();		
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

    public int getMetaModelId() {
        return metaModelId;
    }

    public void setMetaModelId(int metaModelId) {
        this.metaModelId = metaModelId;
    }

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public MetaModel getMetaModel() {
		return metaModel;
	}

	public void setMetaModel(MetaModel metaModel) {
		this.metaModel = metaModel;
		// A null model stores 0. A model not yet persisted also has id 0, so persist the model
		// before linking it here.
		this.metaModelId = metaModel == null ? 0 : metaModel.getMetaModelId();
	}

    public Integer getRequestedNodeId() {
        return requestedNodeId;
    }

    public void setRequestedNodeId(Integer requestedNodeId) {
        this.requestedNodeId = requestedNodeId;
    }

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	// Builds a new, unsaved field with no fieldId, version or model link, so it can be attached to
	// another model. The list index and auto-number objects are shared, not copied. Tooltip,
	// defaultValue, editable, summaryEnabled and requestedNodeId are not assigned and keep the
	// defaults of a new instance.
	public MetaModelField cloneField() {
		MetaModelField clone = new MetaModelField();
		
		clone.name = getName();
		clone.description = getDescription();
		clone.displayWidth = getDisplayWidth();
		clone.future = getFuture();
		clone.indexType = getIndexType();
		clone.linkToIndex = getLinkToIndex();
		clone.listIndex = getListIndex();
		clone.listIndexId = getListIndexId();
		clone.max = getMax();
		clone.maxLength = getMaxLength();
		clone.min = getMin();
		clone.minLength = getMinLength();
		clone.order = getOrder();
		clone.past = getPast();
		clone.readOnly = isReadOnly();
		clone.regex = getRegex();
		// A null mandatory becomes false in the clone.
		clone.mandatory = isMandatory();
		clone.required = isRequired();
		clone.visible = isVisible();
		clone.autoNumber = getAutoNumber();
		clone.autoNumberId = getAutoNumberId();
		// A new map, so changing the clone's properties does not change the original's.
		clone.properties = new HashMap<String, String>(getProperties());
		
		return clone;		
	}
	
	@Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MetaModelField)) return false;

        MetaModelField entityField = (MetaModelField) o;

        // Name comparison is case-sensitive, unlike MetaModel.getField: "Amount" and "amount" in
        // the same model are not equal.
        if (metaModelId != entityField.metaModelId)
            return false;

        return name == null ? entityField.name == null : name.equals(entityField.name);
    }

    @Override
    public int hashCode() {
        // For model id 2 and a null name this gives 31 * 2 + 0 = 62.
        return 31 * metaModelId + (name == null ? 0 : name.hashCode());
    }

    @Override
    public String toString() {
        // Before persisting, getId is null, so the output starts "MetaModelField[null:".
        return "MetaModelField[" + getId() + ":" + name + ":" + indexType + "]";
    }

    @Override
    public Serializable getId() {
        return fieldId;
    }

	@Override
	public Securable getParent() {
		// Needs the metaModel relation loaded and non-null, and returns null when the model has no
		// owning node.
		return getMetaModel().getNodeOwner();
	}
}
