/*
 * Saves entities through DatabaseTest and expects bean validation to refuse bad cron schedules,
 * markup in text, out-of-range ports and padding below one, each refusal surfacing as a
 * RollbackException caused by ConstraintViolationException.
 */
package com.dorsatec.data;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorsatec.DatabaseTest;
import com.dorsatec.data.imports.AccountType;
import com.dorsatec.data.imports.EmailAccount;

import javax.persistence.RollbackException;
import javax.validation.ConstraintViolationException;

import org.junit.Test;

public class ValidationTest extends DatabaseTest {

    @Test
    public void scheduleMustBeACronExpression() {
        Server server = server();
        ScheduledTask nightly = task(server, "0 0 2 * * ?");
        save(nightly);
        // The valid schedule gets an id, so the refusal below comes from the schedule alone.
        assertTrue(nightly.getScheduledTaskId() > 0);
        assertRefused(task(server, "every tuesday"));
    }

    @Test
    public void textWithMarkupIsRefused() {
        assertRefused(new EmailAccount().host("<b>x</b>").port(143).username("mail").checkInterval("0 0 * * * ?"));
    }

    @Test
    public void portAboveTheHighestTcpPortIsRefused() {
        EmailAccount highest = account(65535);
        save(highest);
        assertTrue(highest.getAccountId() > 0);
        // 65535 saves and 65536 is refused, so the limit is inclusive.
        assertRefused(account(65536));
    }

    @Test
    public void paddingBelowOneIsRefused() {
        AutoNumber autoNumber = new AutoNumber();
        autoNumber.setPadding(0);
        assertRefused(autoNumber);
    }

    private static EmailAccount account(int port) {
        return new EmailAccount().host("mail.example.test").port(port).username(unique("mail"))
                .accountType(AccountType.POP3).checkInterval("0 0 * * * ?");
    }

    private static ScheduledTask task(Server server, String schedule) {
        ScheduledTask task = new ScheduledTask();
        task.setServer(server);
        task.setTask("purge");
        task.setSchedule(schedule);
        return task;
    }

    private void assertRefused(Object entity) {
        try {
            save(entity);
            // fail throws AssertionError, which the catch does not take, so an entity that saves
            // fails the test.
            fail(entity + " was saved");
        } catch (RollbackException e) {
            assertTrue(e.getCause() instanceof ConstraintViolationException);
        }
    }
}
