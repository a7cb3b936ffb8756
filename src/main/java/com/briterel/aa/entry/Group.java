/*
 * Describes one organisation group as nine String fields with plain getters and setters. It can be
 * built empty or from an id alone; in both cases every other field stays null until its setter is
 * called.
 */
package com.briterel.aa.entry;

/**
 * Does not override equals or hashCode, so two Group objects with the same id still count as
 * different in list lookups, sets and map keys.
 */
public class Group {

    public Group() {
    }

    /**
     * Sets only id; code, name, leaderName and the other fields stay null, so callers reading them
     * from such a Group must handle null.
     */
    public Group(String id) {
        this.id = id;
    }

    private String code;
    private String id;
    private String leaderName;
    private String leaderRank;
    private String level;
    private String name;
    private String num;
    private String parentOrgName;
    private String templateName;

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public String getLeaderName() {
        return leaderName;
    }

    public String getLeaderRank() {
        return leaderRank;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getParentOrgName() {
        return parentOrgName;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLeaderName(String leaderName) {
        this.leaderName = leaderName;
    }

    public void setLeaderRank(String leaderRank) {
        this.leaderRank = leaderRank;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setParentOrgName(String parentOrgName) {
        this.parentOrgName = parentOrgName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }
}
