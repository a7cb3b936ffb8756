/*
 * Process-wide mutable tracking settings held in static fields; enabled starts false and
 * gradeCompareType starts null until set.
 */
package unnamed;

/**
 * 人脸核身埋点的开关
 */
public class StatSwitch {

    public static boolean enabled;
    public static String gradeCompareType;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void setGradeCompareType(String type) {
        gradeCompareType = type;
    }
}
