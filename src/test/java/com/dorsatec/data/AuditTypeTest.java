/*
 * Checks the level an AuditType logs at by passing a proxy Logger that records each method name
 * called on it.
 */
package com.dorsatec.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.slf4j.Logger;

public class AuditTypeTest {

    private final List<String> calls = new ArrayList<>();

    /** A logger with info on and debug off that records the methods called on it. */
    private final Logger log = (Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(), new Class<?>[] { Logger.class },
            (proxy, method, args) -> {
                // Every call is recorded, so the first test also shows log does not ask
                // isInfoEnabled or isDebugEnabled first.
                calls.add(method.getName());
                return method.getName().equals("isInfoEnabled") ? Boolean.TRUE : method.getName().equals("isDebugEnabled") ? Boolean.FALSE : null;
            });

    @Test
    public void criticalTypesLogAtInfoAndTheRestAtDebug() {
        AuditType.DELETE.log(log, "deleted {}", new Object[] { "x" });
        // A type made at run time by critical logs at info, like DELETE.
        AuditType.critical("PURGE").log(log, "purged {}", new Object[] { "x" });
        AuditType.CREATE.log(log, "created {}", new Object[] { "x" });
        AuditType.UPDATE.log(log, "updated {}", new Object[] { "x" });
        assertEquals(Arrays.asList("info", "info", "debug", "debug"), calls);
    }

    @Test
    public void isEnabledAsksTheLevelThatLogWritesTo() {
        assertTrue(AuditType.DELETE.isEnabled(log));
        assertFalse(AuditType.UPDATE.isEnabled(log));
        // Each isEnabled asks exactly one level: DELETE info, UPDATE debug.
        assertEquals(Arrays.asList("isInfoEnabled", "isDebugEnabled"), calls);
    }
}
