/*
 * A theme colour choice that also records whether it is selected.
 */
package com.briterel.aa.entry;

public class WebsiteUIColor extends WebsiteInfo.Theme {
    public boolean isSelected;
}
