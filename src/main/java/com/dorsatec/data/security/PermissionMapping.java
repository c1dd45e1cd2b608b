/*
 * Persists one grant row, either a single Permission or a Role's permission list, for a user or
 * group on a target recorded as objectName plus objectId strings. The user, group and role links
 * are kept twice: as raw id columns that are written, and as lazy read-only associations on the
 * same columns. Their setters update both. Type (PERMIT, DENY, IMPORTANT) together with the
 * permission and visibility drive compareTo. Equality and hashing use only the generated id.
 * Fluent setters and clone build new mappings, and getSecurable and getParent turn the stored
 * strings back into objects.
 */
package com.dorsatec.data.security;

import com.dorsatec.data.Audit;
import com.dorsatec.data.Securable;
import com.dorsatec.data.SecurableParent;
import com.dorsatec.data.document.Document;
import com.dorsatec.data.document.DocumentVisibility;
import com.dorsatec.data.interceptors.Auditable;
import com.dorsatec.data.node.Node;
import com.dorsatec.data.party.Group;
import com.dorsatec.data.party.Party;
import com.dorsatec.data.party.User;
import com.dorsatec.kernel.Kernel;
import com.dorsatec.kernel.db.DbManager;
import com.dorsatec.kernel.db.PublishEvents;
import com.dorsatec.kernel.marshal.Exclude;
import com.dorsatec.utils.Identifiable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Describes a mapping of user/group and permission to a particular node in the hierarchy.
 */
@Entity
@Table(name = "permission")
@PublishEvents
@Audit
@Requires({Permission.PERMISSION_ADMIN, Permission.SHARE, Permission.SIGN})
public class PermissionMapping implements Serializable, Auditable, Comparable<PermissionMapping>, Identifiable, SecurableParent {
    private static final long serialVersionUID = 2176877413133491737L;

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private long permissionId;

    // Stored by name, not ordinal.
    @Enumerated(EnumType.STRING)
    private Permission permission;

