/*
 * Base class for tests that need a real database: the first @Before builds one
 * EntityManagerFactory for the whole JVM, each test then gets a new em registered with the Kernel
 * inside a DbManager, and @After undoes the registrations, rolls back any open transaction and
 * closes every EntityManager the test opened. Helpers save entities through em in one transaction
 * and build users, types, nodes and documents with names that do not repeat across runs.
 */
package com.dorsatec;

import com.dorsatec.data.Server;
import com.dorsatec.data.document.Document;
import com.dorsatec.data.document.DocumentStatus;
import com.dorsatec.data.document.DocumentVisibility;
import com.dorsatec.data.node.MetaModel;
import com.dorsatec.data.node.Node;
import com.dorsatec.data.node.NodeType;
import com.dorsatec.data.party.User;
import com.dorsatec.kernel.Kernel;
import com.dorsatec.kernel.db.DbManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the persistence unit once, as the library's users do, against the server the system
 * properties name, and registers a DbManager over a new EntityManager for each test.
 */
public abstract class DatabaseTest {

    /**
     * Static and never closed here, so later test classes reuse the same unit.
     */
    private static EntityManagerFactory factory;
    /**
     * Seeded with the clock so suffixes from unique differ from earlier runs; visibility draws on
     * it too.
     */
    private static long counter = System.currentTimeMillis();
    /**
     * Includes managers from fresh, so close covers them as well.
     */
    private final List<EntityManager> opened = new ArrayList<>();
    protected EntityManager em;

    @Before
    public void registerDbManager() {
        if (factory == null) {
            // System properties go in as overrides, which is how the -D settings choose the
            // server.
            factory = Persistence.createEntityManagerFactory(DbManager.PERSISTENCE_UNIT, System.getProperties());
        }
        em = factory.createEntityManager();
        opened.add(em);
        Kernel.register(DbManager.class, new DbManager(em));
    }

    @After
    public void close() {
        // Cleared first so no later test finds a manager that is about to be closed, or a user a
        // test registered.
        Kernel.register(DbManager.class, null);
        Kernel.register(User.class, null);
        for (EntityManager manager : opened) {
            // A test that failed mid-transaction, or a fresh manager, leaves one open; it is
            // rolled back, never committed.
            if (manager.getTransaction().isActive()) {
                manager.getTransaction().rollback();
            }
            manager.close();
        }
    }

    /**
     * A new EntityManager, so what it reads comes from the database, in a transaction, as
     * PostgreSQL reads large objects only in one.
     */
    protected EntityManager fresh() {
        EntityManager manager = factory.createEntityManager();
        opened.add(manager);
        // Left open for close to roll back.
        manager.getTransaction().begin();
        return manager;
    }

    /** Persists the entities in order in one transaction of em. */
    protected void save(Object... entities) {
        // If commit fails it throws RollbackException, which ValidationTest expects.
        em.getTransaction().begin();
        for (Object entity : entities) {
            em.persist(entity);
        }
        em.getTransaction().commit();
    }

    /** A name that no earlier run has used. */
    protected static String unique(String name) {
        return name + Long.toString(counter++, 36);
    }

    protected User user(String name) {
        User user = new User();
        user.setName(name);
        save(user);
        return user;
    }

    protected NodeType nodeType() {
        NodeType type = new NodeType(unique("type"));
        save(type);
        return type;
    }

    protected Server server() {
        Server server = new Server();
        save(server);
        return server;
    }

    protected DocumentVisibility visibility() {
        // Ids run from 0 to 999999 and share the counter with unique.
        DocumentVisibility visibility = new DocumentVisibility((int) (counter++ % 1000000));
        save(visibility);
        return visibility;
    }

    /** An unsaved node of a new type and metamodel under the parent, created by the user. */
    protected Node node(String name, Node parent, User user) {
        // Each node gets its own saved metamodel and node type.
        MetaModel model = new MetaModel();
        model.setName(unique("model"));
        save(model);
        Node node = new Node();
        node.setMetaModel(model);
        node.setName(name);
        node.setNodeType(nodeType());
        node.setParentNode(parent);
        node.setCreatedBy(user);
        node.setCreatedDate(new Date());
        return node;
    }

    /** An unsaved document in the node. */
    protected Document document(String title, Node node, User user, DocumentVisibility visibility) {
        Document document = new Document();
        document.setTitle(title);
        document.setFilename(title + ".pdf");
        document.setStatus(DocumentStatus.Filed);
        document.setNode(node);
        document.setVisibility(visibility);
        document.setCreatedBy(user);
        document.setCreatedDate(new Date());
        return document;
    }
}
