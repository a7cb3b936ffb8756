/*
 * Four money amounts stored as doubles, each zero until assigned.
 */
package com.briterel.aa.entry;

public class Withdraw {
    public double totalIncome,waitValidMoney,waitSettleIncome,allIncome;
}
