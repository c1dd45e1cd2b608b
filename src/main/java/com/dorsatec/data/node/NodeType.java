/*
 * Entity for a kind of node, keyed by a caller-assigned string id, with an optional parent type
 * and two flags. Node.getPrimaryNode reads primaryNodeType to pick the nearest ancestor of a
 * primary kind. Object and id forms of the parent are kept in step by setParentNodeType. Equality
 * and hashing use the id and handle a null id.
 */
package com.dorsatec.data.node;

import com.dorsatec.data.Audit;
import com.dorsatec.data.security.Permission;
import com.dorsatec.data.security.Requires;
import com.dorsatec.kernel.db.Name;
import com.dorsatec.kernel.db.PublishEvents;
import com.dorsatec.kernel.marshal.Exclude;
import com.dorsatec.kernel.marshal.Inline;
import com.dorsatec.utils.Identifiable;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "node_type")
@Cache(
    usage = CacheConcurrencyStrategy.READ_WRITE)
@PublishEvents
@Audit
@Requires (
    value = { Permission.NODE_ADMIN, Permission.ADMIN }, all_required = true)
public class NodeType implements Serializable, Identifiable {
  private static final long serialVersionUID = 1763503651527441921L;

  // No generator is declared, so the id must be set before saving, for example through the
  // NodeType(String) constructor.
  @Id
  private String nodeTypeId;

  @Inline
  private String description;

  // The written column for the parent type; the parentNodeType association below is read-only and
  // excluded from marshalling.
  private String parentNodeTypeId;

  private boolean containerOnly;

  // Read by Node.getPrimaryNode when it walks up a node's ancestors.
  private boolean primaryNodeType;

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn (name = "parentNodeTypeId", referencedColumnName = "nodeTypeId", insertable = false, updatable = false)
  @Exclude
  private NodeType parentNodeType;

  public NodeType() {
    super();
  }

  public NodeType(String nodeTypeId) {
    this();
    this.nodeTypeId = nodeTypeId;
  }

  @Name
  public String getNodeTypeId() {
    return nodeTypeId;
  }

  public void setNodeTypeId(String nodeTypeId) {
    this.nodeTypeId = nodeTypeId;
  }

  @Name
  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getParentNodeTypeId() {
    return parentNodeTypeId;
  }

  public void setParentNodeTypeId(String parentNodeTypeId) {
    this.parentNodeTypeId = parentNodeTypeId;
  }

  public NodeType getParentNodeType() {
    return parentNodeType;
  }

  public void setParentNodeType(NodeType parentNodeType) {
    this.parentNodeType = parentNodeType;
    // Copies the parent's id so that the change is persisted; a null parent clears it.
    this.parentNodeTypeId = parentNodeType == null ? null : parentNodeType.getNodeTypeId();
  }

  public boolean isContainerOnly() {
    return this.containerOnly;
  }

  public void setContainerOnly(boolean containerOnly) {
    this.containerOnly = containerOnly;
  }

  public boolean isPrimaryNodeType() {
    return primaryNodeType;
  }

  public void setPrimaryNodeType(boolean primaryNodeType) {
    this.primaryNodeType = primaryNodeType;
  }

  @Override
  public String toString() {
    return "NodeType[" + nodeTypeId + "]";
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof NodeType)) {
      return false;
    }
    NodeType type = (NodeType) obj;
    // Null-safe comparison: two types with null ids are equal, and a null id never equals a
    // non-null one.
    if (this.getNodeTypeId() != null ? !this.getNodeTypeId().equals(type.getNodeTypeId()) : type.getNodeTypeId() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Returns 0 for a null id, which matches equals treating null ids as equal.
    return this.getNodeTypeId() != null ? this.getNodeTypeId().hashCode() : 0;
  }

  @Override
  public Serializable getId() {
    return nodeTypeId;
  }

}
