/*
 * Commission breakdown for one product, listing fee, income, commission, subsidy and payment count
 * for each entry.
 */
package com.briterel.aa.entry;

import java.util.ArrayList;

public class ServiceMoney {
    public String productName;
    public ArrayList<ServiceInfo> commissonList;

    public static class ServiceInfo {
        public String fee;
        public String income;
        public String commission;
        public String subsidyCommission;
        public int payNum;
    }
}
