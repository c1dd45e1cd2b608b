/*
 * Unit tests of settings entities without a database: SystemProperty built by reflection from
 * @Property fields, the sync and async flags read from property maps, SQL table names of file
 * imports and the order of email imports.
 */
package com.dorsatec.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorsatec.data.fs.FileStore;
import com.dorsatec.data.imports.EmailImport;
import com.dorsatec.data.imports.FileImport;
import com.dorsatec.kernel.di.Property;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class SettingsTest {

    /**
     * Fixture whose fields property() reads by reflection; the section "Mail" comes from the
     * class-level annotation.
     */
    @Property(value = "mail", section = "Mail")
    static class MailSettings {
        @Property("mailSmtpHost")
        String host;
        @Property("mailPort")
        int port;
        @Property(value = "mailSsl", label = "Use SSL")
        boolean ssl;
        @Property(value = "mailPassword", secure = true, defaultValue = "s3cret")
        String password;
    }

    @Test
    public void systemPropertyIsMappedFromPropertyFields() throws Exception {
        SystemProperty host = property("host");
        assertEquals("mailSmtpHost", host.getName());
        assertEquals("Mail", host.getSection());
        // The label drops the leading "mail" of the name and splits the rest at the capital.
        assertEquals("Smtp Host", host.getLabel());
        assertEquals("string", host.getType());
        assertEquals("number", property("port").getType());
        SystemProperty ssl = property("ssl");
        assertEquals("boolean", ssl.getType());
        assertEquals("Use SSL", ssl.getLabel());
        SystemProperty password = property("password");
        assertEquals("password", password.getType());
        // A secure field is typed password and gives back its default value as plain text.
        assertEquals("s3cret", password.getValue());
        password.setType("string");
        // With the type changed to string, getValue no longer returns the plain default.
        assertNotEquals("s3cret", password.getValue());
    }

    @Test
    public void ruleRunsAsynchronouslyUnlessSyncIsTrue() {
        RuleApplication rule = new RuleApplication();
        assertTrue(rule.isAsync());
        rule.getProperties().put("sync", "TRUE");
        // Only lower-case "true" counts: "TRUE" leaves the rule asynchronous.
        assertTrue(rule.isAsync());
        rule.getProperties().put("sync", "true");
        assertFalse(rule.isAsync());
        rule.setNode("/finance");
        // A path rather than a node id resolves to no parent.
        assertNull(rule.getParent());
    }

    @Test
    public void fileStoreIsSyncUnlessAsyncIsTrue() {
        FileStore store = new FileStore();
        store.setProperties(Collections.singletonMap("async", "yes"));
        // "yes" does not count; only "true" turns async on.
        assertTrue(store.isSync());
        store.setProperties(Collections.singletonMap("async", "true"));
        assertFalse(store.isSync());
    }

    @Test
    public void fileImportTableNameIsUsableInSql() {
        // The name is lower-cased, its space and "!" become underscores and "sync_" goes in front.
        assertEquals("sync_invoices_2024_", new FileImport().name("Invoices 2024!").getTableName());
    }

    @Test
    public void emailImportsSortByRuleOrder() {
        EmailImport late = emailImport(5);
        EmailImport early = emailImport(2);
        EmailImport unordered = emailImport(null);
        List<EmailImport> imports = new ArrayList<>(Arrays.asList(late, early));
        Collections.sort(imports);
        assertEquals(Arrays.asList(early, late), imports);
        // A null rule order sorts before any set order, and compareTo answers exactly -1 and 1.
        assertEquals(-1, unordered.compareTo(early));
        assertEquals(1, early.compareTo(unordered));
    }

    private static SystemProperty property(String field) throws Exception {
        return new SystemProperty(MailSettings.class.getDeclaredField(field).getAnnotation(Property.class),
                MailSettings.class.getDeclaredField(field));
    }

    private static EmailImport emailImport(Integer ruleOrder) {
        EmailImport emailImport = new EmailImport();
        emailImport.setRuleOrder(ruleOrder);
        return emailImport;
    }
}
