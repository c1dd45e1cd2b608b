/*
 * Maps a report row. Only its generated id is mapped, and getId exposes it as the Identifiable id.
 */
package com.dorsatec.data;

import com.dorsatec.utils.Identifiable;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A report, which report schedules run and the VIEW_REPORT permission applies to.
 */
@Entity
@Table(name = "report")
public class Report implements Identifiable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id is 0 until the persistence provider assigns one when the report is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private int reportId;

	public int getReportId() {
		return reportId;
	}

	@Override
	public Serializable getId() {
		return getReportId();
	}
}