    // This id column is what gets written; the role association below maps the same column with
    // insertable and updatable false. Assigning roleId alone leaves role unchanged until the
    // entity is reloaded.
    @Exclude
    private Integer roleId;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "roleId", referencedColumnName = "roleId", nullable = true, insertable = false, updatable = false)
    private Role role;

    @Column(nullable = false)
    private Date createdDate;

    @Exclude
    private Integer userId;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "userId", referencedColumnName = "userId", nullable = true, insertable = false, updatable = false)
    private User user;

    @Exclude
    private Integer groupId;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "groupId", referencedColumnName = "groupId", nullable = true, insertable = false, updatable = false)
    private Group group;

    @Column(nullable = false)
    private String objectName;

    @Column(nullable = false)
    private String objectId;

    @Exclude
    private String path; //used for sub-folder inheritance for ID

    // Stored by ordinal, so reordering PermissionContext constants changes the meaning of stored
    // rows.
    @Enumerated(EnumType.ORDINAL)
    @Column(nullable = true)
    private PermissionContext context = PermissionContext.ALL;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "visibilityId", referencedColumnName = "visibilityId", nullable = true)
    private DocumentVisibility visibility;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "createdBy", referencedColumnName = "userId")
    private User createdBy;

    // The reverse of the user, group and role pattern: the visibility association writes the
    // column and this field is read-only. setVisibility sets it to 0 when visibility is null.
    @Exclude
    @Column(insertable = false, updatable = false)
    private Integer visibilityId;

    // Stored by ordinal; compareTo also ranks mappings by this ordinal.
    @Enumerated(EnumType.ORDINAL)
    private PermissionType type = PermissionType.PERMIT;

    @Transient
    private Party party;

    @Transient
    private Node node;

    // Cache filled by setSecurable or lazily by getSecurable; not persisted.
    @Transient
    private Securable securable;

    public PermissionMapping() {
    }

    // Sets only the id, which is all that equals and hashCode use.
    public PermissionMapping(long permissionId) {
        this.permissionId = permissionId;
    }

    public Integer getVisibilityId() {
        return visibilityId;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public Object getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public Node getNode() {
        return node;
    }

    // Keeps the node and sets objectName and objectId; node 42 gives "node" and "42". Path and the
    // cached securable are left unchanged.
    public void setNode(Node node) {
        this.node = node;
        objectName = "node";
        objectId = "" + node.getNodeId();
    }

    public PermissionContext getContext() {
        return context;
    }

    public void setContext(PermissionContext context) {
        this.context = context;
    }

    @Override
    public User getCreatedBy() {
        return createdBy;
    }

    @Override
    public void setCreatedBy(User createdBy) {
        this.createdBy = createdBy;
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public long getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(long permissionId) {
        this.permissionId = permissionId;
    }

    public Permission getPermission() {
        return permission;
    }

    public void setPermission(Permission permission) {
        this.permission = permission;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
        // Keeps the written userId column in step with the read-only association; null clears
        // both.
        userId = user == null ? null : user.getUserId();
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
        groupId = group == null ? null : group.getGroupId();
    }

    public DocumentVisibility getVisibility() {
        return visibility;
    }

    public void setVisibility(DocumentVisibility visibility) {
        this.visibility = visibility;
        // A null visibility gives 0 rather than null, which toString treats as no limit because it
        // prints only ids above 0.
        visibilityId = visibility == null ? 0 : visibility.getVisibilityId();
    }

    public PermissionType getType() {
        return type;
    }

    public void setType(PermissionType type) {
        this.type = type;
    }

    public List<Permission> getAllPermissions() {
        // A role takes precedence over the single permission. With neither set, the result is a
        // one-element list holding null.
        if (getRole() != null) {
            return getRole().getPermissions();
        }
        return Collections.singletonList(getPermission());
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
        roleId = role == null ? null : role.getRoleId();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /*Fluent setters for convenience */

    public PermissionMapping permission(Permission perm) {
        setPermission(perm);
        return this;
    }

    public PermissionMapping party(Party party) {
        setParty(party);
        return this;
    }

    public PermissionMapping role(Role role) {
        setRole(role);
        return this;
    }

    public PermissionMapping context(PermissionContext ctx) {
        setContext(ctx);
        return this;
    }

    public PermissionMapping visibility(DocumentVisibility visibility) {
        setVisibility(visibility);
        return this;
    }

    public PermissionMapping on(Securable securable) {
        setSecurable(securable);
        return this;
    }

    public PermissionMapping deny() {
        setType(PermissionType.DENY);
        return this;
    }

    public PermissionMapping important() {
        setType(PermissionType.IMPORTANT);
        return this;
    }

    public Collection<User> getAllUsers() {
        // The direct user comes first, followed by the group's users in the order getUsers returns
        // them.
        List<User> users = new ArrayList<>();
        if (getUser() != null) {
            users.add(getUser());
        }
        if (getGroup() != null) {
            users.addAll(getGroup().getUsers());
        }
        return users;
    }

    public Party getParty() {
        // When both a user and a group are set, the user is returned.
        if (getUser() == null) {
            return getGroup();
        }
        return getUser();
    }

    public void setParty(Party party) {
        // Party types other than User or Group, and null, are ignored. The other side is not
        // cleared, so setting a group after a user leaves both set.
        if (party instanceof User) {
            setUser((User) party);
        } else if (party instanceof Group) {
            setGroup((Group) party);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only permissionId, so two mappings that both still have id 0 are equal.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PermissionMapping)) {
            return false;
        }
        PermissionMapping mapping = (PermissionMapping) obj;
        return permissionId == mapping.permissionId;
    }

    @Override
    public String toString() {
        try {
            // A group "Staff" with id 5 denying READ in context OWNER with visibility 3 on a node
            // renders as "Permission[5=Staff -READ (OWNER) <=3 on " followed by the node's full
            // path and "]". Any exception while building the text yields the empty string.
            String s = getId() + "=";
            s += getParty() != null ? getParty().getName() : "NO_PARTY";
            s += " ";
            if (getType() != null) {
                if (getType() == PermissionType.IMPORTANT) {
                    s += "!";
                } else if (getType() == PermissionType.DENY) {
                    s += "-";
                }
            }
            if (getPermission() != null) {
                s += getPermission().name();
            }
            if (getRole() != null) {
                s += getRole().getName();
            }
            if (getContext() != null && getContext() != PermissionContext.ALL) {
                s += " (" + getContext().name() + ")";
            }
            if (getVisibilityId() != null && getVisibilityId() > 0) {
                s += " <=" + getVisibilityId();
            }
            if (getSecurable() != null) {
                s += " on ";
                if (getSecurable() instanceof Node) {
                    s += ((Node) getSecurable()).getFullPath();
                } else {
                    s += getSecurable();
                }
            } else {
                s += " on " + getObjectName() + "=" + getObjectId();
            }
            return "Permission[" + s + "]";
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of the id, matching equals.
        return (int) (permissionId ^ (permissionId >>> 32));
    }

    public Securable getSecurable() {
        if (securable == null) {
            // The wrapper reads objectName and objectId through the getters on every call, so it
            // reflects later changes to those fields.
            securable = new Securable() {
                @Override
                public String getName() {
                    return getObjectName();
                }

                @Override
                public String getType() {
                    return getObjectName();
                }

                @Override
                public Serializable getId() {
                    return getObjectId().toString();
                }

                @Override
                public String toString() {
                    if ("node".equalsIgnoreCase(getType())) {
                        // A "node" target is looked up through DbManager by integer id and shown
                        // as its full path. Any other target, or a missing node, shows type and id
                        // joined, such as "document17".
                        Node node = Kernel.get(DbManager.class).find(Node.class,
                                Integer.valueOf(getId().toString()));
                        if (node != null) {
                            return node.getFullPath();
                        }
                    }
                    return getType() + getId();
                }
            };
        }
        return securable;
    }

    public void setSecurable(Securable securable) {
        // The target's type becomes objectName and its id becomes the string objectId. Only a Node
        // also sets path. A null argument throws.
        setObjectName(securable.getType());
        setObjectId(String.valueOf(securable.getId()));
        if (securable instanceof Node) {
            setPath(((Node) securable).getPath());
        }
        this.securable = securable;
    }

    @Override
    public int compareTo(PermissionMapping o) {
        if (o == null) {
            return 1;
        }
        //deny rules should take priority over any others.
        if (o.getType() != getType()) {
            // PERMIT has ordinal 0, DENY 1 and IMPORTANT 2, so an ascending sort puts PERMIT
            // mappings first and IMPORTANT last.
            return Integer.valueOf(getType().ordinal()).compareTo(o.getType().ordinal());
        }
        // When both sides have a permission, declaration order decides and visibility is never
        // compared; READ against WRITE is negative. When only one side has one, it wins the tie
        // only if it is in PRIORITY_SET, otherwise visibility decides.
        if (getPermission() != null) {
            if (o.getPermission() != null) {
                return getPermission().compareTo(o.getPermission());
            } else if (Permission.PRIORITY_SET.contains(getPermission())) { //permissions to do special priority processing
                return 1;
            }
        } else if (o.getPermission() != null) {
            if (Permission.PRIORITY_SET.contains(o.getPermission())) { //permissions to do special priority processing
                return -1;
            }
        }
        // Visibility last; a mapping with no visibility sorts first.
        if (!Objects.equals(o.getVisibilityId(), getVisibilityId())) {
            return Comparator.nullsFirst(Comparator.<Integer>naturalOrder()).compare(getVisibilityId(), o.getVisibilityId());
        }
        return 0;
    }

    @Override
    public Serializable getId() {
        return getPermissionId();
    }

    @Override
    public Securable getParent() {
        // Node ids are parsed as Integer and document ids as Long; any other objectName, such as
        // "global", gives null, and a non-numeric id throws NumberFormatException.
        if ("node".equals(objectName)) {
            return Kernel.get(DbManager.class).find(Node.class, Integer.valueOf(objectId));
        } else if ("document".equals(objectName)) {
            return Kernel.get(DbManager.class).find(Document.class, Long.valueOf(objectId));
        }
        return null;
    }

    @Override
    public PermissionMapping clone() {
        // The copy keeps id 0, so it equals no stored mapping. Created date and creator are not
        // copied. Path comes across only when the cached securable is a Node rather than the
        // lazily built wrapper.
        PermissionMapping perm = new PermissionMapping();
        perm.setSecurable(getSecurable());
        perm.setParty(getParty());
        perm.setPermission(getPermission());
        perm.setRole(getRole());
        perm.setContext(getContext());
        perm.setVisibility(getVisibility());
        perm.setType(getType());
        return perm;
    }
}
