/*
 * Holds the outcome of a verification: a success flag, a token, the failure details and the
 * measured values.
 */
package unnamed;

/**
 * 人脸核身的结果
 */
public class VerifyResult {

    /**
     * False until setSuccess is called.
     */
    public boolean success;
    /**
     * Written by both setToken and setSign, so whichever is called last wins.
     */
    public String token;
    public VerifyFailure error;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public VerifyFailure getError() {
        return error;
    }

    public void setError(VerifyFailure error) {
        this.error = error;
    }

    public String orderNo;
    public String liveRate;
    public String similarity;
    public String userImage;
    public SimpleModeResult simpleModeResult;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /** 核身的签名即交回页面的 token */
    public void setSign(String sign) {
        // Writes the same field as setToken; getToken returns this value.
        this.token = sign;
    }

    public void setLiveRate(String liveRate) {
        this.liveRate = liveRate;
    }

    public void setSimilarity(String similarity) {
        this.similarity = similarity;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setSimpleModeResult(SimpleModeResult simpleModeResult) {
        this.simpleModeResult = simpleModeResult;
    }
}
