/*
 * Checks the set of standard index names and how IndexType turns text into typed values.
 */
package com.dorsatec.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorsatec.data.node.IndexType;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class StandardIndexesTest {

    @Test
    public void customIndexesAreTheNamesThatAreNotStandard() {
        // Empty, blank and null names are dropped, and TITLE and nodePath match standard names
        // regardless of case.
        assertEquals(new HashSet<>(Arrays.asList("amount", "lockOwner")),
                StandardIndexes.getCustomIndexes(Arrays.asList("TITLE", "amount", "", " ", null, "nodePath", "lockOwner")));
    }

    @Test
    public void standardNamesAreMatchedIgnoringCase() {
        assertTrue(StandardIndexes.isEditable("Subject"));
        // createdDate is standard but not editable.
        assertFalse(StandardIndexes.isEditable("createdDate"));
        assertFalse(StandardIndexes.isEditable(null));
        assertTrue(StandardIndexes.isReserved("DOCID"));
        assertFalse(StandardIndexes.isReserved("title"));
        assertTrue(StandardIndexes.contains("CREATEDDATE"));
        assertTrue(StandardIndexes.contains("hasnotes"));
        assertFalse(StandardIndexes.contains("lockOwner"));
    }

    @Test
    public void coerceParsesNumbersAndBooleansAndLeavesTheRest() {
        // Numbers are truncated toward zero, so "12.7" gives 12 and "-3.9" gives -3, not -4; text
        // that does not parse comes back unchanged.
        assertEquals(12L, IndexType.NUMBER.coerce("12.7"));
        assertEquals(-3L, IndexType.NUMBER.coerce("-3.9"));
        assertEquals("twelve", IndexType.NUMBER.coerce("twelve"));
        assertEquals(true, IndexType.BOOLEAN.coerce("TRUE"));
        // Only "true", in any case, is true.
        assertEquals(false, IndexType.BOOLEAN.coerce("yes"));
        assertEquals(2.5, IndexType.DOUBLE.coerce("2.5"));
        assertEquals("x", IndexType.DOUBLE.coerce("x"));
        assertEquals("12", IndexType.TEXT.coerce("12"));
        // Dates stay as text.
        assertEquals("2024-01-01", IndexType.DATE.coerce("2024-01-01"));
    }
}
