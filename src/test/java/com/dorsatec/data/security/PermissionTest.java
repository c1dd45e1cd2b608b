/*
 * Checks the Permission enum and PermissionMapping in memory. On the enum side: which permissions
 * list for which securable kinds, the protection rules read from the Requires annotation, and the
 * context checks in appliesTo. On the mapping side: the fluent builder, toString, object naming,
 * sort order and clone. appliesTo depends on the current user registered with the Kernel, so that
 * user is cleared after each test.
 */
package com.dorsatec.data.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorsatec.data.ListIndex;
import com.dorsatec.data.Report;
import com.dorsatec.data.RuleApplication;
import com.dorsatec.data.Securable;
import com.dorsatec.data.document.Document;
import com.dorsatec.data.document.DocumentVisibility;
import com.dorsatec.data.node.Node;
import com.dorsatec.data.node.NodeType;
import com.dorsatec.data.party.Group;
import com.dorsatec.data.party.User;
import com.dorsatec.kernel.Kernel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class PermissionTest {

    @After
    public void unregisterUser() {
        // The registered user and its tenant would otherwise carry into the next test.
        Kernel.register(User.class, null);
    }

    @Test
    public void listIsAlphabeticalAndListForFiltersByApplicableClass() {
        // list returns every constant in alphabetical order.
        List<Permission> all = Permission.list();
        assertEquals(Permission.values().length, all.size());
        assertEquals(Permission.ADD_ATTACHMENT, all.get(0));
        assertEquals(Permission.WRITE_METADATA, all.get(all.size() - 1));
        // listFor accepts an instance or a class, and a Report gets only VIEW_REPORT.
        assertEquals(Arrays.asList(Permission.VIEW_REPORT), Permission.listFor(new Report()));
        assertTrue(Permission.listFor(Global.INSTANCE).contains(Permission.ADMIN));
        assertFalse(Permission.listFor(Global.INSTANCE).contains(Permission.READ));
        assertEquals(Arrays.asList(Permission.LIST_ADMIN), Permission.listFor(ListIndex.class));
        assertTrue(Permission.listFor(Node.class).contains(Permission.SEE));
        // SEE applies to nodes but not to documents.
        assertFalse(Permission.listFor(Document.class).contains(Permission.SEE));
    }

    @Test
    public void requiresAndProtectionAreReadOffTheRequiresAnnotation() {
        // requires reads the permissions named in the class's Requires annotation. NodeType names
        // NODE_ADMIN and ADMIN and needs all of them.
        assertArrayEquals(new Permission[] { Permission.NODE_ADMIN, Permission.ADMIN }, Permission.requires(new NodeType()));
        // A class without the annotation gives null and is not protected.
        assertNull(Permission.requires(new Document()));
        assertFalse(Permission.insertProtected(new Document()));
        ListIndex list = new ListIndex();
        assertFalse(Permission.insertProtected(list));
        assertFalse(Permission.resolveProtected(list));
        // ListIndex protects updates and removals but not inserts or resolving.
        assertTrue(Permission.updateProtected(list));
        assertTrue(Permission.removeProtected(list));
        assertTrue(Permission.getRequires(new NodeType()).all_required());
    }

    @Test
    public void nodeAdminDoesNotApplyToRulesForATenantedUser() {
        // The context starts with a node and then holds a rule application.
        List<Securable> rule = Arrays.<Securable>asList(new Node(), new RuleApplication());
        User user = new User();
        // The same user object stays registered, so setting its tenant afterwards changes the next
        // result.
        Kernel.register(User.class, user);
        assertTrue(Permission.NODE_ADMIN.appliesTo(rule));
        user.setTenant("acme");
        // A tenanted user loses NODE_ADMIN when the context includes a rule, but keeps it for a
        // context that holds only a node.
        assertFalse(Permission.NODE_ADMIN.appliesTo(rule));
        assertTrue(Permission.NODE_ADMIN.appliesTo(Arrays.<Securable>asList(new Node())));
    }

    @Test
    public void shareAndSignApplyOnlyToRolesOfTheirName() {
        List<Securable> share = context("SHARE");
        List<Securable> sign = context("SIGN");
        assertTrue(Permission.SHARE.appliesTo(share));
        assertFalse(Permission.SHARE.appliesTo(sign));
        assertTrue(Permission.SIGN.appliesTo(sign));
        assertFalse(Permission.SIGN.appliesTo(share));
        // An empty context has no role to compare, so SIGN applies.
        assertTrue(Permission.SIGN.appliesTo(Collections.<Securable>emptyList()));
    }

    @Test
    public void mappingIsBuiltFluentlyAndPrinted() {
        User ann = new User();
        ann.setName("Ann");
        PermissionMapping mapping = new PermissionMapping().party(ann).permission(Permission.WRITE)
                .context(PermissionContext.OWNER).visibility(new DocumentVisibility(3)).on(Global.INSTANCE).deny();
        // The text reads id 0 (none given), the party name, a minus for deny before the
        // permission, the context in brackets, the visibility after <=, and the object name.
        assertEquals("Permission[0=Ann -WRITE (OWNER) <=3 on Global]", mapping.toString());
        assertEquals("global", mapping.getObjectName());
        // The global object is named global and has id 1.
        assertEquals("1", mapping.getObjectId());
    }

    @Test
    public void mappingOnANodeTakesItsIdAndPath() {
        Node node = new Node(42, "hr");
        node.setPath("/1/42");
        PermissionMapping mapping = new PermissionMapping().on(node);
        assertEquals("node", mapping.getObjectName());
        assertEquals("42", mapping.getObjectId());
        // On a node, the object id and the path are copied from it.
        assertEquals("/1/42", mapping.getPath());
        // With no party, the text shows NO_PARTY. The permission part is empty, which leaves two
        // spaces.
        assertEquals("Permission[0=NO_PARTY  on hr]", mapping.toString());
        mapping.setNode(node);
        assertSame(node, mapping.getNode());
    }

    @Test
    public void mappingsSortByTypeThenPermissionThenPriorityThenVisibility() {
        PermissionMapping deny = new PermissionMapping().permission(Permission.READ).deny();
        PermissionMapping write = new PermissionMapping().permission(Permission.WRITE);
        PermissionMapping read = new PermissionMapping().permission(Permission.READ);
        PermissionMapping role = new PermissionMapping().role(new Role());
        PermissionMapping parentOnly = new PermissionMapping().permission(Permission.SEE_PARENT_ONLY);
        List<PermissionMapping> mappings = new ArrayList<>(Arrays.asList(deny, write, read));
        Collections.sort(mappings);
        // Grants sort before denials, and READ comes before WRITE among grants.
        assertEquals(Arrays.asList(read, write, deny), mappings);
        assertEquals(1, parentOnly.compareTo(role));
        assertEquals(-1, role.compareTo(parentOnly));
        // A role mapping sorts before SEE_PARENT_ONLY, yet ties with a plain READ mapping.
        assertEquals(0, role.compareTo(read));
        PermissionMapping visible = new PermissionMapping().visibility(new DocumentVisibility(2));
        assertTrue(new PermissionMapping().visibility(new DocumentVisibility(1)).compareTo(visible) < 0);
        assertTrue(visible.compareTo(new PermissionMapping()) > 0);
        // Lower visibility sorts first, and a mapping without a visibility sorts before one that
        // has it.
        assertTrue(new PermissionMapping().compareTo(visible) < 0);
        // Any mapping sorts after null.
        assertEquals(1, read.compareTo(null));
    }

    @Test
    public void cloneCopiesTheGrantButNotTheIdentity() {
        Group clerks = new Group();
        // The constructor argument becomes the permission id, and important() sets the IMPORTANT
        // type.
        PermissionMapping mapping = new PermissionMapping(7).party(clerks).permission(Permission.READ)
                .context(PermissionContext.CREATOR).on(Global.INSTANCE).important();
        PermissionMapping clone = mapping.clone();
        // The clone's id resets to 0, while party, permission, context, type and object stay the
        // same.
        assertEquals(0, clone.getPermissionId());
        assertEquals(clerks, clone.getParty());
        assertEquals(Permission.READ, clone.getPermission());
        assertEquals(PermissionContext.CREATOR, clone.getContext());
        assertEquals(PermissionType.IMPORTANT, clone.getType());
        assertEquals("global", clone.getObjectName());
    }

    // The context may hold any Identifiable, such as the mapping being made, as the permissions
    // read it.
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static List<Securable> context(String roleName) {
        Role role = new Role();
        role.setName(roleName);
        return (List) Arrays.asList(new Node(), new PermissionMapping().role(role));
    }
}
