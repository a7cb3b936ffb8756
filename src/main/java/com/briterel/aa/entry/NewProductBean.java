/*
 * Carries one product's listing data. The commission counts are ints, and the other values,
 * including the commission amounts and the onboard time, are strings.
 */
package com.briterel.aa.entry;

public class NewProductBean {
    /**
     * The two int counts default to 0 when never assigned.
     */
    private int    commissionNum;
    private String estimatedOnboardTime;
    private String maxCommission;
    private String maxSubsidyCommission;
    private String name;
    private String presellImg;
    private String productCode;
    private String productId;
    private int    subsidyCommissionNum;
    private String url;
    private boolean isUrge;

    public int getCommissionNum() {
        return commissionNum;
    }

    public String getEstimatedOnboardTime() {
        return estimatedOnboardTime;
    }

    public String getMaxCommission() {
        return maxCommission;
    }

    public String getMaxSubsidyCommission() {
        return maxSubsidyCommission;
    }

    public String getName() {
        return name;
    }

    public String getPresellImg() {
        return presellImg;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductId() {
        return productId;
    }

    public int getSubsidyCommissionNum() {
        return subsidyCommissionNum;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the urge flag, which is false by default. setUrge is the class's only setter.
     */
    public boolean isIsUrge() {
        return isUrge;
    }

    public void setUrge(boolean urge) {
        isUrge = urge;
    }
}
