/*
 * Maps a server row, identified by a generated int id that getId returns boxed through
 * Identifiable.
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
 * A server of the installation, which imports, file stores, scheduled tasks and index partitions
 * belong to.
 */
@Entity
@Table(name = "server")
public class Server implements Identifiable {

	private static final long serialVersionUID = 1L;

	/**
	 * The provider generates the id on persist, so getServerId returns 0 for a server not yet
	 * saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private int serverId;

	public int getServerId() {
		return serverId;
	}

	@Override
	public Serializable getId() {
		return getServerId();
	}
}
