/*
 * Plain holder for a bank account's holder, card, branch and contact details.
 */
package com.briterel.aa.entry;

public class BankInfo {
    public String userName;
    public String cardNo;
    public String bank;
    public String accountOpenBranch;
    public String mobile;
    public String idNo;
}
