/*
 * Persists permission mappings built with the fluent PermissionMapping API and reads them back. It
 * checks that a role expands to its permissions and that a mapping holding both a user and a group
 * lists the user plus the group's members.
 */
package com.dorsatec.data.security;

import static org.junit.Assert.assertEquals;

import com.dorsatec.DatabaseTest;
import com.dorsatec.data.node.Node;
import com.dorsatec.data.party.Group;
import com.dorsatec.data.party.User;
import com.dorsatec.data.party.UserGroup;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

public class PermissionPersistenceTest extends DatabaseTest {

    @Test
    public void mappingWithRoleLoadsBackOnItsNode() {
        User user = user("signer");
        Node node = node(unique("signed"), null, user);
        Role role = new Role();
        role.setName("SIGN");
        role.getPermissions().addAll(Arrays.asList(Permission.READ, Permission.SIGN));
        save(node, role);
        // deny() makes this a DENY mapping. on(node) fixes the object the mapping applies to.
        PermissionMapping mapping = new PermissionMapping().party(user).role(role).on(node).deny();
        mapping.setCreatedDate(new Date());
        save(mapping);

        PermissionMapping loaded = fresh().find(PermissionMapping.class, mapping.getPermissionId());
        // getAllPermissions expands the role into its permissions, in the order the role holds
        // them.
        assertEquals(Arrays.asList(Permission.READ, Permission.SIGN), loaded.getAllPermissions());
        assertEquals(user, loaded.getParty());
        assertEquals(PermissionType.DENY, loaded.getType());
        assertEquals(node, loaded.getParent());
    }

    @Test
    public void allUsersAreTheUserAndTheGroupsMembers() {
        User ann = user("Ann");
        User bob = user("Bob");
        Group clerks = new Group();
        save(clerks);
        // Only bob is a member of clerks. Ann is added to the mapping directly below.
        save(new UserGroup(bob, clerks));
        // The group is reloaded so that its member list comes from the saved UserGroup row.
        Group loaded = fresh().find(Group.class, clerks.getGroupId());

        // Calling party twice keeps both the user and the group. getAllUsers gives ann, then the
        // group's member bob.
        assertEquals(Arrays.asList(ann, bob), new PermissionMapping().party(ann).party(loaded).getAllUsers());
    }
}
