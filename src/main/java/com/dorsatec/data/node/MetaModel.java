/*
 * Persistent description of an index: a unique name, the node that owns it, the nodes attached to
 * it, and its ordered list of MetaModelField rows. getFieldNames and getFieldTypes build views of
 * the fields the first time they are called and keep them in transient caches. The caches are not
 * rebuilt afterwards, so the fields must be in place before either is first called. Equality and
 * hash depend on the name alone.
 */
package com.dorsatec.data.node;

import com.dorsatec.data.EntityUtils;
import com.dorsatec.kernel.db.PublishEvents;
import com.dorsatec.kernel.db.SafeText;
import com.dorsatec.kernel.marshal.Exclude;
import com.dorsatec.kernel.marshal.Inline;
import com.dorsatec.utils.Identifiable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.collections.set.ListOrderedSet;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

/**
 * Holds the meta-data of an index: its name, owner node and fields.
 * 
 */
@Entity
@Table(name = "meta_model")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@PublishEvents
public class MetaModel implements Identifiable {
    private static final long serialVersionUID = 7129940398185519257L;
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int metaModelId;
    /**
     * The unique name is the only input to equals and hashCode, so changing it while the model
     * sits in a hash set breaks lookups.
     */
    @Column(length = EntityUtils.NAME_LENGTH, unique = true, nullable = false)
    @Inline
    private String name;
    /**
     * This join cannot insert or update, so the owner column is written only through nodeOwnerId.
     * setNodeOwner keeps the two in step.
     */
    @OneToOne
    @JoinColumn(name = "nodeOwnerId", referencedColumnName = "nodeId", insertable = false, updatable = false)
    @Exclude
    private Node nodeOwner;
    private Integer nodeOwnerId;
    /**
     * Joined on the node table's metaModelId column, so the nodes of this model are those rows
     * carrying its id.
     */
    @OneToMany
    @JoinColumn(name = "metaModelId", referencedColumnName = "metaModelId")    
    @Exclude
    private List<Node> nodes;
    
    /**
     * Read-only on this side, so the fields are saved through each MetaModelField's own
     * metaModelId. Rows are sorted by each field's order property, ascending, and missing rows are
     * skipped.
     */
    @OneToMany
    @JoinColumn(name = "metaModelId", referencedColumnName = "metaModelId", insertable = false, updatable = false)
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
    @NotFound(action = NotFoundAction.IGNORE)
    @OrderBy("order ASC")
    @Exclude
    private List<MetaModelField> fields = new ArrayList<MetaModelField>();
    
    /**
     * Transient cache filled by getFieldNames and never saved; it stays null until the first call.
     */
    @Transient
    @Exclude
    private Set<String> fieldNames;
    
    /**
     * Transient cache filled by getFieldTypes; lookups on it ignore case.
     */
    @Transient
    @Exclude
    private Map<String, IndexType> fieldTypes;
    
    public int getMetaModelId() {
        return metaModelId;
    }

    public void setMetaModelId(int metaModelId) {
        this.metaModelId = metaModelId;
    }
    
    @SafeText 
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }

    public List<MetaModelField> getFields() {
        return fields;
    }

    public void setFields(List<MetaModelField> fields) {
        this.fields = fields;
    }

    public Node getNodeOwner() {
        return nodeOwner;
    }

    public void setNodeOwner(Node nodeOwner) {
        this.nodeOwner = nodeOwner;
        // A null owner also clears the id column value to null.
        this.nodeOwnerId = nodeOwner == null ? null : nodeOwner.getNodeId();
    }

    public Integer getNodeOwnerId() {
        return nodeOwnerId;
    }

    public void setNodeOwnerId(Integer nodeOwnerId) {
        this.nodeOwnerId = nodeOwnerId;
    }

    public List<Node> getNodes() {
        return nodes;
    }

    public void setNodes(List<Node> nodes) {
        this.nodes = nodes;
    }

    /**
     * Linear scan that ignores case and returns the first match, or null when none matches. The
     * argument must not be null because it is the receiver of equalsIgnoreCase.
     */
    public MetaModelField getField(String name) {
    	for (MetaModelField f: fields) {
    		if (name.equalsIgnoreCase(f.getName())) {
    			return f;
    		}
    	}
    	return null;
    }

    public Set<String> getFieldNames() {
        if (fieldNames != null) {
            return fieldNames;
        }
        // ListOrderedSet keeps the order of the fields list and drops repeated names.
        fieldNames = new ListOrderedSet();
        for (MetaModelField mmf: getFields()) {
            fieldNames.add(mmf.getName());
        }
        return fieldNames;
    }

    public Map<String, IndexType> getFieldTypes() {
        if (fieldTypes != null) {
            return fieldTypes;
        }
        // Keys are compared without case, so fields "Amount" and "amount" collapse into one entry
        // holding the type of the later field.
        fieldTypes = new CaseInsensitiveMap();
        for (MetaModelField mmf: getFields()) {
            fieldTypes.put(mmf.getName(), mmf.getIndexType());
        }
        return fieldTypes;
    }
    
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MetaModel)) return false;

        MetaModel entityMetaData = (MetaModel) o;

        // Two models with the same name but different ids compare equal.
        if (name != null ? !name.equals(entityMetaData.name) : entityMetaData.name != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return (name != null ? name.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Prints the whole fields list, which calls each field's toString.
        return "MetaModel[" + name + ":" + metaModelId + "," + fields + "]";
    }

	@Override
	public Serializable getId() {
		// The int id is boxed to an Integer.
		return getMetaModelId();
	}
}
