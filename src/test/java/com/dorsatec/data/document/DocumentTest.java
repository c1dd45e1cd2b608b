/*
 * Tests of Document and its allocations, audits and links; most run in memory, while
 * dataVersionRisesOncePerUpdateCycle and currentAllocationsGiveTheUsersAndGroups use the database
 * from DatabaseTest to store users, a group, a node and a document.
 */
package com.dorsatec.data.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorsatec.DatabaseTest;
import com.dorsatec.data.node.Node;
import com.dorsatec.data.party.Group;
import com.dorsatec.data.party.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class DocumentTest extends DatabaseTest {

    @Test
    public void primaryIndexFallsBackFromTitleToSubjectToFilename() {
        Document document = new Document();
        document.setFilename("scan.pdf");
        // With neither title nor subject the filename is used.
        assertEquals("scan.pdf", document.getPrimaryIndex());
        document.setTitle("");
        document.setSubject("Invoice");
        // An empty title counts as missing, so the subject is next; getName follows the same order
        // here.
        assertEquals("Invoice", document.getName());
        document.setTitle("Invoice 7");
        assertEquals("Invoice 7", document.getPrimaryIndex());
    }

    @Test
    public void filenameIsCleanedForFileSystems() {
        Document document = new Document();
        document.setFilename("a/b:c?.pdf");
        // Slash and question mark become underscores while the colon stays.
        assertEquals("a_b:c_.pdf", document.getFilename());
    }

    @Test
    public void documentUsersAreAppendedCommaSeparated() {
        Document document = new Document();
        document.appendToDocumentUser("ann");
        document.appendToDocumentUser("bob");
        // No comma before the first name.
        assertEquals("ann,bob", document.getDocumentUsers());
    }

    @Test
    public void dataVersionRisesOncePerUpdateCycle() {
        User user = user("versions");
        Node node = node(unique("versions"), null, user);
        save(node);
        Document document = document("Versioned", node, user, visibility());
        save(document);
        em.getTransaction().begin();
        document.incrementDataVersion();
        // Two increments in one transaction raise the version once, to 1.
        document.incrementDataVersion();
        em.getTransaction().commit();
        assertEquals(Long.valueOf(1), document.getDataVersion());
        em.getTransaction().begin();
        document.incrementDataVersion();
        em.getTransaction().commit();
        // A second transaction raises it to 2, read from the database.
        assertEquals(Long.valueOf(2), fresh().find(Document.class, document.getDocId()).getDataVersion());
    }

    @Test
    public void currentAllocationsGiveTheUsersAndGroups() {
        User ann = user("Ann");
        User bob = user("Bob");
        Group clerks = new Group();
        save(clerks);
        Document document = new Document();
        document.setAllocations(Arrays.asList(allocation(ann, null, true), allocation(bob, null, false),
                allocation(null, clerks, true)));
        // getUsers lists only current user allocations; past ones go to getPastUsersList and group
        // allocations to getGroups.
        assertEquals(Arrays.asList(ann), document.getUsers());
        assertEquals(Arrays.asList(bob), document.getPastUsersList());
        assertEquals(Arrays.asList(clerks), document.getGroups());
        assertTrue(document.isUser(ann));
        // isUser is false for a user whose allocation is not current.
        assertFalse(document.isUser(bob));
    }

    @Test
    public void allocationPartyIsTheUserBeforeTheGroup() {
        User ann = new User();
        Group clerks = new Group();
        // With both set the user wins; with neither the party is null.
        assertSame(ann, allocation(ann, clerks, true).getParty());
        assertSame(clerks, allocation(null, clerks, true).getParty());
        assertNull(allocation(null, null, true).getParty());
    }

    @Test
    public void auditsSortNewestFirst() {
        DocumentAudit old = audit(1000);
        DocumentAudit recent = audit(3000);
        DocumentAudit middle = audit(2000);
        List<DocumentAudit> audits = new ArrayList<>(Arrays.asList(old, recent, middle));
        Collections.sort(audits);
        // Audits sort by created date, latest first.
        assertEquals(Arrays.asList(recent, middle, old), audits);
    }

    @Test
    public void linksOfTwoTypesBetweenTheSameDocumentsAreBothKept() {
        // Same documents, different link type: the two links are unequal, so the link type is part
        // of their identity.
        assertEquals(2, new HashSet<>(Arrays.asList(link("related"), link("replaces"))).size());
    }

    private static DocumentLink link(String linkTypeId) {
        DocumentLink link = new DocumentLink();
        link.setFromDocId(1);
        link.setToDocId(2);
        link.setLinkTypeId(linkTypeId);
        return link;
    }

    private static DocumentAllocation allocation(User user, Group group, boolean current) {
        DocumentAllocation allocation = new DocumentAllocation();
        allocation.setUser(user);
        allocation.setGroup(group);
        allocation.setCurrent(current);
        return allocation;
    }

    private static DocumentAudit audit(long time) {
        DocumentAudit audit = new DocumentAudit();
        audit.setCreatedDate(new Date(time));
        return audit;
    }
}
