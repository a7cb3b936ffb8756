/*
 * The backend stand-in's routes for the Mine tab's account screens (profile and identity): nickname and avatar,
 * identity certification, the real name and the practice certificate for withdrawal, changing the mobile and the
 * password. Each works on the signed-in user's record in BackendServer.data ("users"); what it stores is what the
 * silent sign-in (/app/content/slient) and login answer afterwards.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;

final class ProfileRoutes {

    private static final String ID_NO = "\\d{17}[0-9Xx]";
    private static final String MOBILE = "1\\d{10}";

    private final BackendServer backend;

    ProfileRoutes(BackendServer backend) {
        this.backend = backend;
        backend.route("/app/userBase/modifyUserInfo", this::modifyUserInfo);
        backend.route("/api/userBase/checkQualificationFlag", this::checkQualificationFlag);
        backend.route("/app/userBase/submitIdentityInfo", this::submitIdentityInfo);
        backend.route("/app/mechan/authentication/name", this::authenticateName);
        backend.route("/app/mechan/updateMechanInfo", this::updateMechanInfo);
        backend.route("/app/user/query/mobile", this::queryMobile);
        backend.route("/app/user/bind/mobile", this::bindMobile);
    }

    /** UserInfoDetailActivity: icon (an uploaded picture's url) and/or nickName; answers the user as stored. */
    private void modifyUserInfo(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String icon = call.param("icon");
        String nickName = call.param("nickName");
        if (icon == null && nickName == null) {
            backend.refuse(call, "请选择要修改的信息");
            return;
        }
        if (nickName != null && nickName.isEmpty()) {
            backend.refuse(call, "请输入姓名");
            return;
        }
        if (icon != null && icon.isEmpty()) {
            backend.refuse(call, "请上传头像");
            return;
        }
        if (icon != null) {
            user.addProperty("icon", icon);
        }
        if (nickName != null) {
            user.addProperty("nickName", nickName);
        }
        backend.ok(call, BackendServer.publicUser(user));
    }

    /** CertificationActivity: the identity on record, {realName, idNo, qualificationFlag}. */
    private void checkQualificationFlag(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("realName", BackendServer.text(user, "realName"));
        result.addProperty("idNo", BackendServer.text(user, "idNo"));
        result.addProperty("qualificationFlag", BackendServer.text(user, "qualificationFlag"));
        backend.ok(call, result);
    }

    /** CertificationActivity: realName + idNo are kept and the certification goes under review ("2"). */
    private void submitIdentityInfo(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String realName = call.param("realName");
        String idNo = call.param("idNo");
        if (!identityValid(call, realName, idNo)) {
            return;
        }
        if ("1".equals(BackendServer.text(user, "qualificationFlag"))) {
            backend.refuse(call, "您已完成执业认证");
            return;
        }
        user.addProperty("realName", realName);
        user.addProperty("idNo", idNo.toUpperCase());
        user.addProperty("qualificationFlag", "2");
        backend.ok(call, new JsonPrimitive("提交成功"));
    }

    /** UserRealNameActivity: the real name and ID card number for withdrawals. */
    private void authenticateName(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String realName = call.param("realName");
        String idCardNo = call.param("idCardNo");
        if (!identityValid(call, realName, idCardNo)) {
            return;
        }
        user.addProperty("realName", realName);
        user.addProperty("idNo", idCardNo.toUpperCase());
        backend.ok(call, new JsonPrimitive("认证成功"));
    }

    private boolean identityValid(BackendServer.Call call, String realName, String idNo) throws IOException {
        if (BackendServer.isEmpty(realName)) {
            backend.refuse(call, "请填写姓名");
            return false;
        }
        if (BackendServer.isEmpty(idNo) || !idNo.matches(ID_NO)) {
            backend.refuse(call, "身份证号码格式不正确");
            return false;
        }
        return true;
    }

    /** UserCertificateNoActivity: the practice certificate number (User2.certificateNumber). */
    private void updateMechanInfo(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String certificateNo = call.param("certificateNo");
        if (BackendServer.isEmpty(certificateNo)) {
            backend.refuse(call, "请输入执业证编号");
            return;
        }
        if (!certificateNo.matches("[0-9A-Za-z]{26}")) {
            backend.refuse(call, "执业证编号格式不正确");
            return;
        }
        user.addProperty("certificateNumber", certificateNo);
        backend.ok(call, new JsonPrimitive("修改成功"));
    }

    /** ChangePhoneActivity: whether the mobile may be bound (a valid number no account uses); data is the mobile. */
    private void queryMobile(BackendServer.Call call) throws IOException {
        String mobile = call.param("mobile");
        if (!mobileFree(call, mobile)) {
            return;
        }
        backend.ok(call, new JsonPrimitive(mobile));
    }

    /** ChangePhoneActivity: newMobile + the code sent to it; the user's mobile becomes the new one. */
    private void bindMobile(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String mobile = call.param("newMobile");
        if (!mobileFree(call, mobile)) {
            return;
        }
        if (!backend.checkSmsCode(mobile, call.param("code"))) {
            backend.refuse(call, "验证码错误或已失效");
            return;
        }
        user.addProperty("mobile", mobile);
        user.addProperty("realMobile", mobile);
        backend.ok(call, new JsonPrimitive(mobile));
    }

    private boolean mobileFree(BackendServer.Call call, String mobile) throws IOException {
        if (BackendServer.isEmpty(mobile) || !mobile.matches(MOBILE)) {
            backend.refuse(call, "请输入正确的手机号");
            return false;
        }
        for (JsonElement element : backend.data.getAsJsonArray("users")) {
            if (mobile.equals(BackendServer.text(element.getAsJsonObject(), "mobile"))) {
                backend.refuse(call, "该手机号已被绑定");
                return false;
            }
        }
        return true;
    }
}
