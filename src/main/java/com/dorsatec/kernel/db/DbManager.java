/*
 * Wraps one EntityManager. Services reach the database by fetching this object from the Kernel.
 */
package com.dorsatec.kernel.db;

import javax.persistence.EntityManager;

/**
 * Database access over a JPA EntityManager of the persistence unit.
 */
public class DbManager {

	/**
	 * The name of the library's persistence unit in META-INF/persistence.xml.
	 */
	public static final String PERSISTENCE_UNIT = "dorsatec";

	/**
	 * Final and set only by the constructor, so every caller of this DbManager shares the one
	 * EntityManager.
	 */
	private final EntityManager entityManager;

	public DbManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	public EntityManager getEntityManager() {
		return entityManager;
	}

	/**
	 * @return the entity of the class with the id, or null when there is none
	 */
	public <T> T find(Class<T> clazz, Object id) {
		// Delegates to EntityManager.find, which looks up by primary key and returns null when no
		// row matches.
		return entityManager.find(clazz, id);
	}
}
