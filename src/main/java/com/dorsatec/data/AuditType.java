/*
 * Names an audit category and picks its log level: critical types such as DELETE log at info, the
 * rest at debug. Callers can check isEnabled with a logger before building a message, then pass
 * the same logger to log.
 */
package com.dorsatec.data;

import org.slf4j.Logger;

/**
 * The various types of data audit.
 */
public class AuditType {

	public static AuditType CREATE = new AuditType("CREATE");
	public static AuditType UPDATE = new AuditType("UPDATE");
	public static AuditType DELETE = new AuditType("DELETE", true);

	private boolean critical;
	private String description;

	public AuditType(String description, boolean critical) {
		this.description = description;
		this.critical = critical;
	}

	public AuditType(String description) {
		this.description = description;
	}

	public boolean isEnabled(Logger log) {
		return (critical) ? log.isInfoEnabled() : log.isDebugEnabled();
	}

	public static AuditType critical(String s) {
		return new AuditType(s, true);
	}

	@Override
	public String toString() {
		return description;
	}

	public void log(Logger dataAudit, String msg, Object[] args) {
		if (critical) {
			dataAudit.info(msg, args);
		} else {
			dataAudit.debug(msg, args);
		}
	}
}
