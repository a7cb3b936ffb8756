/*
 * Holds a launch image's display window, size data, address and platform as strings, each with a
 * getter and a setter that store values unchanged.
 */
package com.briterel.aa.entry;

public class LaunchImage {
    /**
     * startTime and endTime are neither parsed nor compared here, so deciding whether the image is
     * currently due is left to callers.
     */
    private String startTime;
    private String endTime;
    private String width;//图片宽度
    private String height;
    /**
     * width, height and size are strings that may be null; callers must parse them before using
     * them as numbers.
     */
    private String size;
    private String url;
    private String platForm;

    public String getEndTime() {
        return endTime;
    }

    public String getHeight() {
        return height;
    }

    public String getPlatForm() {
        return platForm;
    }

    public String getSize() {
        return size;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getUrl() {
        return url;
    }

    public String getWidth() {
        return width;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setPlatForm(String platForm) {
        this.platForm = platForm;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
