package com.dorsatec.data;

import com.dorsatec.data.security.Permission;
import com.dorsatec.data.security.Requires;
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
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.NotEmpty;

@Entity
@Table(name = "scheduled_task")
@PublishEvents
@Audit
@Requires(Permission.ADMIN)
public class ScheduledTask implements Identifiable {

	private static final long serialVersionUID = -7309402682839867805L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private int scheduledTaskId;

	private String description;

	@NotEmpty
	private String schedule;

	protected Integer serverId;

	@NotNull
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "serverId", referencedColumnName = "serverId", updatable = false, insertable = false, nullable = false)
	protected Server server;

	private String task;

	private String data;

	public int getScheduledTaskId() {
		return scheduledTaskId;
	}

	public void setScheduledTaskId(int scheduledTaskId) {
		this.scheduledTaskId = scheduledTaskId;
	}

	@SafeText
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@ValidSchedule
	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	@NotEmpty
	public String getTask() {
		return task;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public String getData() {
		return data;
	}

	public void setData(String arguments) {
		this.data = arguments;
	}

	public Integer getServerId() {
		return serverId;
	}

	public void setServerId(Integer serverId) {
		this.serverId = serverId;
	}

	public Server getServer() {
		return server;
	}

	/** A null server sets the server id to 0 */
	public void setServer(Server server) {
		// Unlike setServerId, this never leaves serverId null.
		this.server = server;
		this.serverId = server == null ? 0 : server.getServerId();
	}

	@Override
	public Serializable getId() {
		return getScheduledTaskId();
	}

	@Override
	public String toString() {
		return "ScheduledTask[" + schedule + ":" + task + "]";
	}

	/**
	 * Only the generated id counts, matching hashCode; unsaved tasks all share id 0.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof ScheduledTask)) return false;

		ScheduledTask that = (ScheduledTask) o;

		return getScheduledTaskId() == that.getScheduledTaskId();

	}

	@Override
	public int hashCode() {
		return scheduledTaskId;
	}
}
