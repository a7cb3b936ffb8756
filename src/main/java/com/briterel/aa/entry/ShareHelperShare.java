package com.briterel.aa.entry;

public class ShareHelperShare {
    public String shareWeek;// 本周分享数组 key: 一周的七天 count : 第一天分享几个
    public String sharingDays;// 本周连续分享***天
    public String shareCount;// 累计 分享 *** 个产品
}
