/*
 * Tree-node entity: each row names its parent through parentNodeId, and the mapped parentNode and
 * children associations let the code walk the tree. Walking up builds slash-joined paths, finds
 * the nearest ancestor whose type is primary, and decides tenant access from the top segment. The
 * parentNode, nodeType and metaModel associations are read-only mappings, so the plain id fields
 * are what get written, and the setters that take an object copy its id into them. The full path
 * is cached in _fullPath, which setName and setParentNode clear. compareTo sorts nodes that have a
 * nodeOrder first, by that number, and then the rest by name.
 */
package com.dorsatec.data.node;

import com.dorsatec.data.Audit;
import com.dorsatec.data.EntityUtils;
import com.dorsatec.data.Securable;
import com.dorsatec.data.TenantSecurable;
import com.dorsatec.data.document.Document;
import com.dorsatec.data.document.DocumentVisibility;
import com.dorsatec.data.interceptors.Auditable;
import com.dorsatec.data.party.User;
import com.dorsatec.data.security.Permission;
import com.dorsatec.data.security.Requires;
import com.dorsatec.kernel.Kernel;
import com.dorsatec.kernel.db.PublishEvents;
import com.dorsatec.kernel.db.dao.Order;
import com.dorsatec.kernel.marshal.Exclude;
import com.dorsatec.kernel.marshal.Inline;
import com.dorsatec.utils.Identifiable;
import com.dorsatec.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.CollectionOfElements;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.annotations.MapKey;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;
import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table (name = "node",
    uniqueConstraints = { @UniqueConstraint (columnNames = { "name", "parentNodeId" }) })
@NamedQuery (name = Node.ROOT_NODES,
    query = "SELECT n FROM Node n where n.parentNodeId is null Order By n.name ASC ")
@Cache (
    usage = CacheConcurrencyStrategy.READ_WRITE)
@Order (by = "nodeOrder,name")
@Audit
@PublishEvents
@Requires (
    { Permission.NODE_ADMIN, Permission.FOLDER_ADMIN })
public class Node implements Identifiable, Securable, TenantSecurable, Serializable, Auditable, Comparable<Node>
{
  // Name of the named query that selects every node with no parent, sorted by name ascending.
  public static final String ROOT_NODES = "root_nodes";

  private static final long serialVersionUID = 5541814109433093392L;

  /**
   * 'Cleans' a user submitted file name for use on file systems
   * (i.e: eliminate characters that may cause problems).
   * <p/>
   * Every character outside the legal set is replaced by an underscore, and runs of
   * underscores or spaces are collapsed into one.
   *
   * @param name
   *          name supplied by the user
   * @return A clean name legal in a path or url
   */
  public static String sanitizeName(String name)
  {
    // Legal characters are ASCII letters and digits plus underscore, plus, comma, semicolon,
    // colon, hyphen, period and space. Underscores are collapsed after the replacement, so
    // replaced characters merge with neighbouring ones. Example: "a//b  c" becomes "a__b  c", then
    // "a_b  c", then "a_b c". A null name throws NullPointerException.
    return name.replaceAll("[^\\p{Alnum}_+,;:\\u002D\\u002E ]", "_").replaceAll("_{2,}", "_").replaceAll(" {2,}", " ");
  }

  @Id
  @SequenceGenerator(name = "node_id_sequence", sequenceName = "node_nodeId_seq")
  @GeneratedValue(strategy = GenerationType.AUTO, generator = "node_id_sequence")
  private int nodeId;

  @Column(nullable = false, length = EntityUtils.NAME_LENGTH)
  private String name;

  private String path;

  @Column(length = 1000)
  private String description;

  // May be null; compareTo places nodes with a null order after every node that has one.
  private Integer nodeOrder;

  @Column(nullable = false)
  private String nodeTypeId;

  // This column is what gets written for the parent link, since parentNode is read-only. Null
  // marks a root node, which ROOT_NODES and isTenantAllowed rely on.
  private Integer parentNodeId;

  private String primaryIndex;

  @Column(length = 1000)
  private String autoFile;

  // Transient and excluded from marshalling; it is only stored and returned by its accessors.
  @Exclude
  private transient Node defaultNode;
  // Cache filled by getPrimaryNode on its first call and not reset by any setter here, so later
  // parent or type changes do not alter the answer.
  @Exclude
  private transient Node primaryNode;
  // This is filled by _getFullPath and reset in setName and setParentNode.
  private transient String _fullPath;

