/*
 * One settled policy record with holder, product, payment time, fee, income and commission
 * figures, plus the salesperson, status text and sale type.
 */
package com.briterel.aa.entry;

public class SettlementPolicy {
    public String policyNo;
    public String holderName;
    public String productName;
    public String payTime;
    public String insuranceName;

    public String fee;
    public String income;

    public String baseCommission;

    public int uberFlag;

    public String commission;
    public int commissionIndex;

    public String salesmanName;

    public String statusDesc;

    public String sellType;
}
