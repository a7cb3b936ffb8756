/*
 * Single-method interface, so callers can pass a lambda for the drawing-finished event.
 */
package unnamed;

/**
 * 人脸框路径绘制完成
 */
public interface FacePathListener {
    void onFinishPath();
}
