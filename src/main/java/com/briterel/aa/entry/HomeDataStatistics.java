/*
 * Holds a count, a token and one DataBean of url, income, fee and policy totals; only getters are
 * declared, so nothing here assigns count, data or token.
 */
package com.briterel.aa.entry;

public class HomeDataStatistics {

    private String count;
    private DataBean data;
    private String token;

    public String getCount() {
        return count;
    }

    public DataBean getData() {
        return data;
    }

    public String getToken() {
        return token;
    }

    public static class DataBean {

        public String url;
        public String sumIncomes;
        public String sumFee;
        public int policyNum;
    }
}
