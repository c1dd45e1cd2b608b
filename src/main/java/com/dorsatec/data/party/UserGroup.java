/*
 * Persists a user's membership in a group as a row in user_group, keyed by the pair of userId and
 * groupId through UserGroupPK. The user and group relations are read-only joins over those same
 * columns, so the int ids are what gets written. The setters and constructors keep ids and objects
 * aligned. Equality, hashing and getId all derive from the two ids.
 */
package com.dorsatec.data.party;

import com.dorsatec.data.Audit;
import com.dorsatec.data.security.Permission;
import com.dorsatec.data.security.Requires;
import com.dorsatec.kernel.db.PublishEvents;
import com.dorsatec.utils.Identifiable;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "user_group")
@IdClass(UserGroupPK.class)
@PublishEvents
@Audit
@Requires(Permission.USER_ADMIN)
public class UserGroup implements Serializable, Identifiable
{
    private static final long serialVersionUID = -7551535157034791158L;

    @Id
    private int userId;
    @Id
    private int groupId;
    /**
     * Not insertable or updatable, because the userId key field already owns this column.
     */
    @ManyToOne
    @JoinColumn(name = "userId", referencedColumnName = "userId", nullable = true, insertable = false, updatable = false)
    private User user;
    @ManyToOne
    @JoinColumn(name = "groupId", referencedColumnName = "groupId", nullable = true, insertable = false, updatable = false)
    private Group group;

    public UserGroup()
    {

    }

    public UserGroup(final User user, final Group group)
    {
        setUser(user);
        setGroup(group);
    }

    /**
     * Sets only the ids, so getUser and getGroup return null until the entity is loaded.
     */
    public UserGroup(int userId, int groupId)
    {
        setUserId(userId);
        setGroupId(groupId);
    }

    public User getUser()
    {
        return user;
    }

    public Group getGroup()
    {
        return group;
    }

    public int getUserId()
    {
        return userId;
    }

    public void setUserId(int userId)
    {
        this.userId = userId;
    }

    public int getGroupId()
    {
        return groupId;
    }

    public void setGroupId(int groupId)
    {
        this.groupId = groupId;
    }

    /**
     * Copies the user's id into the key. A null user throws NullPointerException.
     */
    public void setUser(final User user)
    {
        this.user = user;
        this.userId = user.getUserId();
    }

    /**
     * Copies the group's id into the key. A null group throws NullPointerException.
     */
    public void setGroup(final Group group)
    {
        this.group = group;
        this.groupId = group.getGroupId();
    }

    public boolean equals(final Object obj)
    {
        if (this == obj)
            return true;
        if (!(obj instanceof UserGroup))
            return false;
        UserGroup group = (UserGroup)obj;
        return groupId == group.groupId && userId == group.userId;
    }

    /**
     * For example, userId 2 and groupId 5 give 31 * 2 + 5 = 67.
     */
    public int hashCode()
    {
        int result = getUserId();
        result = 31 * result + getGroupId();
        return result;
    }

    /**
     * Builds a new key object on each call from the current ids.
     */
    public Serializable getId()
    {
        return new UserGroupPK(getUserId(), getGroupId());
    }

    public String toString()
    {
        return "UserGroup[" + userId + "," + groupId + "]";
    }
}
