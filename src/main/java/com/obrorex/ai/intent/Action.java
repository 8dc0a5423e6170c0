/*
 * Maps intent and slot names used in Lex conversations to enum constants, matching
 * case-insensitively on the stored name, so a slot string such as "fromaccount" resolves to
 * FROM_ACCOUNT.
 */
package com.obrorex.ai.intent;

public enum Action {
	
	FROM_ACCOUNT("FromAccount"),
	BENEFICIARY("Beneficiary"),
	FUND_Transfer("fundTransfer"),
	BALANCE_INQUIRY("BalanceInquiry");
	
    private String actionName;
    
    Action(String intentName) {
    	this.actionName = intentName;
    }   
  
    public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	
	public static String getAction(Action actionName) {
		for (Action intentNameEnum : values()) {
			if(intentNameEnum.getActionName().equalsIgnoreCase(actionName.getActionName())) {
				return intentNameEnum.getActionName();
			}
		}
		return null;
    }
	
	/**
	 * Returns null when no constant's name matches, including for a null argument, since
	 * equalsIgnoreCase(null) is false.
	 */
	public static Action getAction(String actionName) {
		for (Action actionNameEnum : values()) {
			if(actionNameEnum.getActionName().equalsIgnoreCase(actionName)) {
				return actionNameEnum;
			}
		}
		return null;
    }
}
