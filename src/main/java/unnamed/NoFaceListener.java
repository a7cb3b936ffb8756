/*
 * A single-method callback, so it can be supplied as a lambda.
 */
package unnamed;

/**
 * 人脸检测：画面中没有人脸
 */
public interface NoFaceListener {
    void onNoFace();
}
