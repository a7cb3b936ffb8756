/*
 * Banner built from a WebsiteInfo.Banner's websiteId, link, bannerImg and id, plus an isAdd flag
 * from the caller. isSelected starts false.
 */
package com.briterel.aa.entry;

public class WebsiteBanner extends WebsiteInfo.Banner {

    public boolean isSelected;
    public boolean isAdd;

    public WebsiteBanner(WebsiteInfo.Banner banner, boolean isAdd) {
        websiteId = banner.websiteId;
        link = banner.link;
        bannerImg = banner.bannerImg;
        this.isAdd = isAdd;
        this.id = banner.id;
    }


}
