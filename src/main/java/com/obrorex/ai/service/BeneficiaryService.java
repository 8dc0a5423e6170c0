/*
 * Serves a fixed list of beneficiaries through the ProcessAction interface, from one shared
 * instance that is made on first use.
 */
package com.obrorex.ai.service;

import java.util.ArrayList;

public class BeneficiaryService implements ProcessAction {

    public static final String MOTHER = "Mother";
    public static final String LANDLORD = "Landlord";

    private static BeneficiaryService instance = null;
    private BeneficiaryService() {}

    public static BeneficiaryService getInstance() {
        if(instance  == null) {
            instance = new BeneficiaryService();
        }
        return instance;
    }

    @Override
    public Object process(Object obj) {
        ArrayList<String> beneficiaryList = new ArrayList<>();

        beneficiaryList.add(MOTHER);
        beneficiaryList.add(LANDLORD);

        return beneficiaryList;
    }
}
