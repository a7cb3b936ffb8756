/*
 * Commission data per policy, plus a flattener that turns it into one display row per commission
 * item. Each Commission holds a policy number and its items. Each item has totals and a list of
 * detail entries: the first entry becomes the row's main line and the rest become its extra lines.
 */
package com.briterel.aa.entry;

import java.util.ArrayList;
import java.util.List;

public class Commission {
    /**
     * 保单号
     */
    public String policyNo;
    public List<Info> policyCommissionItems;

    /**
     * Returns null, not an empty list, when pc is empty, and a null pc throws. Each Info needs a
     * non-empty commissionDetailList, since its first entry is read without a check.
     */
    public static List<ViewData> swapViewData(List<Commission> pc) {
        if (pc.size() > 0) {
            List<ViewData> childs = new ArrayList<>();
            // 父索引
            for (int i = 0; i < pc.size(); i++) {
                Commission data = pc.get(i);
                List<Info> commissionItems = data.policyCommissionItems;
                for (int j = 0; j < commissionItems.size(); j++) {
                    Info commission = commissionItems.get(j);
                    Info2 mainItem = commission.commissionDetailList.get(0);
                    List<Info2> extraItems = null;
                    if (commission.commissionDetailList.size() > 1) {
                        // subList is a view backed by the detail list, so later changes to that
                        // list show through. With a single entry, extraItems stays null.
                        extraItems = commission.commissionDetailList.subList(1, commission.commissionDetailList.size());
                    }
                    // True only for the first item of a policy when there are two or more
                    // policies. For example, with policies A (items 0 and 1) and B (item 0), rows
                    // A0 and B0 show the number and A1 does not; with one policy, no row does.
                    boolean isShowNo = !(pc.size() <= 1 || j != 0);
                    // position is the item's index within its own policy, not the row's index in
                    // the returned list.
                    childs.add(new ViewData(isShowNo, j, data.policyNo, commission.totalIncomes, commission.totalDesc, commission.totalType, mainItem, extraItems));
                }
            }
            return childs;
        }
        return null;
    }

    public static class Info {
        public String totalDesc;
        /**
         * 总计收益
         */
        public String totalIncomes;
        public int totalType;
        /**
         * 佣金
         */
        public List<Info2> commissionDetailList;
    }

    public static class Info2 {
        /**
         * 活动名称
         */
        public String activityName;
        /**
         * 手续费
         */
        public String fee;
        public String productName;
        /**
         * 收益明细
         */
        public String incomes;
        /**
         * 收益金额
         */
        public String totalIncomes;
        public String commission;
        public String subsidyCommission;
        public String subsidyIncomes;

        public Info2() {
        }

        public Info2(String activityName, String commission, String fee, String incomes, String productName,
                     String subsidyCommission, String subsidyIncomes, String totalIncomes) {
            this.activityName = activityName;
            this.commission = commission;
            this.fee = fee;
            this.incomes = incomes;
            this.productName = productName;
            this.subsidyCommission = subsidyCommission;
            this.subsidyIncomes = subsidyIncomes;
            this.totalIncomes = totalIncomes;
        }
    }

    public static class ViewData {

        public boolean isShowNo;
        public int position;
        public String policyNo;
        public String totalIncomes;
        public String totalDesc;
        public int totalType;
        public Info2 mian;
        public List<Info2> additional;

        public ViewData(boolean isShowNo, int position, String policyNo, String totalIncomes,
                        String totalDesc, int totalType, Info2 mian, List<Info2> additional) {
            this.isShowNo = isShowNo;
            this.position = position;
            this.policyNo = policyNo;
            this.totalIncomes = totalIncomes;
            this.mian = mian;
            this.additional = additional;
            this.totalDesc = totalDesc;
            this.totalType = totalType;
        }
    }
}
