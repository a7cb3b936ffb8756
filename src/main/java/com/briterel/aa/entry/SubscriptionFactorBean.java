/*
 * Rate data shown at subscription time, nested four levels deep. The top object holds a
 * CommissionList entry per product; each entry holds ProjectInfoList items, and each item pairs a
 * guarantee rate text with CommissionListInner rows of payment text, manual commission and
 * highlight. Both the top object and each CommissionList carry their own actTime.
 */
package com.briterel.aa.entry;

import java.util.List;

/**
 * <pre>
 *     desc   :认申购时的费率实体类
 * </pre>
 */

public class SubscriptionFactorBean{
    public String actTime;
    public List<CommissionList> commissionList;

  public static class CommissionList{
        public String actTime;
        public String isMain; //0:主保障权益  1：普通啊保障
        public List<ProjectInfoList> projectInfoList;
        public String productName;

        public static class ProjectInfoList{
            public List<CommissionListInner> commissionList ; //佣金列表
            public String guaranteeValueDesc; // 保障权益费率

            public static class CommissionListInner {
                public String highLight;
                public String manualCommission;
                public String payValueDesc;
            }
        }
    }
}
