/*
 * Container for nested configuration types; Level defines one value, GRADE.
 */
package unnamed;

/**
 * 人脸核身的配置项
 */
public class FaceConfig {

    /**
     * 核身模式
     */
    public enum Level {
        GRADE
    }
}
