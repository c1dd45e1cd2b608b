/*
 * Checks small utility helpers: readable names in both directions, pairwise equality and hashing
 * over argument lists, encrypt and decrypt, and order-keeping dedupe.
 */
package com.dorsatec.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dorsatec.data.EntityUtils;
import com.dorsatec.data.NotificationType;
import com.dorsatec.data.security.Permission;

import java.util.Arrays;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void readableNamesBothWays() {
        // Underscores become spaces, and each word is capitalised with the rest in lower case.
        assertEquals("Current Users", NotificationType.CURRENT_USERS.toString());
        // A camelCase name is split at each capital, and its first letter is raised.
        assertEquals("Smtp Host", EntityUtils.toReadableString("smtpHost"));
        // The reverse direction joins the words with underscores in upper case.
        assertEquals("CURRENT_USERS", EntityUtils.fromReadableString("Current Users"));
        for (Permission permission : Permission.values()) {
            // parse must undo toString for every constant.
            assertEquals(permission, Permission.parse(permission.toString()));
        }
    }

    @Test
    public void equalityComparesArgumentsInPairs() {
        // Arguments are compared in pairs (a,a), (null,null) and (1,1), and two nulls count as
        // equal.
        assertTrue(EntityUtils.equals("a", "a", null, null, 1, 1));
        // The second pair, b and c, differs, so the whole call is false.
        assertFalse(EntityUtils.equals("a", "a", "b", "c"));
        assertFalse(EntityUtils.equals(null, "a"));
        assertEquals(EntityUtils.hashCode("a", 1), EntityUtils.hashCode("a", 1));
    }

    @Test
    public void decryptReversesEncrypt() {
        String encrypted = Utils.encrypt("s3cret");
        assertNotEquals("s3cret", encrypted);
        // Encrypting the same text twice gives different results, yet each decrypts back.
        assertNotEquals(encrypted, Utils.encrypt("s3cret"));
        assertEquals("s3cret", Utils.decrypt(encrypted));
        assertEquals("", Utils.decrypt(""));
    }

    @Test
    public void dedupeDropsRepeatsAndKeepsOrder() {
        // The first occurrence of each value is kept: b, a, b, c, a becomes b, a, c.
        assertEquals(Arrays.asList("b", "a", "c"), CollectionUtils.dedupe(Arrays.asList("b", "a", "b", "c", "a")));
    }
}
