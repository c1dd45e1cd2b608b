/*
 * Persistent record in workflow_history that ties a workflow node id to a document id. It holds
 * start and end dates, a last trigger period and a lazily fetched DocumentAllocation joined on
 * allocationId. The id is generated on persistence and has no setter. setStartDate also fills
 * unixTimestamp, so the two stay in step only when the start date is set through it.
 */
package com.dorsatec.data;

import com.dorsatec.data.document.DocumentAllocation;
import com.dorsatec.utils.Identifiable;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Table(name = "workflow_history")
@Entity
public class WorkflowHistory implements Identifiable {

    /**
     * Stays 0 until the persistence provider assigns a generated value; getId returns it boxed as
     * an Integer.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private int workflowHistoryId;

    private String workflowNodeId;

    private Date startDate;

    private Date endDate;

    /**
     * Milliseconds since the epoch of startDate, copied by setStartDate; this field has no setter
     * of its own.
     */
    private long unixTimestamp;

    private long lastTriggerPeriod;

    private long docId;

    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "allocationId", referencedColumnName = "allocationId")
    private DocumentAllocation allocation;

    public int getWorkflowHistoryId() {
        return workflowHistoryId;
    }

    public String getWorkflowNodeId() {
        return workflowNodeId;
    }

    public void setWorkflowNodeId(String workflowNodeId) {
        this.workflowNodeId = workflowNodeId;
    }

    public long getUnixTimestamp() {
        return unixTimestamp;
    }

    public Date getStartDate() {
        return startDate;
    }

    public long getLastTriggerPeriod() {
        return lastTriggerPeriod;
    }

    public void setLastTriggerPeriod(long lastTriggerPeriod) {
        this.lastTriggerPeriod = lastTriggerPeriod;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
        // A null startDate throws NullPointerException here, because getTime is called on it.
        this.unixTimestamp = startDate.getTime();
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public long getDocId() {
        return docId;
    }

    public void setDocId(long docId) {
        this.docId = docId;
    }

    public DocumentAllocation getAllocation() {
        return allocation;
    }

    public void setAllocation(DocumentAllocation allocation) {
        this.allocation = allocation;
    }

    @Override
    public Serializable getId() {
        return getWorkflowHistoryId();
    }
}
