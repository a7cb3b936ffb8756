package unnamed;

/**
 * 人脸核身的结果
 */
public class VerifyResult {

    public boolean success;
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
}
