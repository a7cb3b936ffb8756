package com.briterel.aa.entry;

/**
 * Carries a tab id, fixed in the constructor and readable only through the getter.
 */
public class WebsiteProductBus {
    public WebsiteProductBus(String tabId) {
        this.tabId = tabId;
    }

    private String tabId;

    public String getTabId() {
        return tabId;
    }
}
