/*
 * Plain data holder for one message-list entry, with public fields and no behaviour.
 */
package com.briterel.aa.entry;

public class AppMsg {
    public String icon;
    public String title;
    public String firstTab;
    public String secondTab;
    public String subTitle;
    public int count;
    public String countText;
    public String pageSize;

    public String formatTime;
}
