/*
 * Holds one record of commission progress and target data for a user as 27 String fields, each
 * with a getter that returns it and a setter that stores it unchanged. No field is computed from
 * another, and nothing is parsed or validated.
 */
package com.briterel.aa.entry;

public class MDRTData {

    /**
     * Every field is a String, including counts, amounts, rates and day values, so an absent value
     * is null rather than 0. Any numeric use needs parsing with null and format handling.
     */
    private String content;
    private String currentCommission;
    private String dailyCommission;
    private String groupProgress;
    private String icon;
    private String id;
    private String level;
    private String notReachUserNum;
    private String notice;
    private String overUserNum;
    private String planNotice;
    private String progress;
    private String reachDay;
    private String reachMonth;
    private String reachTime;
    private String reachUserNum;
    private String reachWeek;
    private String remainCommission;
    private String remainDay;//剩余天数
    /**
     * remainDayRate, progress and groupProgress are stored exactly as given; no range or format is
     * checked here.
     */
    private String remainDayRate;
    private String target;
    private String timeNotice;
    private String totalCommission;
    private String totalPolicy;
    private String totalTime;
    private String userId;
    private String userName;

    /**
     * Getters return the stored reference with no default, so a field that was never set reads as
     * null.
     */
    public String getContent() {
        return content;
    }

    public String getCurrentCommission() {
        return currentCommission;
    }

    public String getDailyCommission() {
        return dailyCommission;
    }

    public String getGroupProgress() {
        return groupProgress;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public String getNotReachUserNum() {
        return notReachUserNum;
    }

    public String getNotice() {
        return notice;
    }

    public String getOverUserNum() {
        return overUserNum;
    }

    public String getPlanNotice() {
        return planNotice;
    }

    public String getProgress() {
        return progress;
    }

    public String getReachDay() {
        return reachDay;
    }

    public String getReachMonth() {
        return reachMonth;
    }

    public String getReachTime() {
        return reachTime;
    }

    public String getReachUserNum() {
        return reachUserNum;
    }

    public String getReachWeek() {
        return reachWeek;
    }

    public String getRemainCommission() {
        return remainCommission;
    }

    public String getRemainDay() {
        return remainDay;
    }

    public String getRemainDayRate() {
        return remainDayRate;
    }

    /**
     * target and the commission fields are stored separately; changing one through its setter
     * leaves the others untouched.
     */
    public String getTarget() {
        return target;
    }

    public String getTimeNotice() {
        return timeNotice;
    }

    public String getTotalCommission() {
        return totalCommission;
    }

    public String getTotalPolicy() {
        return totalPolicy;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Setters accept null or empty strings without checks and overwrite the previous value.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setCurrentCommission(String currentCommission) {
        this.currentCommission = currentCommission;
    }

    public void setDailyCommission(String dailyCommission) {
        this.dailyCommission = dailyCommission;
    }

    public void setGroupProgress(String groupProgress) {
        this.groupProgress = groupProgress;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setNotReachUserNum(String notReachUserNum) {
        this.notReachUserNum = notReachUserNum;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setOverUserNum(String overUserNum) {
        this.overUserNum = overUserNum;
    }

    public void setPlanNotice(String planNotice) {
        this.planNotice = planNotice;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    /**
     * reachDay, reachWeek, reachMonth and reachTime are separate strings, and setting one does not
     * update the others.
     */
    public void setReachDay(String reachDay) {
        this.reachDay = reachDay;
    }

    public void setReachMonth(String reachMonth) {
        this.reachMonth = reachMonth;
    }

    public void setReachTime(String reachTime) {
        this.reachTime = reachTime;
    }


    /**
     * reachUserNum, notReachUserNum and overUserNum are separate values; no total is kept or
     * checked against them here.
     */
    public void setReachUserNum(String reachUserNum) {
        this.reachUserNum = reachUserNum;
    }

    public void setReachWeek(String reachWeek) {
        this.reachWeek = reachWeek;
    }

    public void setRemainCommission(String remainCommission) {
        this.remainCommission = remainCommission;
    }

    public void setRemainDay(String remainDay) {
        this.remainDay = remainDay;
    }

    public void setRemainDayRate(String remainDayRate) {
        this.remainDayRate = remainDayRate;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTimeNotice(String timeNotice) {
        this.timeNotice = timeNotice;
    }

    public void setTotalCommission(String totalCommission) {
        this.totalCommission = totalCommission;
    }

    public void setTotalPolicy(String totalPolicy) {
        this.totalPolicy = totalPolicy;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * userId and userName are set independently, so updating one leaves the other as it was.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
