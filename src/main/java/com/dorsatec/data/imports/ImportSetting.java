/*
 * Forms the abstract root of a joined-table entity hierarchy: each subclass keeps its own columns,
 * and this class keeps the common id, enabled flag, run-as user, node, document visibility and
 * server. Who imported documents go to is spread over three join-table lists of users, groups and
 * routes. setAllocateTo keeps at most one party across all three lists, and getAllocateTo reads
 * back the first one found. Equality and hashing rest only on the generated importId.
 */
package com.dorsatec.data.imports;

import com.dorsatec.data.Server;
import com.dorsatec.data.document.DocumentVisibility;
import com.dorsatec.data.interceptors.AuditableModified;
import com.dorsatec.data.node.Node;
import com.dorsatec.data.party.Group;
import com.dorsatec.data.party.Party;
import com.dorsatec.data.party.Route;
import com.dorsatec.data.party.User;
import com.dorsatec.kernel.db.SafeText;
import com.dorsatec.kernel.marshal.Exclude;
import com.dorsatec.utils.Identifiable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.Version;
import javax.validation.constraints.NotNull;

/**
 * This defines a general import setting that can be used by individual importers to read different inputs.
 * A concrete importer will subclass this to define a particular type of input, along with any required settings.
 */
@Entity
@Table(name = "import_setting")
@Inheritance(strategy = InheritanceType.JOINED)
public abstract class ImportSetting implements Serializable, AuditableModified, Identifiable {

    /**
     * Generated on persist, so it is 0 before then; because equals and hashCode use only this
     * value, two unsaved settings compare equal.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    protected int importId;

    /**
     * Imports start enabled unless changed.
     */
    protected boolean enabled = true;

    protected String inputHandlerClass;

    @NotNull
    @ManyToOne
    @JoinColumn(name = "runAsUserId", referencedColumnName = "userId", nullable = false)
    protected User runAs;

    @NotNull
    @ManyToOne
    @JoinColumn(name = "nodeId", referencedColumnName = "nodeId", nullable = false)
    protected Node node;

    /**
     * defines the visibility of documents that are imported
     */
    @ManyToOne
    @JoinColumn(name = "visibilityId", referencedColumnName = "visibilityId", nullable = false)
    protected DocumentVisibility visibility;

    /**
     * This is the column that gets written; the server association is read-only, and setServer
     * keeps this value in step with it.
     */
    protected Integer serverId;

    @NotNull
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "serverId", referencedColumnName = "serverId", updatable = false, insertable = false, nullable = false)
    protected Server server;

    /**
     * Only merges cascade to these users; the groups and routes lists below follow the same
     * pattern.
     */
    @ManyToMany(cascade = CascadeType.MERGE)
    @JoinTable(name = "import_setting_users",
            joinColumns = {@JoinColumn(name = "importId")},
            inverseJoinColumns = {@JoinColumn(name = "userId")})
    private List<User> users = new ArrayList<User>();

    @ManyToMany(cascade = CascadeType.MERGE)
    @JoinTable(name = "import_setting_groups",
            joinColumns = {@JoinColumn(name = "importId")},
            inverseJoinColumns = {@JoinColumn(name = "groupId")})
    private List<Group> groups = new ArrayList<Group>();

    @ManyToMany(cascade = CascadeType.MERGE)
    @JoinTable(name = "import_setting_routes",
            joinColumns = {@JoinColumn(name = "importId")},
            inverseJoinColumns = {@JoinColumn(name = "routeId")})
    private List<Route> routes = new ArrayList<Route>();

    @Transient
    private Party allocateTo;

    @Version
    @Exclude
    private Integer version = 0;

    private Date lastModified;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @SafeText
    public String getInputHandlerClass() {
        return inputHandlerClass;
    }

    public void setInputHandlerClass(String inputHandlerClass) {
        this.inputHandlerClass = inputHandlerClass;
    }

    public User getRunAs() {
        return runAs;
    }

    public void setRunAs(User runAs) {
        this.runAs = runAs;
    }

    public DocumentVisibility getVisibility() {
        return visibility;
    }

    public void setVisibility(DocumentVisibility visibility) {
        this.visibility = visibility;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public List<Group> getGroups() {
        return groups;
    }

    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    public int getImportId() {
        return importId;
    }

    public List<Route> getRoutes() {
        return routes;
    }

    public void setRoutes(List<Route> routes) {
        this.routes = routes;
    }

    @SafeText
    public abstract String getName();

    public Party getAllocateTo() {
        // The lists are checked in a fixed order: users, then groups, then routes. With a user and
        // a group both present, the user is returned, and null comes back when all three are
        // empty.
        if (getUsers() != null && !getUsers().isEmpty())
            return getUsers().get(0);
        if (getGroups() != null && !getGroups().isEmpty())
            return getGroups().get(0);
        if (getRoutes() != null && !getRoutes().isEmpty())
            return getRoutes().get(0);
        return null;
    }

    public void setAllocateTo(Party allocateTo) {
/* Allow only one party at a time */
        getUsers().clear();
        getGroups().clear();
        getRoutes().clear();
        if (allocateTo instanceof User) {
            getUsers().add((User) allocateTo);
        }
        if (allocateTo instanceof Group) {
            getGroups().add((Group) allocateTo);
        }
        if (allocateTo instanceof Route) {
            getRoutes().add((Route) allocateTo);
        }
    }

    public String toString() {
        return "ImportSetting[" + importId + "]";
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        else if (!(obj instanceof ImportSetting))
            return false;

        ImportSetting setting = (ImportSetting) obj;

        // Compares only importId, so instances of different subclasses with the same id count as
        // equal.
        return this.getImportId() == setting.getImportId();
    }

    public int hashCode() {
        // Uses the same id as equals, which keeps the two consistent.
        return getImportId();
    }

    public abstract String getAuditDescription();

    public Node getNode() {
        return node;
    }

    public void setNode(Node node) {
        this.node = node;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public Server getServer() {
        return server;
    }

    public void setServer(Server server) {
        this.server = server;
        // Copies the server's id into serverId, since only that column is written; passing null
        // clears both.
        this.serverId = server == null ? null : server.getServerId();
    }

    public void setServerId(Integer serverId) {
        this.serverId = serverId;
    }

    public Integer getServerId() {
        return serverId;
    }

    public List<Party> getParties() {
        // Builds a new list each call, with users first, then groups, then routes; changing the
        // returned list does not change the stored lists.
        List<Party> parties = new ArrayList<Party>();
        parties.addAll(users);
        parties.addAll(groups);
        parties.addAll(routes);
        return parties;
    }

    private static final long serialVersionUID = 379344772135092074L;
}
