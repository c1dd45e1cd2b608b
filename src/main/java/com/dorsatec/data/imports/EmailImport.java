/*
 * Configures one email import rule: a uniquely named entry tied to an EmailAccount, with
 * attachment and duplicate policies, attachment filters, and per-field index and rule maps stored
 * as rows of two join tables. It extends ImportSetting, which supplies the id, enabled flag,
 * server, node, run-as user, visibility and handler class. Imports sort by ruleOrder through
 * compareTo. The chainable methods set fields and return this, so a rule can be built in one
 * expression.
 */
package com.dorsatec.data.imports;

import com.dorsatec.data.Audit;
import com.dorsatec.data.Server;
import com.dorsatec.data.document.DocumentVisibility;
import com.dorsatec.data.node.Node;
import com.dorsatec.data.party.User;
import com.dorsatec.data.security.Permission;
import com.dorsatec.data.security.Requires;
import com.dorsatec.kernel.db.Name;
import com.dorsatec.kernel.db.PublishEvents;
import com.dorsatec.kernel.db.dao.Order;
import com.dorsatec.utils.Identifiable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.CollectionOfElements;
import org.hibernate.annotations.MapKey;
import org.hibernate.validator.constraints.Range;

@Entity
@Table(name = "email_import")
@PublishEvents
@Order
@Audit
@Requires(Permission.IMPORT_ADMIN)
public class EmailImport extends ImportSetting implements Comparable<EmailImport>, Identifiable {

	private static final long serialVersionUID = -3401275943022616703L;

	/**
	 * Unique across all imports, and setName trims it, so " Inbox " and "Inbox" collide.
	 */
	@Column(unique = true, nullable = false)
	private String name;

	@ManyToOne
	@JoinColumn(name = "accountId", referencedColumnName = "accountId", nullable = false)
	private EmailAccount account;

	@Enumerated(EnumType.STRING)
	private AttachmentPolicy attachmentPolicy;

	/**
	 * Defaults to NEW and is stored by constant name, so renaming a DuplicatePolicy constant
	 * affects existing rows.
	 */
	@Enumerated(EnumType.STRING)
	@NotNull
	private DuplicatePolicy duplicatePolicy = DuplicatePolicy.NEW;

	/**
	 * Keys are stored in a field column of at most 40 characters, one row per entry under the
	 * import's id.
	 */
	@CollectionOfElements
	@JoinTable(name = "email_import_indexes", joinColumns = @JoinColumn(name = "importId"))
	@MapKey(columns = @Column(name = "field", length = 40, nullable = false))
	@Column(name = "index_name", nullable = true, insertable = false)
	private Map<String, String> indexMap = new HashMap<String, String>();

	/**
	 * Same layout as indexMap, in its own join table.
	 */
	@CollectionOfElements
	@JoinTable(name = "email_import_rules", joinColumns = @JoinColumn(name = "importId"))
	@MapKey(columns = @Column(name = "field", length = 40, nullable = false))
	@Column(name = "value", nullable = true, insertable = false)
	private Map<String, String> ruleMap = new HashMap<String, String>();

	/**
	 * Defaults to 1 and is limited to 0 through 100 by the range check on its getter; compareTo
	 * sorts by it.
	 */
	private Integer ruleOrder = 1;

	@Column(name="ignoreRule")
	private boolean ignore;
	
	private String attachmentInclusionFilter;

	private String attachmentExclusionFilter;

	@NotNull
	public EmailAccount getAccount() {
		return account;
	}

	public void setAccount(EmailAccount account) {
		this.account = account;
	}

	@Range(min = 0, max = 100)
	public Integer getRuleOrder() {
		return ruleOrder;
	}

	public void setRuleOrder(Integer ruleOrder) {
		this.ruleOrder = ruleOrder;
	}

	public boolean isIgnore() {
		return ignore;
	}

	public void setIgnore(boolean ignore) {
		this.ignore = ignore;
	}

