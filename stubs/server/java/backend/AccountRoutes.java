/*
 * The stand-in's login and account-security routes (and the password form posts): SMS-code login
 * (LoginSmsActivity), the second factor after a password (LoginCheckActivity) and the phone binding
 * (BindPhoneActivity), both on sendVerifyCode + loginByTwoFactor, and the password change. SMS codes go through
 * BackendServer's issueSmsCode/checkSmsCode; a login issues a new token as /app/user/login does.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

final class AccountRoutes {

    private final BackendServer backend;

    AccountRoutes(BackendServer backend) {
        this.backend = backend;
        backend.route("/app/user/loginByCode", this::loginByCode);
        backend.route("/app/user/sendVerifyCode", this::sendVerifyCode);
        backend.route("/app/user/loginByTwoFactor", this::loginByTwoFactor);
        backend.route("/app/userBase/modifyPassword", this::modifyPassword);
    }

    /** LoginSmsActivity.login: mobile + the code sent to it -> the user of that mobile (User2), with a new token. */
    private void loginByCode(BackendServer.Call call) throws IOException {
        String mobile = call.param("mobile");
        if (!isMobile(mobile)) {
            backend.refuse(call, "请输入正确的手机号");
            return;
        }
        JsonObject user = userByMobile(mobile);
        if (user == null) {
            backend.refuse(call, "该手机号未注册");
            return;
        }
        if (!backend.checkSmsCode(mobile, call.param("code"))) {
            backend.refuse(call, "验证码错误或已失效");
            return;
        }
        backend.ok(call, signIn(user));
    }

    /**
     * The code for the second step: with an account, its password must be right and the mobile its own (two-factor
     * login); without one (binding a phone to the session) any valid mobile gets it. data is the mobile.
     */
    private void sendVerifyCode(BackendServer.Call call) throws IOException {
        String mobile = call.param("mobile");
        if (!isMobile(mobile)) {
            backend.refuse(call, "请输入正确的手机号");
            return;
        }
        String account = call.param("account");
        if (!BackendServer.isEmpty(account)) {
            JsonObject user = userByPassword(account, call.param("password"));
            if (user == null) {
                backend.refuse(call, "账号或密码错误");
                return;
            }
            if (!mobile.equals(BackendServer.text(user, "mobile"))) {
                backend.refuse(call, "手机号与账号不符");
                return;
            }
        }
        backend.issueSmsCode(mobile);
        backend.ok(call, new com.google.gson.JsonPrimitive(mobile));
    }

    /**
     * account, password, mobile, mobileVerifyCode, bindMobile. bindMobile false: the account's password and its own
     * mobile's code. bindMobile true: the mobile is bound to the session's user (its token, else the account with
     * its password), or, with neither, the user that mobile belongs to signs in. Answers the user with a new token.
     */
    private void loginByTwoFactor(BackendServer.Call call) throws IOException {
        String mobile = call.param("mobile");
        if (!isMobile(mobile)) {
            backend.refuse(call, "请输入正确的手机号");
            return;
        }
        if (BackendServer.isEmpty(call.param("mobileVerifyCode"))) {
            backend.refuse(call, "请输入验证码");
            return;
        }
        boolean bind = "true".equals(call.param("bindMobile"));
        String account = call.param("account");
        JsonObject user = null;
        if (bind && !call.token.isEmpty()) {
            user = backend.userByToken(call.token);
        }
        if (user == null && !BackendServer.isEmpty(account)) {
            user = userByPassword(account, call.param("password"));
            if (user == null) {
                backend.refuse(call, "账号或密码错误");
                return;
            }
        }
        if (user == null && bind) {
            user = userByMobile(mobile);
            if (user == null) {
                backend.refuse(call, "该手机号未注册");
                return;
            }
        }
        if (user == null) {
            backend.refuse(call, "请输入账号");
            return;
        }
        if (!bind && !mobile.equals(BackendServer.text(user, "mobile"))) {
            backend.refuse(call, "手机号与账号不符");
            return;
        }
        JsonObject owner = userByMobile(mobile);
        if (bind && owner != null && owner != user) {
            backend.refuse(call, "该手机号已绑定其他账号");
            return;
        }
        if (!backend.checkSmsCode(mobile, call.param("mobileVerifyCode"))) {
            backend.refuse(call, "验证码错误或已失效");
            return;
        }
        if (bind) {
            user.addProperty("mobile", mobile);
            user.addProperty("realMobile", mobile);
        }
        backend.ok(call, signIn(user));
    }

    /**
     * The signed-in user's new password: ModifyPwdActivity2 sends password; ModifyPwdActivity sends code (sent to
     * the user's mobile), newPassword and rePassword. A first login is then over (firstLogin "0").
     */
    private void modifyPassword(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String password = call.param("password");
        String code = call.param("code");
        if (!BackendServer.isEmpty(code)) {
            password = call.param("newPassword");
            if (BackendServer.isEmpty(password)) {
                backend.refuse(call, "请输入新密码");
                return;
            }
            if (!password.equals(call.param("rePassword"))) {
                backend.refuse(call, "确认密码与新密码不一致");
                return;
            }
            // ModifyPwdActivity sends the code to realMobile
            if (!backend.checkSmsCode(BackendServer.text(user, "realMobile"), code)
                    && !backend.checkSmsCode(BackendServer.text(user, "mobile"), code)) {
                backend.refuse(call, "验证码错误或已失效");
                return;
            }
        }
        if (BackendServer.isEmpty(password)) {
            backend.refuse(call, "请输入新密码");
            return;
        }
        if (!password.matches("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{8,16}$")) {
            backend.refuse(call, "密码须为8-16位字母和数字组合");
            return;
        }
        user.addProperty("password", password);
        user.addProperty("firstLogin", "0");
        backend.ok(call, new com.google.gson.JsonPrimitive("修改成功"));
    }

    // ---------------------------------------------------------------------------------------------------------

    private JsonObject signIn(JsonObject user) {
        backend.newToken(user);
        return BackendServer.publicUser(user);
    }

    private JsonObject userByMobile(String mobile) {
        for (JsonElement element : backend.data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (mobile.equals(BackendServer.text(user, "mobile"))) {
                return user;
            }
        }
        return null;
    }

    /** The user whose account name or mobile this is, when the password is its own; else null. */
    private JsonObject userByPassword(String account, String password) {
        for (JsonElement element : backend.data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (account.equals(BackendServer.text(user, "account")) || account.equals(BackendServer.text(user, "mobile"))) {
                return !BackendServer.isEmpty(password) && password.equals(BackendServer.text(user, "password")) ? user : null;
            }
        }
        return null;
    }

    private static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }
}
