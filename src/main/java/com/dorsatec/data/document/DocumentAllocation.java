/*
 * Records one assignment of a document to a user or a group, with its start, end and expiry dates,
 * current and read flags, comment and route position. The docId column is written from the plain
 * docId field, while the document relation is read-only, so setDocument copies the key across. A
 * Hibernate @Version field gives optimistic locking on updates. Equality and hashing use creator,
 * creation date, start date and user rather than the generated key; fullyEqual also compares
 * comment, end date and read flag.
 */
package com.dorsatec.data.document;

import com.dorsatec.data.EntityUtils;
import com.dorsatec.data.interceptors.Auditable;
import com.dorsatec.data.interceptors.AuditableModified;
import com.dorsatec.data.party.Group;
import com.dorsatec.data.party.Party;
import com.dorsatec.data.party.RoutePosition;
import com.dorsatec.data.party.User;
import com.dorsatec.kernel.marshal.Exclude;
import com.dorsatec.utils.DateUtils;
import com.dorsatec.utils.Identifiable;
import com.dorsatec.utils.Utils;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Version;

@Entity
@Table(name = "document_allocation")
public class DocumentAllocation implements Serializable, Auditable, AuditableModified, Identifiable {

    private static final long serialVersionUID = 3497798222386864998L;

    public DocumentAllocation() {
    }

    /**
     * Because equals ignores allocationId, an instance built from the id alone is not equal to the
     * loaded allocation with that id.
     */
    public DocumentAllocation(long allocationId) {
        this.allocationId = allocationId;
    }

    public long getAllocationId() {
        return allocationId;
    }

    public String getComment() {
        return comment;
    }

    @Override
    public User getCreatedBy() {
        return createdBy;
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    public Document getDocument() {
        return document;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public Group getGroup() {
        return group;
    }

    public Date getStartDate() {
        return startDate;
    }

    public User getUser() {
        return user;
    }

    public long getVersion() {
        return version;
    }

    public boolean isCurrent() {
        return current;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setAllocationId(long allocationId) {
        this.allocationId = allocationId;
    }

    public void setComment(String comment) {
        // The comment is stored after passing through Utils.unidecode, so getComment may not
        // return the exact text given.
        this.comment = Utils.unidecode(comment);
    }

    @Override
    public void setCreatedBy(User createdBy) {
        this.createdBy = createdBy;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public void setDocument(Document document) {
        this.document = document;
        // The document relation is read-only, so the copied docId is what links the row; a null
        // document stores -1.
        this.docId = document == null ? -1L : document.getDocId();
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    @Override
    public Date getLastModified() {
        return lastModified;
    }

    @Override
    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public RoutePosition getRoutePosition() {
        return routePosition;
    }

    public void setRoutePosition(RoutePosition routePosition) {
        this.routePosition = routePosition;
    }

    public User getRouteCreatedBy() {
        return routeCreatedBy;
    }

    public void setRouteCreatedBy(User routeCreatedBy) {
        this.routeCreatedBy = routeCreatedBy;
    }

    public String getExpireAction() {
        return expireAction;
    }

    public void setExpireAction(String expireAction) {
        this.expireAction = expireAction;
    }

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private long allocationId;
    private Date startDate;
    private Date endDate;
    /**
     * The Java field is current, but the column is named isCurrent.
     */
    @Column(name = "isCurrent", nullable = false)
    private boolean current;
    @Lob
    private String comment;
    private boolean isRead;
    @Column(nullable = false)
    private Date createdDate;
    private Date lastModified;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "groupId", referencedColumnName = "groupId", nullable = true)
    private Group group;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "routePositionId", referencedColumnName = "routePositionId")
    @Exclude
    private RoutePosition routePosition;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "routeCreatedBy", referencedColumnName = "userId", nullable = true)
    private User routeCreatedBy;
    @Exclude
    private String expireAction;
    private Date expireDate;
    /**
     * Read-only view of the docId column; the docId field below is the side that writes it.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "docId", referencedColumnName = "docId", nullable = false, insertable = false, updatable = false)
    @Exclude
    private Document document;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "userId", referencedColumnName = "userId", nullable = true)
    private User user;
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "createdBy", referencedColumnName = "userId", nullable = false)
    private User createdBy;
    /**
     * Hibernate raises this on each update and rejects a write made from an instance whose version
     * is out of date.
     */
    @Version
    @Exclude
    private long version;
    @Exclude
    private long docId;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DocumentAllocation)) {
            return false;
        }
        DocumentAllocation that = (DocumentAllocation) o;
        // Two allocations are equal when creator, creation date, start date and user all match,
        // even if their ids or groups differ.
        return EntityUtils.equals(getCreatedBy(), that.getCreatedBy(), getCreatedDate(), that.getCreatedDate(),
                getStartDate(), that.getStartDate(), getUser(), that.getUser());
    }

    public boolean fullyEqual(DocumentAllocation that) {
        // Adds comment, end date and read flag to the fields compared by equals.
        return EntityUtils.equals(getComment(), that.getComment(),
                getEndDate(), that.getEndDate(),
                isRead(), that.isRead(),
                getCreatedBy(), that.getCreatedBy(), getCreatedDate(), that.getCreatedDate(),
                getStartDate(), that.getStartDate(), getUser(), that.getUser());
    }

    @Override
    public int hashCode() {
        // Hashes exactly the four fields equals compares, so equal allocations always share a hash
        // code.
        return EntityUtils.hashCode(getStartDate(), getCreatedDate(), getUser(), getCreatedBy());
    }

    @Override
    public String toString() {
        // If the user is null or formatting the start date throws, the text falls back to the
        // allocation id.
        try {
            return "Allocation[" + DateUtils.getDateTime(getStartDate()) + ":" + getUser().getName() + "]";
        } catch (Exception e) {
            return "Allocation[" + getAllocationId() + "]";
        }
    }

    public Party getParty() {
        // A user takes precedence over a group; null means neither is set.
        if (this.user != null) {
            return this.user;
        }
        if (this.group != null) {
            return this.group;
        }
        return null;
    }

    public long getDocId() {
        return docId;
    }

    public void setDocId(long docId) {
        this.docId = docId;
    }

    @Override
    public Serializable getId() {
        // Returns the generated key boxed as a Long.
        return getAllocationId();
    }
}