	@NotNull
	public AttachmentPolicy getAttachmentPolicy() {
		return attachmentPolicy;
	}

	public void setAttachmentPolicy(AttachmentPolicy attachmentPolicy) {
		this.attachmentPolicy = attachmentPolicy;
	}

	public DuplicatePolicy getDuplicatePolicy() {
		return duplicatePolicy;
	}

	public void setDuplicatePolicy(DuplicatePolicy duplicatePolicy) {
		this.duplicatePolicy = duplicatePolicy;
	}

	public Map<String, String> getIndexMap() {
		return indexMap;
	}

	public void setIndexMap(Map<String, String> indexMap) {
		this.indexMap = indexMap;
	}

	public Map<String, String> getRuleMap() {
		return ruleMap;
	}

	public void setRuleMap(Map<String, String> ruleMap) {
		this.ruleMap = ruleMap;
	}

	public String getAttachmentInclusionFilter() {
		return attachmentInclusionFilter;
	}

	public void setAttachmentInclusionFilter(String attachmentInclusionFilter) {
		this.attachmentInclusionFilter = attachmentInclusionFilter;
	}

	public String getAttachmentExclusionFilter() {
		return attachmentExclusionFilter;
	}

	public void setAttachmentExclusionFilter(String attachmentExclusionFilter) {
		this.attachmentExclusionFilter = attachmentExclusionFilter;
	}

	/**
	 * Ascending by ruleOrder, so 2 sorts before 5 and equal orders give 0. A null order sorts
	 * first, and two null orders give 0.
	 */
	@Override
	public int compareTo(EmailImport o) {
		if (this.getRuleOrder() == null) {
			return o.getRuleOrder() == null ? 0 : -1;
		}
		if (o.getRuleOrder() == null) {
			return 1;
		}
		return this.getRuleOrder().compareTo(o.getRuleOrder());
	}

	@Override
	public Serializable getId() {
		// importId is inherited from ImportSetting.
		return importId;
	}

	@Override
	@Name
	public String getName() {
		return this.name;
	}

	@Override
	public String getAuditDescription() {
		// Returns the same fixed label for every import, whatever its name.
		return "Email Import";
	}

	
	public void setName(String name) {
		// Trims surrounding whitespace, so "  Sales  " becomes "Sales", and null stays null rather
		// than failing.
		this.name = (name == null) ? null : name.trim();
	}

	@Override
	public String toString() {
		return "EmailImport[" + this.name + "]";
	}


	public EmailImport attachmentPolicy(AttachmentPolicy attachmentPolicy) {
		this.attachmentPolicy = attachmentPolicy;
		return this;
	}

	public EmailImport attachmentInclusionFilter(String attachmentInclusionFilter) {
		this.attachmentInclusionFilter = attachmentInclusionFilter;
		return this;
	}

	public EmailImport attachmentExclusionFilter(String attachmentExclusionFilter) {
		this.attachmentExclusionFilter = attachmentExclusionFilter;
		return this;
	}

	public EmailImport enabled(boolean enabled){
		// Writes the inherited enabled field directly rather than through a setter.
		this.enabled = enabled;
		return this;
	}
	public EmailImport runAs(User runAs) {
		this.setRunAs(runAs);
		return this;
	}

	public EmailImport node(Node node) {
		this.setNode(node);
		return this;
	}

	public EmailImport server(Server server) {
		// Goes through setServer, unlike serverId below, which writes the inherited id field
		// alone.
		this.setServer(server);
		return this;
	}
	public EmailImport serverId(Integer serverId) {
		// Sets only the id field and leaves any server reference untouched.
		this.serverId = serverId;
		return this;
	}
	public EmailImport visibility(DocumentVisibility visibility) {
		this.setVisibility(visibility);
		return this;
	}

	public EmailImport inputHandlerClass(String inputHandlerClass) {
		this.inputHandlerClass = inputHandlerClass;
		return this;
	}
}
