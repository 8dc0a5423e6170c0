/*
 * Reads and writes TB_ACCOUNT_DETAILS rows through JPA, opening a fresh EntityManager from
 * EntityManagerUtil in each method and closing it in finally. The read methods log any failure and
 * return their result variable as it stood, usually null, instead of throwing. saveAccountDetails
 * rolls back, then rethrows the failure as a RuntimeException.
 */
package com.obrorex.ai.dao;

import com.obrorex.ai.config.EntityManagerUtil;
import com.obrorex.ai.entity.TbAccountDetail;
import com.obrorex.ai.entity.TbAccountDetailPK;
import com.iexceed.obrorex.logging.Logger;
import com.iexceed.obrorex.logging.LoggerFactory;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.FlushModeType;
import javax.persistence.Query;

import org.apache.commons.lang.exception.ExceptionUtils;

public class AIDAO {

	private static final Logger LOG = LoggerFactory.getLoggerFactory()
			.getFrameWorksLogger("com.iexceed.obrorex.frameworks", AIDAO.class.toString());

	private static AIDAO instance;

	private AIDAO() {

	}

	public static AIDAO getInstance() {

		if (instance == null) {
			instance = new AIDAO();
		}

		return instance;
	}

	@SuppressWarnings("unchecked")
	public List<TbAccountDetail> getAllAccountBalance(String userId) {
		EntityManager entityManager = null;

		List<TbAccountDetail> tbAccountDetails = null;
		try {

			entityManager = EntityManagerUtil.getEntityManager();
			String sqlQuery = "SELECT * FROM TB_ACCOUNT_DETAILS WHERE USER_ID=?1";
			Query q = entityManager.createNativeQuery(sqlQuery, TbAccountDetail.class);
			q.setParameter(1, userId);
			tbAccountDetails = q.getResultList();

			LOG.debug("tbAccountDetails from DB is: " + tbAccountDetails);

		} catch (Throwable e) {

			String error = ExceptionUtils.getFullStackTrace(e);
			LOG.error("Error " + error);
			LOG.error("Error while getting the balance amount for user id: " + userId + " returning empty map"
					+ e.getStackTrace());

			return tbAccountDetails;
		} finally {
			if (entityManager != null) {
				entityManager.close();
			}
		}

		return tbAccountDetails;

	}

	/**
	 * Looks up one row by composite key. The account type is upper-cased first, so "savings" and
	 * "SAVINGS" find the same row, while userId is used exactly as given. Returns null when no row
	 * matches; a null accoutType throws inside the try, is logged, and also yields null.
	 */
	public TbAccountDetail getAccountDetals(String userId, String accoutType) {
		EntityManager entityManager = null;

		TbAccountDetail tbAccountDetails = null;
		try {

			entityManager = EntityManagerUtil.getEntityManager();

			TbAccountDetailPK pk = new TbAccountDetailPK();
			pk.setAccountType(accoutType.toUpperCase());
			pk.setUserId(userId);

			tbAccountDetails = entityManager.find(TbAccountDetail.class, pk);

			LOG.debug("tbAccountDetails from DB is: " + tbAccountDetails);

		} catch (Throwable e) {

			String error = ExceptionUtils.getFullStackTrace(e);
			LOG.error("Error " + error);
			LOG.error("Error while getting the balance amount for user id: " + userId + " returning empty map"
					+ e.getStackTrace());

			return tbAccountDetails;
		} finally {
			if (entityManager != null) {
				entityManager.close();
			}
		}

		return tbAccountDetails;

	}

	/**
	 * merge inserts the row if its key is new and updates it otherwise, all inside one
	 * transaction. The caller's object stays detached, because merge works on a managed copy.
	 */
	public void saveAccountDetails(TbAccountDetail tbAccountDetails) {
		EntityManager entityManager = null;
		LOG.debug("Saving the account details: " + tbAccountDetails);

		try {

			entityManager = EntityManagerUtil.getEntityManager();
			entityManager.getTransaction().begin();
			entityManager.merge(tbAccountDetails);
			entityManager.getTransaction().commit();
			LOG.debug(tbAccountDetails + " has been saved in db");

		} catch (Throwable e) {
			if (entityManager != null) {
				// Ends the failed transaction before the manager is closed. The original error is
				// then wrapped and rethrown.
				entityManager.getTransaction().rollback();
			}

			String error = ExceptionUtils.getFullStackTrace(e);
			LOG.error("Error " + error);
			LOG.error("Error while saving the account details " + tbAccountDetails + " " + e.getStackTrace());
			throw new RuntimeException("Error while saving the account details", e);

		} finally {
			if (entityManager != null) {
				entityManager.close();
			}
		}

	}
	/**
	 * Manual check: loads user1's SAVINGS account, sets its balance to "8000", saves it back and
	 * prints it.
	 */
	public static void main(String[] args) {
		TbAccountDetail accountDetals = getInstance().getAccountDetals("user1","SAVINGS");
		System.out.println("accountDetals: "+accountDetals);
		
		accountDetals.setBalanceAmount("8000");
		getInstance().saveAccountDetails(accountDetals);
		
		System.out.println(accountDetals);
	}
	/**
	 * Begins a transaction with COMMIT flush mode and commits it straight away. Returns true only
	 * when both begin and commit succeed; on any failure it rolls back, logs the error and returns
	 * false.
	 */
	public boolean batchMLDatasourceMerge() {

		EntityManager em = null;

		boolean isSuccess = false;

		try {

			em = EntityManagerUtil.getEntityManager();

			em.setFlushMode(FlushModeType.COMMIT);

			em.getTransaction().begin();

			em.getTransaction().commit();

			isSuccess = true;

		} catch (Throwable e) {
			LOG.debug("Rolling back thetransaction: ");
			if (em != null) {
				em.getTransaction().rollback();
			}

			String error = ExceptionUtils.getFullStackTrace(e);
			LOG.error("Error " + error);
		} finally {
			LOG.debug("Closing entity manager");
			if (em != null) {
				em.close();
			}

		}

		return isSuccess;

	}
}
