/*
 * JPA entity for a form: a unique trimmed name, a required template document, an optional script
 * and image document, an owner node, an optional auto number and a form type. Each relation is
 * mapped twice, once as a writable id field and once as a read-only lazy association on the same
 * column, so only the id field is stored. The object setters keep both in step by copying the
 * related id; the id setters change only the column, leaving a loaded association stale until
 * reloaded. Equality, hashing and getId use formId.
 */
package com.dorsatec.data;

import com.dorsatec.data.document.Document;
import com.dorsatec.data.node.Node;
import com.dorsatec.data.security.Permission;
import com.dorsatec.data.security.Requires;
import com.dorsatec.kernel.db.Name;
import com.dorsatec.kernel.db.PublishEvents;
import com.dorsatec.kernel.db.dao.Order;
import com.dorsatec.kernel.marshal.Exclude;
import com.dorsatec.kernel.marshal.Inline;
import com.dorsatec.utils.Identifiable;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Table(name = "form")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE)
@Order
@Audit
@PublishEvents
@Requires( { Permission.READ, Permission.ADMIN })
public class Form implements Serializable, Identifiable, Securable {

	private static final long serialVersionUID = -1124311084597293580L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private int formId;
	// The name is limited to NAME_LENGTH (40) characters and must be unique across all forms.
	@Column(nullable = false, length = EntityUtils.NAME_LENGTH, unique = true)
	@Inline
	private String name;
	@Column(nullable = false)
	private Long templateId;
	// insertable and updatable are false, so this association never writes templateId; only the
	// templateId field is persisted.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "templateId", referencedColumnName = "docId", nullable = false, insertable = false,
	        updatable = false)
	@Exclude
	private Document template;
	private Long scriptId;
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "scriptId", referencedColumnName = "docId", nullable = true, insertable = false,
	        updatable = false)
	@Exclude
	private Document script;
	private Long imageId;
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "imageId", referencedColumnName = "docId", nullable = true, insertable = false,
	        updatable = false)
	@Exclude
	private Document image;
	private Integer nodeId;
	// owner node
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "nodeId", referencedColumnName = "nodeId", insertable = false, updatable = false)
	private Node node;
	private Integer autoNumberId;
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "autoNumberId", referencedColumnName = "autoNumberId", insertable = false, updatable = false)
	private AutoNumber autoNumber;
	// Stored as the constant's name, such as "JS2", so renaming a FormType constant breaks
	// existing rows while reordering the constants does not.
	@Enumerated(EnumType.STRING)
	private FormType formType;

	public Document getTemplate() {
		return template;
	}

	// Requires a non-null template, whose docId becomes templateId; the template column is not
	// nullable.
	public void setTemplate(Document template) {
		this.template = template;
		this.templateId = template.getDocId();
	}

	@NotNull
	public Long getTemplateId() {
		return templateId;
	}

	public void setTemplateId(Long templateId) {
		this.templateId = templateId;
	}

	@Override
	@Name
	public String getName() {
		return name;
	}

	// Trims surrounding spaces, so " Invoice " is stored as "Invoice" and the uniqueness check
	// applies to the trimmed name; null stays null.
	public void setName(final String name) {
		this.name = (name == null) ? null : name.trim();
	}

	public Document getScript() {
		return script;
	}

	public void setScript(final Document script) {
		this.script = script;
		this.scriptId = (script == null) ? null : script.getDocId();
	}

	public Long getScriptId() {
		return scriptId;
	}

	public void setScriptId(final Long scriptId) {
		this.scriptId = scriptId;
	}

	public Long getImageId() {
		return imageId;
	}

	public void setImageId(final Long imageId) {
		this.imageId = imageId;
	}

	public Document getImage() {
		return image;
	}

	public void setImage(Document image) {
		this.image = image;
		this.imageId = (image == null) ? null : image.getDocId();
	}

	public Integer getAutoNumberId() {
		return autoNumberId;
	}

	public void setAutoNumberId(final Integer autoNumberId) {
		this.autoNumberId = autoNumberId;
	}

	public AutoNumber getAutoNumber() {
		return autoNumber;
	}

	public void setAutoNumber(final AutoNumber autoNumber) {
		this.autoNumber = autoNumber;
		this.autoNumberId = (autoNumber == null) ? null : autoNumber.getAutoNumberId();
	}

	public Integer getNodeId() {
		return nodeId;
	}

	public void setNodeId(final Integer nodeId) {
		this.nodeId = nodeId;
	}

	public Node getNode() {
		return node;
	}

	public void setNode(Node node) {
		this.node = node;
		this.nodeId = (node == null) ? null : node.getNodeId();
	}

	@Override
	public String getType() {
		// Type key reported through Securable; ListIndex reports "list" in the same way.
		return "form";
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Form)) {
			return false;
		}
		Form other = (Form) obj;
		// Compares formId only, so two unsaved forms, both with id 0, count as equal.
		return getFormId() == other.getFormId();
	}

	@Override
	public int hashCode() {
		return getFormId();
	}

	@Override
	public String toString() {
		return "Form[" + name + "]";
	}

	@Override
	public Serializable getId() {
		return getFormId();
	}

	public int getFormId() {
		return formId;
	}

	public void setFormId(int formId) {
		this.formId = formId;
	}

	public FormType getFormType() {
		return formType;
	}

	public void setFormType(FormType formType) {
		this.formType = formType;
	}
}
