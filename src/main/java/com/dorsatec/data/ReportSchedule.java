package com.dorsatec.data;

import com.dorsatec.data.node.Node;
import com.dorsatec.data.security.Permission;
import com.dorsatec.data.security.Requires;
import com.dorsatec.kernel.db.Name;
import com.dorsatec.kernel.db.PublishEvents;
import com.dorsatec.kernel.db.SafeText;
import com.dorsatec.kernel.db.ValidSchedule;
import com.dorsatec.utils.Identifiable;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Table(name = "report_schedule")
@Entity
@PublishEvents
@Audit
@Requires(Permission.ADMIN)
public class ReportSchedule implements Serializable, Identifiable {

	private static final long serialVersionUID = 2967870915047195676L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private int reportScheduleId;

	private String name;

	/**
	 * Unlike node, this join column is written from the relation itself.
	 */
	@OneToOne
	@JoinColumn(name = "reportId", referencedColumnName = "reportId")
	private Report report;

	private String schedule;

	private String parties;

	/**
	 * Read-only view of nodeId; set the node through setNode or setNodeId.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "nodeId", referencedColumnName = "nodeId", insertable = false, updatable = false)
	private Node node;

	private Integer nodeId;

	public int getReportScheduleId() {
		return reportScheduleId;
	}

	@Name
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@ValidSchedule
	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	@SafeText
	public String getParties() {
		return parties;
	}

	public void setParties(String parties) {
		this.parties = parties;
	}

	public Report getReport() {
		return report;
	}

	public void setReport(Report report) {
		this.report = report;
	}

	public Node getNode() {
		return node;
	}

	public void setNode(Node node) {
		this.node = node;
		// A null node clears nodeId to null, detaching the schedule from any node.
		this.nodeId = node == null ? null : node.getNodeId();
	}

	public Integer getNodeId() {
		return nodeId;
	}

	public void setNodeId(Integer id) {
		this.nodeId = id;
	}

	/**
	 * Only the generated id counts; all unsaved schedules share id 0 and compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o instanceof ReportSchedule) == false) return false;

		ReportSchedule that = (ReportSchedule) o;

		if (reportScheduleId != that.reportScheduleId) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return reportScheduleId;
	}

	@Override
	public String toString() {
		// Shows name before id, e.g. a schedule named Daily with id 4 prints
		// ReportSchedule[Daily:4].
		return "ReportSchedule[" + name + ":" + reportScheduleId + "]";
	}

	@Override
	public Serializable getId() {
		return getReportScheduleId();
	}
}
