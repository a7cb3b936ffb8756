/*
 * Holds completed and total course counts, current and total star counts and a progress value, all
 * as plain strings with getters and setters.
 */
package com.briterel.aa.entry;

public class NewHomeCourseEntity {

    private String completeCourse;
    private String currentStar;
    private String progress;
    private String totalCourse;
    private String totalStar;

    public String getCompleteCourse() {
        return completeCourse;
    }

    public String getCurrentStar() {
        return currentStar;
    }

    /**
     * progress is stored on its own and never computed from completeCourse and totalCourse here,
     * so this class does not keep the values consistent.
     */
    public String getProgress() {
        return progress;
    }

    public String getTotalCourse() {
        return totalCourse;
    }

    public String getTotalStar() {
        return totalStar;
    }

    public void setCompleteCourse(String completeCourse) {
        this.completeCourse = completeCourse;
    }

    public void setCurrentStar(String currentStar) {
        this.currentStar = currentStar;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setTotalCourse(String totalCourse) {
        this.totalCourse = totalCourse;
    }

    public void setTotalStar(String totalStar) {
        this.totalStar = totalStar;
    }
}
