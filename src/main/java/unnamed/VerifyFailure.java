/*
 * Holds an error's domain, code, description and reason, and getMessage joins the description and
 * reason into one message.
 */
package unnamed;

import android.text.TextUtils;

/**
 * 人脸核身的错误信息
 */
public class VerifyFailure {

    public String domain;
    public String code;
    public String desc;
    public String reason;

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getMessage() {
        // Only the description when the reason is null or empty; otherwise e.g. desc "Timeout" and
        // reason "no face" give "Timeout: no face".
        return TextUtils.isEmpty(reason) ? desc : desc + ": " + reason;
    }
}
