/*
 * onReady on success, or onError with a VerifyFailure otherwise.
 */
package unnamed;

/**
 * 人脸核身SDK初始化(登录)的结果回调
 */
public interface FaceVerifyCallback {

    void onReady();

    void onError(VerifyFailure failure);
}
