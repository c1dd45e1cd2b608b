/*
 * Answers membership questions from the user_group rows. It gets the EntityManager from the
 * DbManager registered with the Kernel on each call, so a DbManager must be registered before any
 * method runs.
 */
package com.dorsatec.party;

import com.dorsatec.data.party.Group;
import com.dorsatec.data.party.User;
import com.dorsatec.data.party.UserGroup;
import com.dorsatec.data.party.UserGroupPK;
import com.dorsatec.kernel.Kernel;
import com.dorsatec.kernel.db.DbManager;

import java.util.Collection;
import java.util.List;

import javax.persistence.EntityManager;

/**
 * Answers group membership from the user_group rows, through the DbManager registered with the
 * Kernel.
 */
public class GroupServiceImpl implements GroupService {

    /**
     * Membership is checked by exact, case-sensitive equality with this group name.
     */
    public static final String EVERYONE = "Everyone";

    @Override
    public boolean isMemberOf(User user, Group group) {
        // Finds the row by its composite key, with no query. For example, user 2 and group 5 look
        // up the key (2, 5).
        return Kernel.get(DbManager.class).find(UserGroup.class, new UserGroupPK(user.getUserId(), group.getGroupId())) != null;
    }

    @Override
    public List<User> getMembers(Group group) {
        // Reads the members from the membership rows themselves, not from Group's loaded list.
        return entityManager().createQuery("select ug.user from UserGroup ug where ug.groupId = :groupId", User.class)
                .setParameter("groupId", group.getGroupId()).getResultList();
    }

    @Override
    public Collection<Integer> getGroupIds(User user) {
        // Returns one id per membership row of the user, and an empty list when there are none.
        return entityManager().createQuery("select ug.groupId from UserGroup ug where ug.userId = :userId", Integer.class)
                .setParameter("userId", user.getUserId()).getResultList();
    }

    @Override
    public boolean isMemberOfEveryone(User user) {
        // Counts the user's memberships in groups named exactly "Everyone". Any count above zero
        // means yes.
        return entityManager().createQuery("select count(ug) from UserGroup ug where ug.userId = :userId and ug.group.name = :name",
                Long.class).setParameter("userId", user.getUserId()).setParameter("name", EVERYONE).getSingleResult() > 0;
    }

    /**
     * Looked up on every call, so a newly registered DbManager takes effect at once. If none is
     * registered, Kernel.get throws IllegalStateException.
     */
    private static EntityManager entityManager() {
        return Kernel.get(DbManager.class).getEntityManager();
    }
}
