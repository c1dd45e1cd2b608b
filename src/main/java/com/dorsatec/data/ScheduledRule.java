package com.dorsatec.data;

import com.dorsatec.data.security.Permission;
import com.dorsatec.data.security.Requires;
import com.dorsatec.kernel.db.PublishEvents;
import com.dorsatec.kernel.db.SafeText;
import com.dorsatec.kernel.db.ValidSchedule;
import com.dorsatec.utils.Identifiable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.CollectionOfElements;
import org.hibernate.annotations.MapKey;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

@Entity
@Table(name = "scheduled_rule")
@PublishEvents
@Audit
@Requires(Permission.ADMIN)
public class ScheduledRule implements Identifiable {

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private int scheduledRuleId;

	private String description;

	private String schedule;

	/**
	 * Paired with rule; the ruleName column stores the rule's name.
	 */
	private String query;

	@Column(name = "ruleName")
	private String rule;

	/**
	 * Stored as rows of scheduled_rule_property keyed by property name; values may be null.
	 */
	@CollectionOfElements
	@JoinTable(name = "scheduled_rule_property", joinColumns = @JoinColumn(name = "scheduledRuleId"))
	@MapKey(columns = @Column(name = "property", nullable = false))
	@Column(name = "value", nullable = true)
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	@NotFound(action = NotFoundAction.IGNORE)
	private Map<String, String> properties = new HashMap<String, String>();

	public int getScheduledRuleId() {
		return scheduledRuleId;
	}

	public void setScheduledRuleId(int scheduledRuleId) {
		this.scheduledRuleId = scheduledRuleId;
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

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getRule() {
		return rule;
	}

	/**
	 * Unlike RuleApplication.setRule, no previous rule is kept.
	 */
	public void setRule(String rule) {
		this.rule = rule;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	@Override
	public Serializable getId() {
		return getScheduledRuleId();
	}

	/**
	 * Only the generated id counts; all unsaved rules share id 0 and compare equal. hashCode uses
	 * the same id.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o instanceof ScheduledRule) == false) return false;

		ScheduledRule that = (ScheduledRule) o;

		if (scheduledRuleId != that.scheduledRuleId) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return scheduledRuleId;
	}

	/**
	 * Leaves out id and description, so two rules with the same query and rule print alike.
	 */
	@Override
	public String toString() {
		return "ScheduledRule[" + query + ":" + rule + "]";
	}
}
