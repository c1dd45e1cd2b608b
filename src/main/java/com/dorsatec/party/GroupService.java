/*
 * Declares membership queries between users and groups: testing one membership or membership of
 * everyone, listing a group's members, and collecting a user's group ids.
 */
package com.dorsatec.party;

import com.dorsatec.data.party.Group;
import com.dorsatec.data.party.User;
import com.dorsatec.kernel.service.ServiceInterface;

import java.util.Collection;
import java.util.List;

@ServiceInterface
public interface GroupService {
    boolean isMemberOf(User user, Group group);

    List<User> getMembers(Group group);

    Collection<Integer> getGroupIds(User user);

    boolean isMemberOfEveryone(User user);
}
