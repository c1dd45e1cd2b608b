/*
 * Maps one row of data_source, whose primary key is the name itself, so renaming a source changes
 * its identity.
 */
package com.dorsatec.data;

import com.dorsatec.utils.Identifiable;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A source of entity data, known by its unique name, that a ListIndex may draw its values from.
 */
@Entity
@Table(name = "data_source")
public class DataSource implements Identifiable {

	private static final long serialVersionUID = 1L;

	/**
	 * The key is assigned by the caller. No value is generated, so a name must be set before
	 * persisting.
	 */
	@Id
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Serializable getId() {
		return getName();
	}
}
