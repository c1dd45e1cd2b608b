/*
 * Checks Node and MetaModel logic without a database, using nodes built in memory with explicit
 * ids and parents. It covers tenant-aware full paths, tenant access, clearing the visibility,
 * primary-ancestor lookup, finding a child by name, sort order, name sanitising and
 * case-insensitive field lookup. Some checks read the current user from the Kernel registry, so
 * that user is cleared after every test.
 */
package com.dorsatec.data.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorsatec.data.party.User;
import com.dorsatec.kernel.Kernel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class NodeTest {

    @After
    public void unregisterUser() {
        // The Kernel registry holds the current user across tests, so a tenant set here would
        // otherwise change the paths and access checks in later tests.
        Kernel.register(User.class, null);
    }

    @Test
    public void fullPathHidesTheTenantFromATenantedUser() {
        // The path is built by walking the parents from the root down and joining their names with
        // slashes.
        Node files = node(3, "files", node(2, "hr", node(1, "acme", null)));
        assertEquals("acme/hr/files", files.getFullPath());
        User user = new User();
        user.setTenant("acme");
        Kernel.register(User.class, user);
        // Once a user with tenant acme is registered, the leading tenant segment is dropped from
        // the path.
        assertEquals("hr/files", files.getFullPath());
    }

    @Test
    public void tenantIsAllowedItsOwnTreeAndTheSystemTree() {
        Node acme = node(1, "Acme", null);
        assertTrue(acme.isTenantAllowed("acme"));
        assertTrue(node(2, "System", null).isTenantAllowed("acme"));
        // Tenant matching ignores case and follows the node up to its root, so hr under Acme is
        // allowed for ACME.
        assertTrue(node(3, "hr", acme).isTenantAllowed("ACME"));
        // The root name must equal the tenant: acmex does not match acme as a prefix.
        assertFalse(node(4, "hr", node(5, "acmex", null)).isTenantAllowed("acme"));
        // A root named system in any case is open to every tenant.
        assertTrue(node(6, "hr", node(7, "system", null)).isTenantAllowed("acme"));
        assertFalse(node(8, "Other", null).isTenantAllowed("acme"));
    }

    @Test
    public void aNullVisibilityIdClearsTheVisibility() {
        Node node = node(1, "hr", null);
        node.setVisibilityId(3);
        node.setVisibilityId(null);
        // Setting the id to 3 and then to null leaves no visibility at all.
        assertNull(node.getVisibility());
    }

    @Test
    public void primaryNodeIsTheNearestPrimaryAncestorOrTheNodeItself() {
        NodeType primary = new NodeType("cabinet");
        primary.setPrimaryNodeType(true);
        NodeType folder = new NodeType("folder");
        // The node type on root above the cabinet is not primary, so the search has to stop at the
        // cabinet.
        Node cabinet = node(1, "cabinet", node(9, "root", null));
        cabinet.setNodeType(primary);
        cabinet.getParentNode().setNodeType(folder);
        Node child = node(2, "child", node(3, "folder", cabinet));
        child.setNodeType(folder);
        child.getParentNode().setNodeType(folder);
        // The walk starts at child, passes folder because its type is not primary, and stops at
        // cabinet.
        assertSame(cabinet, child.getPrimaryNode());
        Node loose = node(4, "loose", null);
        loose.setNodeType(folder);
        // When no ancestor is primary, the node itself is returned.
        assertSame(loose, loose.getPrimaryNode());
    }

    @Test
    public void childIsFoundByExactName() {
        Node root = node(1, "root", null);
        Node hr = node(2, "hr", root);
        // The child list is set by hand, because setParentNode alone does not fill it.
        root.setChildren(Arrays.asList(node(3, "finance", root), hr));
        assertSame(hr, root.getChild("hr"));
        // The name match is case sensitive, so HR finds nothing.
        assertNull(root.getChild("HR"));
    }

    @Test
    public void orderedNodesComeFirstByOrderThenTheRestByName() {
        Node b = node(1, "b", null);
        Node a = node(2, "a", null);
        Node second = node(3, "z", null);
        second.setNodeOrder(2);
        Node first = node(4, "y", null);
        first.setNodeOrder(1);
        List<Node> nodes = new ArrayList<>(Arrays.asList(b, second, a, first));
        Collections.sort(nodes);
        // Nodes with an order value come first, 1 before 2. The rest follow by name, so b, z(2),
        // a, y(1) sorts to y, z, a, b.
        assertEquals(Arrays.asList(first, second, a, b), nodes);
    }

    @Test
    public void sanitizedNameKeepsOnlyLegalCharacters() {
        // The double space collapses to one and the question mark becomes an underscore.
        assertEquals("Q1 report_.pdf", Node.sanitizeName("Q1  report?.pdf"));
        // A run of slashes, backslashes or underscores collapses to a single underscore.
        assertEquals("a_b_c", Node.sanitizeName("a//b\\__c"));
        // Hyphens, commas, semicolons, plus signs and dots are kept.
        assertEquals("x-1,2;3+4.txt", Node.sanitizeName("x-1,2;3+4.txt"));
    }

    @Test
    public void metaModelFindsFieldsIgnoringCase() {
        MetaModel model = new MetaModel();
        // Amount and amount differ only in case, which shows how duplicates resolve under
        // case-insensitive lookup.
        model.setFields(Arrays.asList(field("Amount", IndexType.NUMBER), field("Due", IndexType.DATE),
                field("amount", IndexType.TEXT)));
        // getField returns the first match in list order, which is the NUMBER field.
        assertEquals(IndexType.NUMBER, model.getField("AMOUNT").getIndexType());
        assertNull(model.getField("missing"));
        // The name list keeps both spellings in list order.
        assertEquals(Arrays.asList("Amount", "Due", "amount"), new ArrayList<>(model.getFieldNames()));
        assertEquals(IndexType.DATE, model.getFieldTypes().get("due"));
        // The type map keeps the later of the two case-duplicates, so AMOUNT maps to TEXT.
        assertEquals(IndexType.TEXT, model.getFieldTypes().get("AMOUNT"));
    }

    /**
     * Builds a detached node with a fixed id and parent, and no saved state.
     */
    private static Node node(int id, String name, Node parent) {
        Node node = new Node(id, name);
        node.setParentNode(parent);
        return node;
    }

    private static MetaModelField field(String name, IndexType type) {
        MetaModelField field = new MetaModelField();
        field.setName(name);
        field.setIndexType(type);
        return field;
    }
}
