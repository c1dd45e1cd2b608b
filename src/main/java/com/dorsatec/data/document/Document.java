/*
 * Maps one stored document to a JPA/Hibernate entity. It holds the document's descriptive fields,
 * its node, owner, lock holder and visibility, and lazily loaded lists of audits, allocations,
 * links, attachments, versions, notes and file paths. For node, both profiles and form, the
 * relation object is read-only and the plain id column is what gets written, so their setters copy
 * the related key into that id. For visibility and createdBy it is the other way round.
 * incrementDataVersion and the @PostUpdate callback share a transient flag, so the data version
 * rises at most once between database updates.
 */
package com.dorsatec.data.document;

import com.dorsatec.data.Audit;
import com.dorsatec.data.EntityUtils;
import com.dorsatec.data.Form;
import com.dorsatec.data.Securable;
import com.dorsatec.data.TenantSecurable;
import com.dorsatec.data.fs.FilePath;
import com.dorsatec.data.interceptors.Auditable;
import com.dorsatec.data.interceptors.AuditableModified;
import com.dorsatec.data.node.Node;
import com.dorsatec.data.party.Group;
import com.dorsatec.data.party.User;
import com.dorsatec.kernel.db.ExternalTable;
import com.dorsatec.kernel.marshal.Exclude;
import com.dorsatec.utils.Identifiable;
import com.dorsatec.utils.Utils;
import com.dorsatec.utils.text.FilenameFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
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
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.PostUpdate;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.CollectionOfElements;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.annotations.MapKey;

@Table(name = "document")
@Entity
@Audit
@ExternalTable({"document_summary_index", "document_index"})
public class Document implements Serializable, Auditable, AuditableModified, Identifiable, Securable, TenantSecurable {

    private static final long serialVersionUID = -6987122677904902086L;

    public Document() {
    }

    // Builds an instance that carries only its key; because equals and hashCode use docId alone,
    // it compares equal to a loaded Document with the same id.
    public Document(long docId) {
        this.docId = docId;
    }

    public String getDocumentUsers() {
        return documentUsers;
    }

    public void setDocumentUsers(String documentUsers) {
        this.documentUsers = documentUsers;
    }

    public void appendToDocumentUser(String user) {
        // Builds a comma-separated list with no leading comma: starting from null, appending "a"
        // then "b" gives "a,b". A name already present is appended again.
        documentUsers = documentUsers == null ? user : documentUsers + "," + user;
    }

    public List<DocumentAudit> getAudits() {
        return audits;
    }

    public void setAudits(List<DocumentAudit> audits) {
        this.audits = audits;
    }

    public List<DocumentLink> getFromLinks() {
        return fromLinks;
    }

