/*
 * Commission rate details for a product, split into group and agency lists. Each list nests
 * commission entries, then guarantee options, then payment rows, and an optional activity period
 * sits alongside.
 */
package com.briterel.aa.entry;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ProductRateDetail {

    public List<Commission> group;
    public List<Commission> agency;

    /**
     * Gson reads this field from the JSON key activityInfoVO.
     */
    @SerializedName("activityInfoVO")
    public ActivityInfo activityInfo;

    public static class Commission {
        public int commisionNum;
        public String productName;
        public List<Guarantee> guaranteeList;
    }

    public static class Guarantee {
        public String guaranteeValueDesc;
        public List<Payment> payList;
    }

    public static class Payment {
        public String payValueDesc;
        public String actCommission;
        public List<String> values;
    }

    public static class ActivityInfo {
        public String startTime;
        public String title;
        public String endTime;
    }
}
