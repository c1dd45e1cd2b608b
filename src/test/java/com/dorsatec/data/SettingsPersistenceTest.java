/*
 * Saves one of each settings entity, wired to a shared user, node, server, queue, report and
 * allocated document, then reads each back through a new EntityManager to check that fields,
 * references and derived values survive the database.
 */
package com.dorsatec.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorsatec.DatabaseTest;
import com.dorsatec.data.document.Document;
import com.dorsatec.data.document.DocumentAllocation;
import com.dorsatec.data.fs.FileStore;
import com.dorsatec.data.node.Node;
import com.dorsatec.data.party.QueueConfig;
import com.dorsatec.data.party.User;

import java.util.Collections;
import java.util.Date;

import javax.persistence.EntityManager;

import org.junit.Test;

public class SettingsPersistenceTest extends DatabaseTest {

    @Test
    public void settingsLoadBack() {
        User user = user("admin");
        Node node = node(unique("settings"), null, user);
        Report report = new Report();
        QueueConfig queue = new QueueConfig();
        // These are saved first, so entities built below refer to rows that already have ids; the
        // rule application needs the node id at once.
        save(node, report, queue);
        Server server = server();
        SystemProperty property = new SystemProperty();
        // unique keeps the name, the key used by find below, apart from earlier runs.
        property.setName(unique("mail.host"));
        property.setValue("localhost");
        AutoNumber autoNumber = new AutoNumber();
        autoNumber.setPrefix("INV");
        autoNumber.setPadding(6);
        FileStore store = new FileStore();
        store.setServer(server);
        // The properties map is stored; isSync reads false back because async is "true".
        store.setProperties(Collections.singletonMap("async", "true"));
        ScheduledTask task = new ScheduledTask();
        task.setSchedule("0 0 2 * * ?");
        task.setTask("purge");
        task.setServer(server);
        ScheduledRule rule = new ScheduledRule();
        rule.setSchedule("0 0 3 * * ?");
        rule.setRule("archive");
        ReportSchedule schedule = new ReportSchedule();
        schedule.setReport(report);
        schedule.setNode(node);
        RuleApplication application = new RuleApplication();
        // The node is given as text, its id as a string; getParent later resolves it to the node.
        application.setNode("" + node.getNodeId());
        application.getProperties().put("sync", "true");
        IndexPartitionConfig partition = new IndexPartitionConfig();
        partition.setServer(server);
        partition.setNode(node);
        QueueHistoryAggregate aggregate = new QueueHistoryAggregate();
        aggregate.setQueue(queue);
        aggregate.setUser(user);
        aggregate.setTakenCount(10);
        // Skipped is derived: 10 taken minus 7 completed gives the 3 checked below.
        aggregate.setCompletedCount(7);
        // No user is set, so its user id loads as null.
        QueueHistoryAggregate unassigned = new QueueHistoryAggregate();
        unassigned.setQueue(queue);
        Document allocated = document("Allocated", node, user, visibility());
        // Saved on its own so the allocation points at a stored document.
        save(allocated);
        DocumentAllocation allocation = new DocumentAllocation();
        allocation.setDocument(allocated);
        allocation.setCreatedBy(user);
        allocation.setCreatedDate(new Date());
        WorkflowHistory history = new WorkflowHistory();
        history.setAllocation(allocation);
        // 1000 ms after the epoch; getUnixTimestamp gives back 1000, the same millisecond count.
        history.setStartDate(new Date(1000));
        // The allocation comes before the history that refers to it.
        save(property, autoNumber, store, task, rule, schedule, application, partition, aggregate, unassigned, allocation, history);

        // A new manager, so each find reads from the database rather than em's cache.
        EntityManager read = fresh();
        assertEquals("localhost", read.find(SystemProperty.class, property.getName()).getValue());
        assertEquals(6, read.find(AutoNumber.class, autoNumber.getAutoNumberId()).getPadding());
        assertEquals(false, read.find(FileStore.class, store.getFileStoreId()).isSync());
        assertEquals(server.getServerId(), (int) read.find(ScheduledTask.class, task.getScheduledTaskId()).getServerId());
        assertEquals("archive", read.find(ScheduledRule.class, rule.getScheduledRuleId()).getRule());
        assertEquals(report.getReportId(), read.find(ReportSchedule.class, schedule.getReportScheduleId()).getReport().getReportId());
        RuleApplication loadedApplication = read.find(RuleApplication.class, application.getRuleApplicationId());
        assertEquals(false, loadedApplication.isAsync());
        assertEquals(node, loadedApplication.getParent());
        assertEquals(node, read.find(IndexPartitionConfig.class, partition.getConfigId()).getNode());
        QueueHistoryAggregate loadedAggregate = read.find(QueueHistoryAggregate.class, aggregate.getQueueHistoryAggregateId());
        assertEquals(3, loadedAggregate.getSkippedCount());
        assertEquals(queue.getQueueId(), loadedAggregate.getQueue().getQueueId());
        assertNull(read.find(QueueHistoryAggregate.class, unassigned.getQueueHistoryAggregateId()).getUserId());
        WorkflowHistory loadedHistory = read.find(WorkflowHistory.class, history.getWorkflowHistoryId());
        assertEquals(1000, loadedHistory.getUnixTimestamp());
        assertEquals(allocation.getAllocationId(), loadedHistory.getAllocation().getAllocationId());
    }
}
