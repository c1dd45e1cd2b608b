/*
 * Saves a list with three values, one added under a parent, and reads it back through a new
 * EntityManager to check the load order and the parent link.
 */
package com.dorsatec.data;

import static org.junit.Assert.assertEquals;

import com.dorsatec.DatabaseTest;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ListIndexPersistenceTest extends DatabaseTest {

    @Test
    public void valuesSavedThroughTheCascadeLoadBackInDescriptionOrder() {
        ListIndex list = new ListIndex(unique("colours"));
        list.setCreatedDate(new java.util.Date());
        save(list);
        // Values added to the managed list inside a transaction are persisted at commit through
        // the cascade, not through save.
        em.getTransaction().begin();
        list.getValues().add(value(list, "R", "Red"));
        list.getValues().add(value(list, "B", "Blue"));
        em.getTransaction().commit();
        ListIndexValue navy = value(list, "N", "Navy");
        // The parent is the stored instance found by list id and code.
        navy.setParent(em.createQuery("select v from ListIndexValue v where v.listIndexId = :list and v.value = 'B'",
                ListIndexValue.class).setParameter("list", list.getListIndexId()).getSingleResult());
        save(navy);

        List<ListIndexValue> values = fresh().find(ListIndex.class, list.getListIndexId()).getValues();
        // Stored as Red, Blue, Navy but loaded sorted by description.
        assertEquals(Arrays.asList("Blue", "Navy", "Red"), Arrays.asList(values.get(0).getDescription(),
                values.get(1).getDescription(), values.get(2).getDescription()));
        assertEquals("B", values.get(1).getParent().getValue());
    }

    private static ListIndexValue value(ListIndex list, String value, String description) {
        ListIndexValue liv = new ListIndexValue(value);
        liv.setDescription(description);
        liv.setListIndex(list);
        return liv;
    }
}
