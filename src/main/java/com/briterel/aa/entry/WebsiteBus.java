/*
 * Pairs a WebsitePreview with an int type in final fields that the constructor sets once and
 * getters expose.
 */
package com.briterel.aa.entry;

public class WebsiteBus {

    private final WebsitePreview mPreview;
    private final int type;

    public WebsiteBus(WebsitePreview preview, int type) {
        mPreview = preview;
        this.type = type;
    }

    public WebsitePreview getPreview() {
        return mPreview;
    }

    public int getType() {
        return type;
    }
}
