/*
 * Starts the library against a database and registers the DbManager, the GroupService and a
 * current User with the Kernel, because the library's services find them there. It then stores a
 * two-level folder tree, a document with a note, a list of values, a group and a permission, all
 * in one transaction. After the commit it prints what the entities and the GroupService report.
 * The DbManager must be registered before anything asks the Kernel for it. That is why the calls
 * to GroupService come only after the registrations at the top of main.
 */
package com.dorsatec;

import com.dorsatec.data.ListIndex;
import com.dorsatec.data.ListIndexValue;
import com.dorsatec.data.document.Document;
import com.dorsatec.data.document.DocumentNote;
import com.dorsatec.data.document.DocumentStatus;
import com.dorsatec.data.document.DocumentVisibility;
import com.dorsatec.data.node.IndexType;
import com.dorsatec.data.node.MetaModel;
import com.dorsatec.data.node.MetaModelField;
import com.dorsatec.data.node.Node;
import com.dorsatec.data.node.NodeType;
import com.dorsatec.data.party.Group;
import com.dorsatec.data.party.User;
import com.dorsatec.data.party.UserGroup;
import com.dorsatec.data.security.Permission;
import com.dorsatec.data.security.PermissionMapping;
import com.dorsatec.kernel.Kernel;
import com.dorsatec.kernel.db.DbManager;
import com.dorsatec.party.GroupService;
import com.dorsatec.party.GroupServiceImpl;

import java.util.Date;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * The library's example: it does the host program's part, starting the persistence unit against
 * the PostgreSQL server the settings name and registering the DbManager, a current User and the
 * GroupService with the Kernel, then stores a small folder tree and prints what the library
 * answers. Names that must be unique carry a suffix of this run, so it can run again and again.
 */
public class Example {

    public static void main(String[] args) {
        // The system properties are passed as overrides to the persistence unit, so connection
        // settings given with -D on the command line replace those in persistence.xml.
        EntityManagerFactory factory = Persistence.createEntityManagerFactory(DbManager.PERSISTENCE_UNIT, System.getProperties());
        EntityManager em = factory.createEntityManager();
        // One EntityManager backs the DbManager for the whole run. Both the persist calls below
        // and the queries of GroupServiceImpl go through it, so they see the same uncommitted
        // changes.
        Kernel.register(DbManager.class, new DbManager(em));
        Kernel.register(GroupService.class, new GroupServiceImpl());
        // The current time in base 36 gives a short suffix, for example "m1x3k9zq", that differs
        // on each run. Names that must be unique therefore do not clash when the example runs
        // again.
        String run = Long.toString(System.currentTimeMillis(), 36);
        em.getTransaction().begin();

        User user = new User();
        user.setName("Example User");
        em.persist(user);
        // The user is registered only after it has been persisted, so code that asks the Kernel
        // for the current User gets an entity that has an id.
        Kernel.register(User.class, user);
        // The type is found or created, so a second run reuses the row stored by the first instead
        // of inserting a duplicate key.
        NodeType folder = em.find(NodeType.class, "Folder");
        if (folder == null) {
            folder = new NodeType("Folder");
            em.persist(folder);
        }
        // Same find-or-create pattern, keyed by the id of the DEFAULT visibility.
        DocumentVisibility visibility = em.find(DocumentVisibility.class, DocumentVisibility.DEFAULT.getVisibilityId());
        if (visibility == null) {
            visibility = new DocumentVisibility(DocumentVisibility.DEFAULT.getVisibilityId());
            em.persist(visibility);
        }
        MetaModel model = new MetaModel();
        model.setName("Invoices " + run);
        em.persist(model);
        MetaModelField amount = new MetaModelField();
        amount.setMetaModel(model);
        amount.setName("Amount");
        amount.setDescription("Amount");
        amount.setIndexType(IndexType.NUMBER);
        em.persist(amount);
        // The root is built with a null parent. The child below names it as parent, so its full
        // path passes through "Example".
        Node root = node("Example", null, folder, model, user);
        em.persist(root);
        Node child = node("Invoices", root, folder, model, user);
        em.persist(child);

        Document document = new Document();
        document.setTitle("Invoice 1001");
        document.setFilename("invoice 1001?.pdf");
        document.setStatus(DocumentStatus.New);
        document.setNode(child);
        document.setVisibility(visibility);
        document.setCreatedBy(user);
        document.setCreatedDate(new Date());
        DocumentNote note = new DocumentNote();
        note.setNote("Paid on receipt");
        note.setDocument(document);
        note.setCreatedBy(user);
        note.setCreatedDate(new Date());
        // The note points at its document, and the document lists the note, so both sides of the
        // link agree in memory.
        document.getNotes().add(note);
        em.persist(document);

        ListIndex colours = new ListIndex("Colours " + run);
        colours.setCreatedBy(user);
        colours.setCreatedDate(new Date());
        em.persist(colours);
        // The values are added after the list has been persisted. They go into the same
        // transaction before the commit.
        for (String colour : new String[] { "Red", "Blue" }) {
            ListIndexValue value = new ListIndexValue(colour);
            value.setListIndex(colours);
            colours.getValues().add(value);
        }

        Group clerks = new Group();
        clerks.setName("Clerks");
        em.persist(clerks);
        // This user_group row is what makes the user a member of Clerks. Without it, getGroupIds
        // at the end would leave out the group's id.
        em.persist(new UserGroup(user, clerks));
        // The fluent calls fill in the party, the permission and the node. This grants WRITE on
        // the Invoices node to the group.
        PermissionMapping mapping = new PermissionMapping().party(clerks).permission(Permission.WRITE).on(child);
        mapping.setCreatedBy(user);
        mapping.setCreatedDate(new Date());
        em.persist(mapping);
        // The commit comes before the printing, so the stored rows and generated ids are final
        // when the library is asked about them.
        em.getTransaction().commit();

        System.out.println("Full path of the child: " + child.getFullPath());
        System.out.println("Primary index of the document: " + document.getPrimaryIndex() + " (" + document.getFilename() + ")");
        System.out.println("List values: " + colours.getValues());
        System.out.println("Permissions for a node: " + Permission.listFor(child));
        System.out.println("Mapping: " + mapping);
        // Runs a query through the registered DbManager. The user belongs to Clerks, so the
        // group's id is among those printed.
        System.out.println("Group ids of " + user.getName() + ": " + Kernel.get(GroupService.class).getGroupIds(user));
        // The EntityManager is closed before the factory that created it.
        em.close();
        factory.close();
    }

    /**
     * Fills in a node's name, parent, type, model, creator and creation date, but does not persist
     * it. The caller persists it, and main persists the parent before the child.
     */
    private static Node node(String name, Node parent, NodeType type, MetaModel model, User user) {
        Node node = new Node();
        node.setName(name);
        node.setParentNode(parent);
        node.setNodeType(type);
        node.setMetaModel(model);
        node.setCreatedBy(user);
        node.setCreatedDate(new Date());
        return node;
    }
}
