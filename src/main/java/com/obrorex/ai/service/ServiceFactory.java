/*
 * Maps each Action to its singleton ProcessAction so callers can dispatch by intent. The
 * constructor fills an EnumMap once. getService looks up the action and returns null for any
 * action without a registered service.
 */
package com.obrorex.ai.service;

import com.obrorex.ai.intent.Action;

import java.util.EnumMap;

public class ServiceFactory {
    private final EnumMap<Action,ProcessAction> factoryServiceEnumMap;
    private static ServiceFactory instance = null;
    private ServiceFactory() {
        factoryServiceEnumMap = new EnumMap<>(Action.class);
        populateServiceFactory();
    }

    public static ServiceFactory getInstance() {
        if(instance == null) {
            instance = new ServiceFactory();
        }
        return instance;
    }
    /**
     * Calling this again puts the same singletons back, replacing existing entries without adding
     * duplicates.
     */
    public void populateServiceFactory(){
        factoryServiceEnumMap.put(Action.FROM_ACCOUNT, FromAccountService.getInstance());
        factoryServiceEnumMap.put(Action.BENEFICIARY, BeneficiaryService.getInstance());
        factoryServiceEnumMap.put(Action.FUND_Transfer, FundTransferService.getInstance());
        factoryServiceEnumMap.put(Action.BALANCE_INQUIRY, BalanceInquiryService.getInstance());
    }

    public ProcessAction getService(Action servName){
        return factoryServiceEnumMap.get(servName);
    }
}
