/*
 * Read-only holder for a list of splash ads, each with an image, a link, and start and end times
 * kept as raw strings. Nothing in these classes parses the times or fills the fields.
 */
package com.briterel.aa.entry;

import java.util.List;

public class SplashAdsBean {
    private List<DataBean> data;

    /**
     * Returns the stored list itself, not a copy, and returns null if it was never set.
     */
    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public String getEndTime() {
            return endTime;
        }

        private String endTime;

        public String getImg() {
            return img;
        }

        public String getStartTime() {
            return startTime;
        }

        private String img;

        public String getUrl() {
            return url;
        }

        private String startTime;
        private String url;
    }
}
