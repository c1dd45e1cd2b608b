/*
 * Registers GroupServiceImpl with the Kernel and checks its membership answers against saved
 * UserGroup rows. Ann is in Everyone and Clerks, Bob is only in Clerks, and Loner is in no group.
 */
package com.dorsatec.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorsatec.DatabaseTest;
import com.dorsatec.data.party.Group;
import com.dorsatec.data.party.User;
import com.dorsatec.data.party.UserGroup;
import com.dorsatec.kernel.Kernel;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class GroupServiceTest extends DatabaseTest {

    @Test
    public void answersMembershipFromUserGroupRows() {
        // The implementation must be registered before Kernel.get below can return it.
        Kernel.register(GroupService.class, new GroupServiceImpl());
        User ann = user("Ann");
        User bob = user("Bob");
        User loner = user("Loner");
        Group everyone = group("Everyone");
        Group clerks = group("Clerks");
        save(new UserGroup(ann, everyone), new UserGroup(ann, clerks), new UserGroup(bob, clerks));
        GroupService service = Kernel.get(GroupService.class);

        assertTrue(service.isMemberOf(bob, clerks));
        assertFalse(service.isMemberOf(bob, everyone));
        assertEquals(new HashSet<>(Arrays.asList(ann, bob)), new HashSet<>(service.getMembers(clerks)));
        assertEquals(new HashSet<>(Arrays.asList(everyone.getGroupId(), clerks.getGroupId())),
                new HashSet<>(service.getGroupIds(ann)));
        // A user with no rows gets an empty list, not null.
        assertEquals(Collections.emptyList(), service.getGroupIds(loner));
        // Only ann has a row for the group saved as Everyone.
        assertTrue(service.isMemberOfEveryone(ann));
        assertFalse(service.isMemberOfEveryone(bob));
        assertFalse(service.isMemberOfEveryone(loner));
    }

    /**
     * Saves the group at once so that it has an id before any UserGroup row refers to it.
     */
    private Group group(String name) {
        Group group = new Group();
        group.setName(name);
        save(group);
        return group;
    }
}
