/*
 * Saves a meta model, a root node and a child node that both use it, two ordered index fields and
 * a link query on the child, then loads the child back. The checks cover the derived full path,
 * the node type, the field order and types, the nodes that share the model, the link and the
 * parent's child list.
 */
package com.dorsatec.data.node;

import static org.junit.Assert.assertEquals;

import com.dorsatec.DatabaseTest;
import com.dorsatec.data.party.User;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class NodePersistenceTest extends DatabaseTest {

    @Test
    public void nodesWithTypeMetaModelFieldsAndLinkLoadBack() {
        User user = user("nodes");
        MetaModel model = new MetaModel();
        model.setName(unique("model"));
        save(model);
        Node root = node(unique("root"), null, user);
        root.setMetaModel(model);
        save(root);
        Node child = node("child", root, user);
        child.setMetaModel(model);
        // The fields are created and saved with order 2 before order 1, so the loaded name order
        // must come from the order values and not from insertion.
        MetaModelField second = field(model, "Second", 2, IndexType.NUMBER);
        MetaModelField first = field(model, "First", 1, IndexType.TEXT);
        NodeLink link = new NodeLink();
        save(child, second, first);
        link.setNode(child);
        link.setQuery("title:invoice");
        save(link);

        Node loaded = fresh().find(Node.class, child.getNodeId());
        // The root has no parent, so the full path is just the root name, a slash, and the child
        // name.
        assertEquals(root.getName() + "/child", loaded.getFullPath());
        assertEquals(child.getNodeTypeId(), loaded.getNodeType().getNodeTypeId());
        // Field names come back as First, then Second, following the order values 1 and 2.
        assertEquals(Arrays.asList("First", "Second"), Arrays.asList(loaded.getMetaModel().getFieldNames().toArray()));
        // The field was named Second, yet the type map is read with the lower-case key.
        assertEquals(IndexType.NUMBER, loaded.getMetaModel().getFieldTypes().get("second"));
        assertEquals(2, new HashSet<>(loaded.getMetaModel().getFields()).size());
        // Both the root and the child point at the model, so its node list holds two entries.
        assertEquals(2, loaded.getMetaModel().getNodes().size());
        assertEquals("title:invoice", loaded.getLinks().get(0).getQuery());
        // The parent's child list holds only the loaded child.
        assertEquals(Arrays.asList(loaded), loaded.getParentNode().getChildren());
    }

    /**
     * The description is set to the name only so that the field has one.
     */
    private static MetaModelField field(MetaModel model, String name, int order, IndexType type) {
        MetaModelField field = new MetaModelField();
        field.setMetaModel(model);
        field.setName(name);
        field.setDescription(name);
        field.setOrder(order);
        field.setIndexType(type);
        return field;
    }
}
