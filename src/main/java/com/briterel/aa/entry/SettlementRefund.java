/*
 * A settlement summary holding total fee, commission and order counts plus a page of policy
 * records, each with its own product line items. check works down the structure: the root passes
 * only when policyList exists and its records list is non-null. An empty records list still
 * passes.
 */
package com.briterel.aa.entry;

import java.util.List;

import unnamed.CheckableEntity;
import unnamed.CheckableHelper;

public class SettlementRefund implements CheckableEntity {
    public PageInfo policyList;

    /** 总保费 */
    public String totalFee;
    /** 总佣金*/
    public String totalIncomes;
    /** 订单总数*/
    public String totalNum;
    public String totalPolicyIncomes;

    public static class Product {
        public String fee;
        public String insuranceName;
        public String productName;
        public String payTime;
        /**
         * A float here, unlike the string totals kept on the root.
         */
        public float policyIncomes;
        public String mechanName; // 业务员所属机构
        public int   policyStatus;
        public String policyerName;

        public List<Item> productList;
    }

    public static class Item {
        public String fee;
        public float  policyIncomes;
        public String subsidyIncomes;
        public String activityName;
        public String productName;
    }

    public static class PageInfo implements CheckableEntity {
        /**
         * A null records list fails check and, through the root check, fails the whole summary.
         */
        public List<Product> records;

        @Override
        public boolean check() {
            return records != null;
        }

        @Override
        public void setParent(Object parent) {
            CheckableHelper.bindParent(this, parent);
        }
    }

    @Override
    public boolean check() {
        return policyList != null && policyList.check();
    }

    @Override
    public void setParent(Object parent) {
        CheckableHelper.bindParent(this, parent);
    }
}
