/*
 * Reports a user's account balances as one JSON-formatted string under the key "balanceAmount".
 * process casts its argument to a Lex PostContentRequest and loads every account row for that
 * request's user id through AIDAO. It then sorts the balances into a salary slot and a second
 * slot. Any failure, including an empty result or a failed cast, yields the same key with an empty
 * string instead of propagating.
 */
package com.obrorex.ai.service;

import com.amazonaws.services.lexruntime.model.PostContentRequest;
import com.obrorex.ai.dao.AIDAO;
import com.obrorex.ai.entity.TbAccountDetail;
import com.iexceed.obrorex.logging.Logger;
import com.iexceed.obrorex.logging.LoggerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BalanceInquiryService implements ProcessAction {
    
    public static final String              SALARY       = "Salary";
    /**
     * Produces text such as {"Salary":"1234","Wife":"5678"}, with the two values inserted exactly
     * as given.
     */
    private static final String             ACCOUNT_BAL_MAP_TEMPLATE = "{\"" + SALARY + "\":\"%s\",\"Wife\":\"%s\"}";

    private static final Logger             LOG         = LoggerFactory
                                                                .getLoggerFactory()
                                                                .getFrameWorksLogger("com.iexceed.obrorex.frameworks",
                                                                        BalanceInquiryService.class.toString());
    private static BalanceInquiryService    instance    = null;

    private BalanceInquiryService() {
    }

    public static BalanceInquiryService getInstance() {
        if (instance == null) {
            instance = new BalanceInquiryService();
        }
        return instance;
    }

    @Override
    public Object process(Object obj) throws Exception {
        Map<String, String> responseMap = new HashMap<>();
        LOG.debug("Balance inquiry service call called");

        try {
            PostContentRequest postContentRequest = (PostContentRequest) obj;
            String userId = postContentRequest.getUserId();

            List<TbAccountDetail> tbAccountDetails = AIDAO.getInstance().getAllAccountBalance(userId);
            LOG.debug("tbAccountDetails from DB is: " + tbAccountDetails);

            // An empty list is treated like null, so the catch below returns the empty balance.
            if(tbAccountDetails == null || tbAccountDetails.isEmpty()) {
                LOG.error("DB returned null response for balance inquiry for user id: " + userId);
                throw new Exception();
            }
            // An account type with no row leaves its slot as "", e.g. a user with only a salary
            // row of "900" gets {"Salary":"900","Wife":""}. When several non-salary rows exist,
            // the last one in list order wins.
            String salaryAmt = "";
            String wifeAmt = "";
            // Every account that is not the salary account is reported as the wife's account
            for(TbAccountDetail tbAccountDetail : tbAccountDetails) {
                // The type match ignores case, so "SALARY" and "salary" both fill the salary slot.
                if(tbAccountDetail.getId().getAccountType().equalsIgnoreCase(SALARY))
                    salaryAmt = tbAccountDetail.getBalanceAmount();
                else
                    wifeAmt = tbAccountDetail.getBalanceAmount();
            }

            responseMap.put("balanceAmount", String.format(ACCOUNT_BAL_MAP_TEMPLATE,salaryAmt, wifeAmt));
        } catch (Exception e) {
            LOG.error("Error while getting the balance amount returning empty map", e);
            responseMap.put("balanceAmount", "");
        }
        LOG.debug("responce from balance inquiry service is: " + responseMap);
        return responseMap;
    }

    /**
     * Prints the template filled with sample values, giving {"Salary":"1234","Wife":"5678"}.
     */
    public static void main(String[] args) {
        System.out.println(String.format(ACCOUNT_BAL_MAP_TEMPLATE, "1234", "5678"));
    }
}
