/*
 * Holds one user's notification settings: an id, a user id and one int switch per notice category.
 */
package com.briterel.aa.entry;

/**
 * 1,0：允许；2：阻
 */
public class NotifyConfig {
    public String id;
    public String mechanUserId;
    public int closeSystemNotice;
    public int closeOrderNotice;
    public int closeWorkOrderNotice;
    public int closeSubscribeNotice;
    public int closeGoodsNotice;


}
