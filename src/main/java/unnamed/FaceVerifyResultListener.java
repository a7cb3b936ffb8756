/*
 * Single-method interface, so a lambda can receive the VerifyResult.
 */
package unnamed;

/**
 * 人脸核身结束时的结果回调
 */
public interface FaceVerifyResultListener {

    void onFinish(VerifyResult result);
}
