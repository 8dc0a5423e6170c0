/*
 * Returns a fixed pair of source account labels; process ignores its argument and builds a new
 * list on every call, with the wife's account first and the salary account second.
 */
package com.obrorex.ai.service;

import java.util.ArrayList;

public class FromAccountService implements ProcessAction {

    public static final String SALARY_ACCOUNT = "Salary Account";
    public static final String WIFE_ACCOUNT = "Wife's Account";

    private static FromAccountService instance = null;
    private FromAccountService() {}

    public static FromAccountService getInstance() {
        if(instance  == null) {
            instance = new FromAccountService();
        }
        return instance;
    }

    @Override
    public Object process(Object obj) {
        ArrayList<String> accountList = new ArrayList<>();

        accountList.add(WIFE_ACCOUNT);
        accountList.add(SALARY_ACCOUNT);

        return accountList;
    }
}
