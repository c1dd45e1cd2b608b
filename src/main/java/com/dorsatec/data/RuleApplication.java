package com.dorsatec.data;

import com.dorsatec.data.node.Node;
import com.dorsatec.data.security.Permission;
import com.dorsatec.data.security.Requires;
import com.dorsatec.kernel.Kernel;
import com.dorsatec.kernel.db.DbManager;
import com.dorsatec.kernel.db.PublishEvents;
import com.dorsatec.kernel.marshal.Exclude;
import com.dorsatec.utils.Identifiable;
import com.dorsatec.utils.Utils;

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
import javax.persistence.Transient;
import javax.persistence.Version;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.CollectionOfElements;
import org.hibernate.annotations.MapKey;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

/**
 * RuleApplications attach a named rule to a node.
 * 
 * Additionally you can provide properties to configure the rule.
 */
@Entity
@Table(name = "rule_application")
@PublishEvents
@Audit
@Requires(Permission.NODE_ADMIN)
public class RuleApplication implements Identifiable, SecurableParent, Securable {
	private static final long serialVersionUID = -7813217824367661654L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private int ruleApplicationId;

	// Usually a node id stored as text
	private String node;

	/**
	 * Transient and not persisted: the node from before the latest setNode call.
	 */
	@Transient
	private transient String oldNode;

	private String events;

	/**
	 * Null in the column counts as enabled, as isDisable maps null to false.
	 */
	@Column(name = "disabled")
	private Boolean disable = null;

	/**
	 * JPA optimistic lock: bumped on each update, so a stale concurrent update fails instead of
	 * overwriting.
	 */
	@Version
	@Exclude
	private Integer version = 0;

	@Column(name = "ruleName")
	private String rule;

	@Transient
	private transient String oldRule;

	/**
	 * Stored as rows of rule_application_property keyed by property name; values may be null.
	 */
	@CollectionOfElements
	@JoinTable(name = "rule_application_property", joinColumns = @JoinColumn(name = "ruleApplicationId"))
	@MapKey(columns = @Column(name = "property", nullable = false))
	@Column(name = "value", nullable = true)
	@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
	@NotFound(action = NotFoundAction.IGNORE)
	private Map<String, String> properties = new HashMap<String, String>();

	public int getRuleApplicationId() {
		return ruleApplicationId;
	}

	public void setRuleApplicationId(int ruleApplicationId) {
		this.ruleApplicationId = ruleApplicationId;
	}

	public String getNode() {
		return node;
	}

	public void setNode(String node) {
		this.oldNode = this.node;
		this.node = node;
	}

	public String getOldNode() {
		return oldNode;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.oldRule = this.rule;
		this.rule = rule;
	}

	public String getOldRule() {
		return oldRule;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	public String getEvents() {
		return events;
	}

	public void setEvents(String events) {
		this.events = events;
	}

	@Override
	public Serializable getId() {
		return ruleApplicationId;
	}

	public boolean isDisable() {
		return disable == null ? false : disable;
	}

	public void setDisable(Boolean disable) {
		this.disable = disable;
	}

	@Override
	public String toString() {
		// Reading the properties collection can throw when it is not loaded, so fall back to id
		// and rule only.
		try {
			return "RuleApplication[" + ruleApplicationId + ":" + node + ":" + rule + ":" + getProperties() + "]";
		} catch (Exception e) {
			return "RuleApplication[" + ruleApplicationId + ":" + rule + "]";
		}
	}

	/**
	 * Is set by default, can only be turned off by a "sync" property of "true".
	 * 
	 * @return true if this rule runs asynchronously
	 */
	public boolean isAsync() {
		// Async unless "sync" is exactly "true": "TRUE", "yes" or an absent key all stay async.
		return !getProperties().containsKey("sync") || !"true".equals(getProperties().get("sync"));
	}

	@Override
	public Securable getParent() {
		// Only numeric node text is looked up, e.g. "42" finds Node 42; any other text has no
		// parent.
		if (Utils.isInteger(node)) {
			return Kernel.get(DbManager.class).find(Node.class, Integer.valueOf(node));
		} else {
			// node is not an id, so there is no parent to look up
			return null;
		}
	}

	@Override
	public String getName() {
		// The id as text, e.g. 7 gives "7"; getType always gives "rule".
		return getId() + "";
	}

	@Override
	public String getType() {
		return "rule";
	}
}
