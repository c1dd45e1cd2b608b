/*
 * Builds a document with a note, an audit, an allocation, a link to a second document, a file path
 * and an index row, then reads it back through a new EntityManager and checks every association.
 */
package com.dorsatec.data.document;

import static org.junit.Assert.assertEquals;

import com.dorsatec.DatabaseTest;
import com.dorsatec.data.fs.FilePath;
import com.dorsatec.data.node.Node;
import com.dorsatec.data.party.User;

import java.util.Date;

import org.junit.Test;

public class DocumentPersistenceTest extends DatabaseTest {

    @Test
    public void documentWithNoteAuditAllocationLinkIndexesAndFileLoadsBack() {
        User user = user("documents");
        Node node = node(unique("docs"), null, user);
        DocumentVisibility visibility = visibility();
        DocumentAuditType type = new DocumentAuditType(unique("audit"), "Imported");
        LinkType linkType = new LinkType();
        linkType.setLinkTypeId(unique("link"));
        // Node, audit type and link type are stored before the documents that refer to them.
        save(node, type, linkType);
        Document document = document("Invoice", node, user, visibility);
        Document other = document("Receipt", node, user, visibility);
        DocumentNote note = new DocumentNote();
        note.setNote("Paid in Zürich");
        note.setDocument(document);
        note.setCreatedBy(user);
        note.setCreatedDate(new Date());
        // Note and audit are not passed to save; they are stored with the document through its
        // lists.
        document.getNotes().add(note);
        DocumentAudit audit = new DocumentAudit();
        audit.setAuditType(type);
        audit.setDocument(document);
        audit.setCreatedBy(user);
        audit.setCreatedDate(new Date());
        document.getAudits().add(audit);
        save(document, other);

        DocumentAllocation allocation = new DocumentAllocation();
        allocation.setDocument(document);
        allocation.setUser(user);
        allocation.setCurrent(true);
        allocation.setCreatedBy(user);
        allocation.setCreatedDate(new Date());
        DocumentLink link = new DocumentLink();
        // Uses the ids the documents got in the save above.
        link.setFromDocId(document.getDocId());
        link.setToDocId(other.getDocId());
        link.setLinkType(linkType);
        FilePath file = new FilePath();
        file.setDocId(document.getDocId());
        file.setPath("/store/invoice.pdf");
        save(allocation, link, file);
        em.getTransaction().begin();
        // Index rows have no entity here and are written by native SQL; getIndexes reads them back
        // as a name-to-value map.
        em.createNativeQuery("insert into document_index (docId, name, value) values (?, ?, ?)")
                .setParameter(1, document.getDocId()).setParameter(2, "amount").setParameter(3, "120").executeUpdate();
        em.getTransaction().commit();

        // A new manager, so each collection loads from the database.
        Document loaded = fresh().find(Document.class, document.getDocId());
        assertEquals(node.getName(), loaded.getNode().getName());
        assertEquals(visibility, loaded.getVisibility());
        // The note comes back transliterated to ASCII.
        assertEquals("Paid in Zurich", loaded.getNotes().get(0).getNote());
        assertEquals("Imported", loaded.getAudits().get(0).getAuditType().getDescription());
        assertEquals(user, loaded.getAllocations().get(0).getUser());
        // The link resolves its target document, not just its id.
        assertEquals("Receipt", loaded.getFromLinks().get(0).getToDoc().getTitle());
        assertEquals(linkType.getLinkTypeId(), loaded.getFromLinks().get(0).getLinkType().getLinkTypeId());
        assertEquals("120", loaded.getIndexes().get("amount"));
        assertEquals("/store/invoice.pdf", loaded.getFiles().get(0).getPath());
    }
}
