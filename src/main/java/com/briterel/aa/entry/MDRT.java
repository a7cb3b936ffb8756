package com.briterel.aa.entry;

/**
 * One MDRT level of the agent (level "1" MDRT, "2" COT, "3" TOT; "0" none) and whether it is reached ("1").
 */
public class MDRT {
    private String level;
    private String isReach;

    public MDRT() {
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getIsReach() {
        return isReach;
    }

    public void setIsReach(String isReach) {
        this.isReach = isReach;
    }
}
