/*
 * Entity tying a query text and a link type to one node. Like Node, its object references are
 * read-only mappings, so the nodeId and linkTypeId columns are what get written, and setNode and
 * setLinkType keep them in step. Security checks use the owning node, which getParent returns.
 * Equality and hashing use the generated id.
 */
package com.dorsatec.data.node;

import com.dorsatec.data.Audit;
import com.dorsatec.data.Securable;
import com.dorsatec.data.SecurableParent;
import com.dorsatec.data.document.LinkType;
import com.dorsatec.data.security.Permission;
import com.dorsatec.data.security.Requires;
import com.dorsatec.kernel.db.PublishEvents;
import com.dorsatec.utils.Identifiable;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.Size;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table (name = "node_link")
@Cache (
    usage = CacheConcurrencyStrategy.READ_WRITE)
@PublishEvents
@Audit
@Requires (
    Permission.NODE_ADMIN)
public class NodeLink implements Serializable, Identifiable, SecurableParent {
  private static final long serialVersionUID = 9163252799583572640L;

  @Id
  @GeneratedValue (strategy = GenerationType.AUTO)
  private int nodeLinkId;

  // The written column for the owning node; setNode stores 0 here when given null.
  @Column (nullable = false)
  private int nodeId;

  @Column (length = 500)
  private String query;

  private String linkTypeId;
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn (name = "nodeId", referencedColumnName = "nodeId", insertable = false, updatable = false)
  private Node node;

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn (name = "linkTypeId", referencedColumnName = "linkTypeId", insertable = false, updatable = false)
  private LinkType linkType;

  public int getNodeId() {
    return nodeId;
  }

  public void setNodeId(int nodeId) {
    this.nodeId = nodeId;
  }

  // Required and at most 500 characters, matching the column length. The setter trims first, so
  // surrounding spaces neither satisfy nor exceed these checks.
  @NotEmpty
  @Size (max = 500)
  public String getQuery() {
    return query;
  }

  public void setQuery(String query) {
    this.query = query == null ? null : query.trim();
  }

  public Node getNode() {
    return node;
  }

  public void setNode(Node node) {
    // The id is copied because the node association is read-only and cannot write the column
    // itself.
    this.nodeId = node == null ? 0 : node.getNodeId();
    this.node = node;
  }

  public String getLinkTypeId() {
    return linkTypeId;
  }

  public void setLinkTypeId(String linkTypeId) {
    this.linkTypeId = linkTypeId;
  }

  public LinkType getLinkType() {
    return linkType;
  }

  public void setLinkType(LinkType linkType) {
    this.linkType = linkType;
    // Keeps the written linkTypeId in step; a null type clears it.
    this.linkTypeId = linkType == null ? null : linkType.getLinkTypeId();
  }

  public int getNodeLinkId() {
    return nodeLinkId;
  }

  public void setNodeLinkId(int nodeLinkId) {
    this.nodeLinkId = nodeLinkId;
  }

  @Override
  public String toString() {
    return "NodeLink[" + nodeId + "->" + query + "(" + linkTypeId + ") ]";
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!(obj instanceof NodeLink))
      return false;
    NodeLink link = (NodeLink) obj;
    // Equality is by generated id, so unsaved links, all with id 0, compare equal; hashCode
    // matches.
    return link.getNodeLinkId() == this.getNodeLinkId();
  }

  @Override
  public int hashCode() {
    return this.nodeLinkId;
  }

  @Override
  public Serializable getId() {
    return nodeLinkId;
  }

  // Returns the owning node, a Securable, so permission checks on a link follow that node.
  @Override
  public Securable getParent() {
    return getNode();
  }
}