  // Properties are stored as rows of node_property keyed by the property column; a value may be
  // null.
  @CollectionOfElements
  @JoinTable(name = "node_property",
      joinColumns = @JoinColumn(name = "nodeId"))
  @MapKey(columns = @Column(name = "property", nullable = false))
  @Column(name = "value", nullable = true)
  @Cache(
      usage = CacheConcurrencyStrategy.READ_WRITE)
  @NotFound (action = NotFoundAction.IGNORE)
  @Exclude
  private Map<String, String> properties = new HashMap<String, String>();

  // Inverse side of parentNode, loaded ordered by nodeOrder; getChild scans this list.
  @OneToMany(mappedBy = "parentNode")
  @OrderBy ("nodeOrder ASC")
  @Cache(
      usage = CacheConcurrencyStrategy.READ_WRITE)
  @NotFound (action = NotFoundAction.IGNORE)
  @Exclude
  private List<Node> children = new ArrayList<Node>();

  // Read-only join on parentNodeId. setParentNode copies the id so that the change is persisted.
  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "parentNodeId", referencedColumnName = "nodeId", insertable = false, updatable = false)
  @Exclude
  private Node parentNode;

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "nodeTypeId", referencedColumnName = "nodeTypeId", insertable = false, updatable = false)
  private NodeType nodeType;

  // Read-only join on metaModelId; the int field below is the value written. setMetaModel stores 0
  // when given null.
  @ManyToOne(cascade = { CascadeType.MERGE, CascadeType.PERSIST }, optional = false)
  @JoinColumn(name = "metaModelId", referencedColumnName = "metaModelId", insertable = false, updatable = false)
  private MetaModel metaModel;
  private int metaModelId;

  @OneToMany(mappedBy = "node")
  @Cache(
      usage = CacheConcurrencyStrategy.READ_WRITE)
  @NotFound (action = NotFoundAction.IGNORE)
  @Exclude
  private List<NodeLink> links;

  // Extra-lazy inverse collection with a getter but no setter.
  @OneToMany(mappedBy = "node")
  @LazyCollection(LazyCollectionOption.EXTRA)
  @Exclude
  private List<Document> documents;

  // Read-only copy of the column, because the visibility association below owns the write.
  // setVisibilityId therefore also builds that association.
  @Column (insertable = false, updatable = false)
  @Exclude
  private Integer visibilityId; // To prevent creating two mappings for this field

  @ManyToOne
  @JoinColumn (name = "visibilityId", referencedColumnName = "visibilityId", nullable = true)
  private DocumentVisibility visibility;

  @Column (nullable = false)
  private Date createdDate;

  @ManyToOne(fetch = FetchType.LAZY)
  @JoinColumn(name = "createdBy", referencedColumnName = "userId", nullable = false)
  private User createdBy;

  // Not persisted. It holds the name from before the latest setName call, so after two calls it
  // holds the middle value, not the loaded one.
  @Transient
  @Exclude
  private String oldName;

  // A non-empty query makes isVirtual return true.
  private String query;

  public Node()
  {
  }

  public Node(int nodeId)
  {
    this.nodeId = nodeId;
  }

  public Node(int nodeId, String name)
  {
    this.nodeId = nodeId;
    this.name = name;
  }

  public int getNodeId()
  {
    return nodeId;
  }

  public void setNodeId(int nodeId)
  {
    this.nodeId = nodeId;
  }

  @Override
  public Serializable getId()
  {
    return nodeId;
  }

  public String getOldName()
  {
    return oldName;
  }

  @Override
  @NotEmpty
  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    // The previous name is saved before it is overwritten. The new name is trimmed and then passed
    // through Utils.unidecode. Clearing _fullPath makes the next path call rebuild it, but
    // descendants that already cached a path keep their old text.
    oldName = this.name;
    this.name = name == null ? null : Utils.unidecode(name.trim());
    _fullPath = null;
  }

  @Override
  public String getType()
  {
    return "node";
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = Utils.unidecode(description);
  }

  @NotEmpty
  public String getNodeTypeId()
  {
    return nodeTypeId;
  }

  public void setNodeTypeId(String nodeTypeId)
  {
    this.nodeTypeId = nodeTypeId;
  }

  public Integer getParentNodeId()
  {
    return parentNodeId;
  }

  public void setParentNodeId(Integer parentNodeId)
  {
    this.parentNodeId = parentNodeId;
  }

  public Node getParentNode()
  {
    return parentNode;
  }

  public void setParentNode(Node parentNode)
  {
    this.parentNode = parentNode;
    // Keeps the written column in step with the reference; a null parent turns this node into a
    // root.
    parentNodeId = parentNode == null ? null : parentNode.getNodeId();
    _fullPath = null;
  }

  public NodeType getNodeType()
  {
    return nodeType;
  }

  public void setNodeType(NodeType nodeType)
  {
    this.nodeType = nodeType;
    // Keeps the written nodeTypeId column in step with the read-only nodeType association.
    nodeTypeId = nodeType == null ? null : nodeType.getNodeTypeId();
  }

  public DocumentVisibility getVisibility()
  {
    return visibility;
  }

  public void setVisibility(DocumentVisibility visibility)
  {
    this.visibility = visibility;
  }

  public Integer getVisibilityId()
  {
    return visibilityId;
  }

  public void setVisibilityId(Integer visibilityId)
  {
    this.visibilityId = visibilityId;
    // This creates an association holding only the id, so the visibility join column is written
    // from it. A null id clears the association.
    this.visibility = visibilityId == null ? null : new DocumentVisibility(visibilityId);
  }

  public Map<String, String> getProperties()
  {
    return properties;
  }

  public void setProperties(Map<String, String> properties)
  {
    this.properties = properties;
  }

  public List<Node> getChildren()
  {
    return children;
  }

  public void setChildren(List<Node> children)
  {
    this.children = children;
  }

  public List<NodeLink> getLinks()
  {
    return links;
  }

  public void setLinks(List<NodeLink> links)
  {
    this.links = links;
  }

  public String getPath()
  {
    return path;
  }

  public void setPath(String path)
  {
    this.path = path;
  }

  @Override
  public Date getCreatedDate()
  {
    return createdDate;
  }

  @Override
  public void setCreatedDate(Date createdDate)
  {
    this.createdDate = createdDate;
  }

  @Override
  public User getCreatedBy()
  {
    return createdBy;
  }

  @Override
  public void setCreatedBy(User createdBy)
  {
    this.createdBy = createdBy;
  }

  public String getAutoFile()
  {
    return autoFile;
  }

  public void setAutoFile(String autoFile)
  {
    // Trimmed so that surrounding whitespace is not stored.
    this.autoFile = autoFile == null ? null : autoFile.trim();
  }

  public Node getDefaultNode()
  {
    return defaultNode;
  }

  public void setDefaultNode(Node defaultNode)
  {
    this.defaultNode = defaultNode;
  }

  public List<Document> getDocuments()
  {
    return documents;
  }

  // Walks up from this node to the first node whose type has primaryNodeType set, and falls back
  // to this node when none does. Each node on the way must have its nodeType loaded, or
  // getNodeType().isPrimaryNodeType() throws NullPointerException. Example: in A(primary)/B/C, C
  // returns A.
  public Node getPrimaryNode()
  {
    if (primaryNode != null) { return primaryNode; }
    Node parent = this;
    while (parent != null) {
      if (parent.getNodeType().isPrimaryNodeType()) {
        primaryNode = parent;
        break;
      }
      parent = parent.getParentNode();
    }
    if (primaryNode == null) {
      primaryNode = this;
    }
    return primaryNode;
  }

  public String getPrimaryIndex()
  {
    return primaryIndex;
  }

  public void setPrimaryIndex(String primaryIndex)
  {
    this.primaryIndex = primaryIndex;
  }

  public String getQuery()
  {
    return query;
  }

  public void setQuery(String query)
  {
    this.query = query;
  }

  public boolean isVirtual()
  {
    // A node is virtual when its query holds text that Utils.isEmpty does not treat as empty.
    return !Utils.isEmpty(getQuery());
  }

  @Inline
  public String getFullPath()
  {
    // For a tenanted current user, obtained from Kernel.safeGet, the first segment is removed.
    // Example: "acme/reports/q1" becomes "reports/q1". A root path has no slash, so indexOf gives
    // -1, the substring starts at 0 and the path is unchanged.
    String path = _getFullPath();
    User user = Kernel.safeGet(User.class);
    if (user != null && user.isTenanted()) {
      path = path.substring(path.indexOf("/") + 1, path.length());
    }
    return path;
  }

  // Prepends each ancestor's name with "/" while climbing parentNode links, then caches the
  // result. Example: root "acme", child "reports" and this node "q1" give "acme/reports/q1".
  public String _getFullPath()
  {
    if (_fullPath != null) {
      return _fullPath;
    }
    Node parent = this.getParentNode();
    String fullPath = this.getName();
    while (parent != null) {
      fullPath = parent.getName() + "/" + fullPath;
      parent = parent.getParentNode();
    }
    _fullPath = fullPath;
    return _fullPath;
  }

  // Inserting at index 0 while climbing yields the list ordered from the root down to this node,
  // inclusive.
  public List<Node> getParentPath()
  {
    List<Node> list = new ArrayList<Node>();
    Node parent = this;
    while (parent != null) {
      list.add(0, parent);
      parent = parent.getParentNode();
    }
    return list;
  }

  // Linear, case-sensitive scan that returns null when no child matches; a null name throws
  // NullPointerException.
  public Node getChild(String name)
  {
    for (Node child : getChildren()) {
      if (name.equals(child.getName())) { return child; }
    }
    return null;
  }

  @Override
  public Node clone()
  {
    Node node = new Node();
    node.setName(this.getName());
    node.setDescription(this.getDescription());
    node.setNodeType(this.getNodeType());
    node.setAutoFile(this.getAutoFile());
    return node;
  }

  @Override
  public String toString()
  {
    return "Node[" + name + ":" + nodeId + "]";
  }

  @Override
  public boolean equals(Object obj)
  {
    // Equality is by id alone, so any two unsaved nodes, both with id 0, are equal; hashCode
    // returns the same id to stay consistent.
    if (this == obj)
      return true;
    if (!(obj instanceof Node))
      return false;
    Node node = (Node) obj;
    return getNodeId() == node.getNodeId();
  }

  public MetaModel getMetaModel()
  {
    return metaModel;
  }

  public void setMetaModel(MetaModel metaModel)
  {
    this.metaModel = metaModel;
    this.metaModelId = metaModel == null ? 0 : metaModel.getMetaModelId();
  }

  public int getMetaModelId()
  {
    return metaModelId;
  }

  public void setMetaModelId(int metaModelId)
  {
    this.metaModelId = metaModelId;
  }

  public Integer getNodeOrder()
  {
    return nodeOrder;
  }

  public void setNodeOrder(Integer nodeOrder)
  {
    this.nodeOrder = nodeOrder;
  }

  @Override
  public int hashCode()
  {
    return getNodeId();
  }

  public String getProperty(String property)
  {
    if (properties == null)
      return null;
    return properties.get(property);
  }

  public boolean isProperty(String property)
  {
    return "true".equals(getProperty(property));
  }

  // Example: orders 5, null "beta", 2 and null "alpha" sort as 2, 5, "alpha", "beta".
  @Override
  public int compareTo(Node o)
  {
    if (this.getNodeOrder() != null && o.getNodeOrder() == null) {
      return -1;
    }

    if (o.getNodeOrder() != null && this.getNodeOrder() == null) {
      return 1;
    }

    if (this.getNodeOrder() != null && o.getNodeOrder() != null) {
      return this.getNodeOrder().compareTo(o.getNodeOrder());
    }

    return this.getName().compareTo(o.getName());
  }

  // A root is allowed when its name equals the tenant or "System", ignoring case. Any other node
  // is allowed when its full path is under "system/" or under the tenant's name followed by "/".
  // The path comes from _getFullPath, so the tenant segment is present whatever the current user
  // is. Example: tenant "Acme" allows "acme/reports".
  @Override
  public boolean isTenantAllowed(String tenant)
  {
    if (this.getParentNodeId() == null) {
      return this.getName().equalsIgnoreCase(tenant) || this.getName().equalsIgnoreCase("System");
    }
    String path = this._getFullPath().toLowerCase();
    return path.startsWith("system/") || path.equals("system") || path.startsWith(tenant.toLowerCase() + "/");
  }
}
