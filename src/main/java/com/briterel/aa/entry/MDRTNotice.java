package com.briterel.aa.entry;

/**
 * An MDRT notice: type "1" is shown as a popup, "2" and "3" ask the user to confirm.
 */
public class MDRTNotice {
    private String type;
    private String content;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
