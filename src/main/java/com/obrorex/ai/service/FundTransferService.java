/*
 * Debits one of a user's accounts and reports the outcome as a map with "status" and "msg".
 * process reads userId, AccountType and Amount from a string map and validates the amount. It then
 * loads the matching account through AIDAO, subtracts the amount from the stored balance and saves
 * the row back. Any Throwable along the way is caught, so the method returns a FAILED map instead
 * of throwing.
 */
package com.obrorex.ai.service;

import com.obrorex.ai.dao.AIDAO;
import com.obrorex.ai.entity.TbAccountDetail;
import com.iexceed.obrorex.logging.Logger;
import com.iexceed.obrorex.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.exception.ExceptionUtils;

public class FundTransferService implements ProcessAction {
    private static final Logger             LOG         = LoggerFactory
                                                    .getLoggerFactory()
                                                    .getFrameWorksLogger("com.iexceed.obrorex.frameworks",
                                                            FundTransferService.class.toString());
    private static FundTransferService instance = null;

    private FundTransferService() {
    }

    public static FundTransferService getInstance() {
        if (instance == null) {
            instance = new FundTransferService();
        }
        return instance;
    }
    
    

    @Override

    public Object process(Object obj) throws Exception {
        Map<String, String> responseMap = new HashMap<>();
        // Status starts as FAILED and becomes SUCCESS only after the save. msg keeps this default
        // text on success and is replaced by the exception message on failure, which is null for
        // the bare Exception thrown below.
        String status = "FAILED";
        String message = "Successfuly Completed";
        LOG.debug("Fund transfer service call called: fundtransferInput: " + responseMap);

        try {
            @SuppressWarnings("unchecked")
            Map<String, String> fundtransferInput = (Map<String, String>) obj;
            String userId = fundtransferInput.get("userId");
            String accountType = fundtransferInput.get("AccountType");
            // A missing Amount makes Double.valueOf throw NullPointerException, and non-numeric
            // text throws NumberFormatException; both end in the catch with FAILED.
            Double transferAmt = Double.valueOf(fundtransferInput.get("Amount"));
            // Zero passes this check and leads to a save with an unchanged balance.
            if(transferAmt.isNaN() || transferAmt < 0) {
                LOG.error("Invalid transfer amount: " + transferAmt);
                throw new Throwable("Invalid transfer amount");
            }

            // The account type is upper-cased before lookup, e.g. "Salary" is queried as "SALARY".
            TbAccountDetail tbAccountDetail = AIDAO.getInstance().getAccountDetals(userId,accountType.toUpperCase());
            LOG.debug("tbAccountDetails from DB is: " + tbAccountDetail);

            if(tbAccountDetail == null) {
                LOG.error("DB returned no record for balance for user id: " + userId);
                throw new Exception();
            }
            Double balanceAmt = Double.valueOf(tbAccountDetail.getBalanceAmount());
            // A transfer equal to the balance is allowed and leaves 0.0.
            if(balanceAmt<transferAmt) {               
                LOG.error("Transfer amount is greater than the balance amount");
                throw new Throwable("Transfer amount is greater than the balance amount");
            }
            // Example: a stored "500.0" minus an Amount of "200" gives 300.0, which is saved back
            // as the string "300.0".
            balanceAmt = balanceAmt - transferAmt;
            LOG.debug("balanceAmt to be populated: " + balanceAmt);

            tbAccountDetail.setBalanceAmount(String.valueOf(balanceAmt));

            LOG.debug("Saving the account balance");
            AIDAO.getInstance().saveAccountDetails(tbAccountDetail);
            LOG.debug("Fund transfer transaction completed ");
            status = "SUCCESS";
            
        } catch (Throwable e) {
            LOG.error("Error while getting the balance amount returning empty map" + e.getMessage());
            String error = ExceptionUtils.getFullStackTrace(e);
            LOG.error("Error " + error);
            status = "FAILED";
            message = e.getMessage();
        }
        responseMap.put("status", status);
        responseMap.put("msg", message);        
        LOG.debug("responce from fund transfer service is::  " + responseMap);
        return responseMap;
    }
}