    public List<DocumentLink> getToLinks() {
        return toLinks;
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

    public long getDocId() {
        return docId;
    }

    public void setDocId(long docId) {
        this.docId = docId;
    }

    public List<DocumentAllocation> getAllocations() {
        return allocations;
    }

    public void setAllocations(List<DocumentAllocation> allocations) {
        this.allocations = allocations;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        // Null is stored as is; any other name is passed through FilenameFilter first, so the
        // stored value may differ from the argument.
        this.filename = filename == null ? null : new FilenameFilter().filter(filename);
    }

    public Map<String, String> getIndexes() {
        return indexes;
    }

    public List<DocumentAttachment> getAttachments() {
        return attachments;
    }

    public List<DocumentVersion> getVersions() {
        return versions;
    }

    public List<FilePath> getFiles() {
        return files;
    }

    public User getLockOwner() {
        return lockOwner;
    }

    public void setLockOwner(User lockOwner) {
        this.lockOwner = lockOwner;
    }

    public List<DocumentNote> getNotes() {
        return notes;
    }

    public void setNotes(List<DocumentNote> notes) {
        this.notes = notes;
    }

    public DocumentStatus getStatus() {
        return status;
    }

    public void setStatus(DocumentStatus status) {
        this.status = status;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public DocumentVisibility getVisibility() {
        return visibility;
    }

    public void setVisibility(DocumentVisibility visibility) {
        this.visibility = visibility;
        // The visibilityId column is read-only, so this copy only keeps the in-memory field in
        // step with the relation; a null visibility leaves it at 0.
        this.visibilityId = visibility == null ? 0 : visibility.getVisibilityId();
    }

    // Sets only the relation object and leaves nodeId and nodePath untouched, unlike setNode.
    public void setCachedNode(Node node) {
        this.node = node;
    }

    @Override
    public Serializable getId() {
        // Returns the primitive key boxed as a Long.
        return docId;
    }

    @Override
    public String getName() {
        // The display name follows getPrimaryIndex, so it changes whenever the title, subject or
        // filename changes.
        return getPrimaryIndex();
    }

    @Override
    public String getType() {
        return "document";
    }

    // createdById is read-only in the mapping and mirrors the createdBy join column; setting it
    // does not change which user is stored.
    public long getCreatedById() {
        return createdById;
    }

    public void setCreatedById(int createdById) {
        this.createdById = createdById;
    }

    public int getVisibilityId() {
        // Reads the id from the visibility relation rather than from the visibilityId field, so it
        // needs visibility to be set.
        return visibility.getVisibilityId();
    }

    @Override
    public Date getLastModified() {
        return lastModified;
    }

    @Override
    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public String getCurrentUsers() {
        return currentUsers;
    }

    public void setCurrentUsers(String currentUsers) {
        this.currentUsers = currentUsers;
    }

    public String getContentVersion() {
        return contentVersion;
    }

    public void setContentVersion(String contentVersion) {
        this.contentVersion = contentVersion;
    }

    public Long getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(Long dataVersion) {
        this.dataVersion = dataVersion;
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodePath() {
        return nodePath;
    }

    public void setNodePath(String nodePath) {
        this.nodePath = nodePath;
    }

    public Node getNode() {
        return node;
    }

    public void setNode(Node node) {
        this.node = node;
        // The node relation is read-only, so nodeId is the value actually written; a null node
        // stores -1 and an empty path.
        this.nodeId = node == null ? -1 : node.getNodeId();
        this.nodePath = node == null ? "" : node.getPath();
    }

    public User getOwner() {
        return owner;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    public Group getOwnerGroup() {
        return ownerGroup;
    }

    public void setOwnerGroup(Group ownerGroup) {
        this.ownerGroup = ownerGroup;
    }

    @PostUpdate
    private void postUpdate() {
        // Runs after Hibernate writes an update and re-arms incrementDataVersion for the next
        // round of changes.
        versionChanged = false;
    }

    public void incrementDataVersion() {
        // Only the first call between updates counts. With dataVersion at 4, two calls give 5;
        // after the update the next call gives 6. A null version is treated as 0, so the first
        // call then gives 1.
        if (!this.versionChanged) {
            if (this.dataVersion == null) {
                this.dataVersion = 0L;
            }

            this.dataVersion = this.dataVersion + 1L;
            this.versionChanged = true;
        }
    }

    @Deprecated
    public List<User> getUsers() {
        List<User> users = new ArrayList<User>();
        // Walking the allocations may trigger a lazy load; allocations that carry only a group are
        // skipped.
        for (DocumentAllocation alloc : getAllocations()) {
            if (alloc.isCurrent() && alloc.getUser() != null) {
                users.add(alloc.getUser());
            }
        }
        return users;
    }

    @Deprecated
    public List<User> getPastUsersList() {
        List<User> users = new ArrayList<User>();
        // Same walk as getUsers, but keeps allocations whose current flag is off.
        for (DocumentAllocation alloc : getAllocations()) {
            if (!alloc.isCurrent() && alloc.getUser() != null) {
                users.add(alloc.getUser());
            }
        }
        return users;
    }

    @Deprecated
    public List<Group> getGroups() {
        List<Group> groups = new ArrayList<Group>();
        // Keeps current allocations that name a group; allocations that name only a user are
        // skipped.
        for (DocumentAllocation alloc : getAllocations()) {
            if (alloc.isCurrent() && alloc.getGroup() != null) {
                groups.add(alloc.getGroup());
            }
        }
        return groups;
    }

    public String getPrimaryIndex() {
        // Falls back in order title, subject, filename, and treats an empty string like null: with
        // title "" and subject "Q3", the result is "Q3". It can still return null if the filename
        // is null.
        if (title != null && title.length() > 0) {
            return title;
        }
        if (subject != null && subject.length() > 0) {
            return subject;
        }
        return filename;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Document)) {
            return false;
        }
        Document document = (Document) obj;
        // Identity is the database key alone, so two instances with the same docId are equal
        // whatever their other fields hold.
        return getDocId() == document.getDocId();
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of the long key together, which matches equals since only
        // docId is used.
        return (int) (getDocId() ^ (getDocId() >>> 32));
    }

    @Override
    public String toString() {
        return "Document[" + getDocId() + "]";
    }

    // Keys are drawn from the document_docId_seq sequence through the named generator.
    @Id
    @SequenceGenerator(name = "document_id_sequence", sequenceName = "document_docId_seq")
    @GeneratedValue(strategy = GenerationType.AUTO, generator = "document_id_sequence")
    private long docId;
    private String title;
    private String subject;
    // Read-only copy of the visibility join column; the value stored comes from the visibility
    // relation.
    @Column(insertable = false, updatable = false)
    @Exclude
    private int visibilityId;
    // Shares the createdBy column with the createdBy relation, which is the side that writes it.
    @Column(name = "createdBy", insertable = false, updatable = false)
    @Exclude
    private int createdById;
    // Stored as the enum constant's name in a column of at most 10 characters, so constant names
    // must fit that length.
    @Column(nullable = false, length = 10)
    @Enumerated(EnumType.STRING)
    private DocumentStatus status;
    @Column(nullable = false)
    private Date createdDate;
    private Date lastModified;
    @Column(nullable = false)
    private String filename;
    // Written column for the node; the node relation below reads the same column but never writes
    // it.
    private int nodeId;
    @Exclude
    private String nodePath;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "nodeId", referencedColumnName = "nodeId", nullable = false, insertable = false, updatable = false)
    private Node node;

    private Long contentSize;

    @ManyToOne
    @JoinColumn(name = "visibilityId", referencedColumnName = "visibilityId", nullable = false)
    private DocumentVisibility visibility;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "lockOwnerId", referencedColumnName = "userId")
    private User lockOwner;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "createdBy", referencedColumnName = "userId", nullable = false)
    private User createdBy;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "owner", referencedColumnName = "userId", nullable = true)
    private User owner;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "ownerGroup", referencedColumnName = "groupId", nullable = true)
    private Group ownerGroup;

    // New instances start at 0, so the first incrementDataVersion moves them to 1.
    @Exclude
    private Long dataVersion = 0L;

    @Column(length = 20)
    private String contentVersion;

    // Kept out of both the database and Java serialization, so each loaded or deserialized
    // instance starts with the flag false.
    @Exclude
    private transient boolean versionChanged;

    // Cascading PERSIST and MERGE means audits added to this list are saved along with the
    // document; the list is ordered newest first.
    @OneToMany(mappedBy = "document", cascade = {CascadeType.MERGE, CascadeType.PERSIST})
    @OrderBy("createdDate DESC")
    @Exclude
    private List<DocumentAudit> audits = new ArrayList<DocumentAudit>();
    // No cascade here: allocations must be saved on their own, and each writes its own docId
    // column.
    @OneToMany(mappedBy = "document")
    @Exclude
    private List<DocumentAllocation> allocations = new ArrayList<DocumentAllocation>();
    // One-way and read-only: the rows are matched on docId, but changing this list writes nothing.
    @OneToMany
    @JoinColumn(name = "docId", referencedColumnName = "docId", insertable = false, updatable = false)
    @Exclude
    private List<FilePath> files = new ArrayList<FilePath>();
    // EXTRA laziness lets Hibernate answer size and contains queries without loading every link.
    @OneToMany(mappedBy = "fromDoc")
    @LazyCollection(value = LazyCollectionOption.EXTRA)
    @Exclude
    private List<DocumentLink> fromLinks = new ArrayList<DocumentLink>();
    @OneToMany(mappedBy = "toDoc")
    @LazyCollection(value = LazyCollectionOption.EXTRA)
    @Exclude
    private List<DocumentLink> toLinks = new ArrayList<DocumentLink>();
    // Index names and values live as map entries in the document_index table, keyed by docId;
    // names are limited to EntityUtils.NAME_LENGTH.
    @CollectionOfElements
    @JoinTable(name = "document_index", joinColumns = @JoinColumn(name = "docId"))
    @MapKey(columns = {
        @Column(name = "name", length = EntityUtils.NAME_LENGTH)})
    @Column(name = "value", nullable = true, insertable = false)
    private Map<String, String> indexes = new HashMap<String, String>();
    @OneToMany(mappedBy = "document")
    @OrderBy("createdDate DESC")
    @Exclude
    private List<DocumentAttachment> attachments = new ArrayList<DocumentAttachment>();
    // Ordered oldest first, unlike the audit, attachment and note lists.
    @OneToMany(mappedBy = "document")
    @OrderBy("createdDate ASC")
    @Exclude
    private List<DocumentVersion> versions = new ArrayList<DocumentVersion>();
    // Like audits, notes added here are persisted or merged together with the document.
    @OneToMany(mappedBy = "document", cascade = {CascadeType.MERGE, CascadeType.PERSIST})
    @OrderBy("createdDate DESC")
    @Exclude
    private List<DocumentNote> notes = new ArrayList<DocumentNote>();
    // Comma-separated list filled by appendToDocumentUser.
    @Exclude
    private String documentUsers;
    private String currentUsers;

    // Starts as an empty string rather than null.
    @Lob
    @Exclude
    private String pastUsers = "";

    // These flags are stored columns set only through their setters; nothing in this class derives
    // them from the notes, attachments or link lists.
    private boolean hasNotes;
    private boolean hasAttachments;
    private boolean hasLinks;

    // Read-only relation; imageProfileId holds the written key.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "imageProfileId", referencedColumnName = "profileId", insertable = false, updatable = false)
    @Exclude
    private Profile imageProfile;
    private String imageProfileId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "contentProfileId", referencedColumnName = "profileId", insertable = false, updatable = false)
    @Exclude
    private Profile contentProfile;
    private String contentProfileId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "formId", referencedColumnName = "formId", insertable = false, updatable = false)
    @Exclude
    private Form form;
    @Exclude
    private Integer formId;

    public boolean getHasNotes() {
        return hasNotes;
    }

    public void setHasNotes(boolean hasNotes) {
        this.hasNotes = hasNotes;
    }

    public boolean getHasAttachments() {
        return hasAttachments;
    }

    public void setHasAttachments(boolean hasAttachments) {
        this.hasAttachments = hasAttachments;
    }

    public Profile getImageProfile() {
        return imageProfile;
    }

    public void setImageProfile(Profile imageProfile) {
        this.imageProfile = imageProfile;
        // Copies the key into the written column so the new profile is saved; null clears both.
        this.imageProfileId = imageProfile == null ? null : imageProfile.getProfileId();
    }

    public Profile getContentProfile() {
        return contentProfile;
    }

    public void setContentProfile(Profile contentProfile) {
        this.contentProfile = contentProfile;
        this.contentProfileId = contentProfile == null ? null : contentProfile.getProfileId();
    }

    public String getImageProfileId() {
        return imageProfileId;
    }

    public void setImageProfileId(String imageProfileId) {
        // An id that Utils.isEmpty reports as empty becomes null, so no empty key is written.
        if (Utils.isEmpty(imageProfileId)) {
            this.imageProfileId = null;
        } else {
            this.imageProfileId = imageProfileId;
        }
    }

    public String getContentProfileId() {
        return contentProfileId;
    }

    public void setContentProfileId(String contentProfileId) {
        if (Utils.isEmpty(contentProfileId)) {
            this.contentProfileId = null;
        } else {
            this.contentProfileId = contentProfileId;
        }
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
        // The form relation is read-only, so formId carries the change; a null form stores a null
        // id.
        this.formId = form == null ? null : form.getFormId();
    }

    public Integer getFormId() {
        return formId;
    }

    public void setFormId(Integer formId) {
        // Changes only the written id; the cached form object stays as loaded until the entity is
        // reloaded.
        this.formId = formId;
    }

    public boolean getHasLinks() {
        return hasLinks;
    }

    public void setHasLinks(boolean hasLinks) {
        this.hasLinks = hasLinks;
    }

    public Long getContentSize() {
        return contentSize;
    }

    // Takes a primitive, so the stored size can't be reset to null through this setter.
    public void setContentSize(long size) {
        this.contentSize = size;
    }

    public String getPastUsers() {
        return pastUsers;
    }

    public void setPastUsers(String pastUsers) {
        this.pastUsers = pastUsers;
    }

    @Override
    public boolean isTenantAllowed(String tenant) {
        // Tenant access is decided entirely by the node; this may load the lazy node and needs it
        // to be present.
        return getNode().isTenantAllowed(tenant);
    }

    public boolean isUser(User user) {
        // Only current allocations count, and only through their user; a group allocation doesn't
        // make its members users. The argument must not be null, since equals is called on it.
        for (DocumentAllocation alloc : getAllocations()) {
            if (alloc.isCurrent()) {
                if (user.equals(alloc.getUser())) {
                    return true;
                }
            }
        }
        return false;
    }
}
