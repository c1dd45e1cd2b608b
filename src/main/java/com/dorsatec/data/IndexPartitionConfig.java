/*
 * JPA entity holding index settings for one server and node: whether full text indexing is off, a
 * size and an extension for full text, and refresh and commit intervals kept as strings. Server
 * and node are each mapped as an id field plus a read-only association on the same column. Only
 * the id fields are written, and setServer and setNode copy the id across. Every tuning field may
 * be left empty. Equality and hashing use configId alone.
 */
package com.dorsatec.data;

import com.dorsatec.data.node.Node;
import com.dorsatec.kernel.db.PublishEvents;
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

import org.hibernate.annotations.TypeDef;

/**
 * Index partition configuration for a server and node, controlling full text indexing and the
 * refresh and commit intervals.
 */
@Entity
@Table(name = "index_partition_config")
@TypeDef(name = "duration", typeClass = TimeDurationUserType.class)
@PublishEvents
@Audit
public class IndexPartitionConfig implements Serializable, Identifiable {

	private static final long serialVersionUID = -557360161733635827L;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private int configId;
	private Integer serverId;
	@NotNull
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "serverId", referencedColumnName = "serverId", updatable = false, insertable = false)
	private Server server;
	/**
	 * A primitive int, so "no node" is 0; setNode(null) stores 0 rather than null.
	 */
	private int nodeId;
	// a config is associated to a node in which the paths live
	@NotNull
	@ManyToOne
	@JoinColumn(name = "nodeId", referencedColumnName = "nodeId", nullable = false, updatable = false,
	        insertable = false)
	private Node node;
	//
	// all of these could be empty
	//
	private boolean disableFullText;
	/**
	 * Null means unset, unlike disableFullText, which is a primitive and defaults to false.
	 */
	private Integer disableFullTextSize;
	private String disableFullTextExt;
	private String refreshInterval;
	private String commitInterval;

	public int getConfigId() {
		return configId;
	}

	public Server getServer() {
		return server;
	}

	public void setServer(Server server) {
		this.server = server;
		this.serverId = (server == null) ? null : server.getServerId();
	}

	public void setServerId(Integer serverId) {
		this.serverId = serverId;
	}

	public Integer getServerId() {
		return serverId;
	}

	public int getNodeId() {
		return nodeId;
	}

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

	public Node getNode() {
		return node;
	}

	public void setNode(Node node) {
		this.node = node;
		this.nodeId = (node == null) ? 0 : node.getNodeId();
	}

	public boolean isDisableFullText() {
		return disableFullText;
	}

	public void setDisableFullText(boolean disableFullText) {
		this.disableFullText = disableFullText;
	}

	public Integer getDisableFullTextSize() {
		return disableFullTextSize;
	}

	public void setDisableFullTextSize(Integer disableFullTextSize) {
		this.disableFullTextSize = disableFullTextSize;
	}

	public String getDisableFullTextExt() {
		return disableFullTextExt;
	}

	public void setDisableFullTextExt(String disableFullTextExt) {
		this.disableFullTextExt = disableFullTextExt;
	}

	public String getRefreshInterval() {
		return refreshInterval;
	}

	public void setRefreshInterval(String refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public String getCommitInterval() {
		return commitInterval;
	}

	public void setCommitInterval(String commitInterval) {
		this.commitInterval = commitInterval;
	}

	@Override
	public Serializable getId() {
		return getConfigId();
	}

	@Override
	public String toString() {
		return "IndexPartitionConfig[" + getId() + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof IndexPartitionConfig)) {
			return false;
		}
		IndexPartitionConfig other = (IndexPartitionConfig) obj;
		return configId == other.configId;
	}

	@Override
	public int hashCode() {
		return configId;
	}
}
