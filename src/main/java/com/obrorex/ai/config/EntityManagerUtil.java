/*
 * Lazily creates a single JPA EntityManagerFactory for the persistence unit "ai". It then hands
 * out a new EntityManager on each call, and the caller must close it.
 */
package com.obrorex.ai.config;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

public class EntityManagerUtil {

	private static EntityManagerFactory entityManagerFactory = null;

	private EntityManagerUtil() {

	}

	public static EntityManagerFactory getEntityManagerFactory() {
		if (null == entityManagerFactory) {
			entityManagerFactory = Persistence.createEntityManagerFactory("ai");
		}

		return entityManagerFactory;
	}

	public static EntityManager getEntityManager() {

		return EntityManagerUtil.getEntityManagerFactory().createEntityManager();
	}

}
