/*
 * Composite key of a membership. Equals and hashCode compare both ids, so JPA can match cached
 * keys and find rows by key.
 */
package com.dorsatec.data.party;

import java.io.Serializable;

/**
 * The key of UserGroup: the user's and the group's ids.
 */
public class UserGroupPK implements Serializable
{
    private static final long serialVersionUID = 1L;

    private int userId;
    private int groupId;

    public UserGroupPK()
    {
    }

    public UserGroupPK(int userId, int groupId)
    {
        this.userId = userId;
        this.groupId = groupId;
    }

    public boolean equals(Object obj)
    {
        if (!(obj instanceof UserGroupPK))
            return false;
        UserGroupPK key = (UserGroupPK)obj;
        // Both ids must match: (2, 5) differs from (5, 2).
        return userId == key.userId && groupId == key.groupId;
    }

    public int hashCode()
    {
        // For example, userId 2 and groupId 5 give 31 × 2 + 5 = 67. The swapped pair (5, 2) gives
        // 157, and overflow simply wraps.
        return 31 * userId + groupId;
    }
}
