/*
 * The settings area's routes on the backend stand-in: the do-not-disturb switches
 * (MessageSettingActivity), feedback types and feedback (FeedbackActivity), log out (LogoutActivity) and account
 * deletion (DeleteAccountCheckActivity, DeleteAccountSubmitActivity). Seeded from stubs/server/seed/settings.json
 * (msgNoticeConfigs, feedbackTypes, feedbacks).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.Set;

final class SettingsRoutes {

    /** The switches of NotifyConfig, each 1 (do not disturb) or 0. */
    private static final String[] NOTICES = {
            "closeOrderNotice", "closeSubscribeNotice", "closeWorkOrderNotice", "closeGoodsNotice", "closeSystemNotice"};

    /** HTTP status of a deletion without a passed identity check: the app sends the user to verify again. */
    static final int VERIFY_AGAIN = 409;

    private final BackendServer backend;
    /** Tokens whose user passed the identity check (SMS code or password) and may delete the account. */
    private final Set<String> verified = new HashSet<>();

    SettingsRoutes(BackendServer backend) {
        this.backend = backend;
        backend.route("/app/mechan/msgNoticeConfig", this::msgNoticeConfig);
        backend.route("/app/content/queryAllFeedbackType", this::feedbackTypes);
        backend.route("/app/content/saveFeedback", this::saveFeedback);
        backend.route("/app/user/logout", this::logout);
        backend.route("/app/user/Logout/sendCode", this::sendLogoutCode);
        backend.route("/app/user/checkAccount", this::checkAccount);
        backend.route("/app/user/delUser", this::deleteUser);
    }

    /**
     * The signed-in user's switches as NotifyConfig {id, mechanUserId, close...}, inside data.data as
     * RequestCallback2 reads it. A request carrying switches (with the config's id) saves them first.
     */
    private void msgNoticeConfig(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String userId = BackendServer.text(user, "userId");
        JsonArray configs = backend.data.getAsJsonArray("msgNoticeConfigs");
        JsonObject config = null;
        for (JsonElement element : configs) {
            if (userId.equals(BackendServer.text(element.getAsJsonObject(), "mechanUserId"))) {
                config = element.getAsJsonObject();
            }
        }
        if (config == null) {
            config = new JsonObject();
            config.addProperty("id", "NC" + userId);
            config.addProperty("mechanUserId", userId);
            for (String notice : NOTICES) {
                config.addProperty(notice, 0);
            }
            configs.add(config);
        }
        boolean update = false;
        for (String notice : NOTICES) {
            update |= call.param(notice) != null;
        }
        if (update) {
            if (!BackendServer.text(config, "id").equals(call.param("id"))) {
                backend.refuse(call, "配置不存在");
                return;
            }
            for (String notice : NOTICES) {
                String value = call.param(notice);
                if (value != null && !value.matches("[01]")) {
                    backend.refuse(call, notice + "只能为0或1");
                    return;
                }
            }
            for (String notice : NOTICES) {
                String value = call.param(notice);
                if (value != null) {
                    config.addProperty(notice, Integer.parseInt(value));
                }
            }
        }
        backend.ok(call, wrapped(config.deepCopy()));
    }

    /** The feedback types [{status, desc}], inside data.data. */
    private void feedbackTypes(BackendServer.Call call) throws IOException {
        backend.ok(call, wrapped(backend.data.getAsJsonArray("feedbackTypes").deepCopy()));
    }

    /**
     * saveFeedback: content, type (a type's status, "0" when none chosen) and img (the uploaded pictures' urls as a
     * JSON array); kept with the user who sent it. Answers the new feedback's id.
     */
    private void saveFeedback(BackendServer.Call call) throws IOException {
        String content = call.param("content");
        if (BackendServer.isEmpty(content)) {
            backend.refuse(call, "请输入内容");
            return;
        }
        String type = call.param("type");
        boolean known = "0".equals(type);
        for (JsonElement element : backend.data.getAsJsonArray("feedbackTypes")) {
            known |= BackendServer.text(element.getAsJsonObject(), "status").equals(type);
        }
        if (!known) {
            backend.refuse(call, "反馈类型不存在");
            return;
        }
        JsonArray images = new JsonArray();
        String img = call.param("img");
        if (!BackendServer.isEmpty(img)) {
            JsonElement parsed = JsonParser.parseString(img);
            if (!parsed.isJsonArray()) {
                backend.refuse(call, "图片格式不正确");
                return;
            }
            images = parsed.getAsJsonArray();
        }
        JsonObject user = call.token.isEmpty() ? null : backend.userByToken(call.token);
        JsonArray feedbacks = backend.data.getAsJsonArray("feedbacks");
        JsonObject feedback = new JsonObject();
        feedback.addProperty("id", "FB" + (feedbacks.size() + 1));
        feedback.addProperty("userId", user == null ? "" : BackendServer.text(user, "userId"));
        feedback.addProperty("content", content);
        feedback.addProperty("type", type);
        feedback.add("img", images);
        feedback.addProperty("createTime", LocalDateTime.now().format(BackendServer.TIME));
        feedbacks.add(feedback);
        backend.ok(call, new JsonPrimitive(BackendServer.text(feedback, "id")));
    }

    /** Ends the session of the token sent: it answers 403 from then on. */
    private void logout(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        verified.remove(call.token);
        user.addProperty("token", "");
        backend.ok(call, new JsonPrimitive("退出成功"));
    }

    /** An SMS code to the signed-in user's own mobile, for the identity check before deletion. */
    private void sendLogoutCode(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String mobile = BackendServer.text(user, "mobile");
        if (BackendServer.isEmpty(mobile)) {
            backend.refuse(call, "账号未绑定手机号");
            return;
        }
        backend.issueSmsCode(mobile);
        backend.ok(call, new JsonPrimitive(mobile));
    }

    /** The identity check: the SMS code sent to the user's mobile (code) or the login password (password). */
    private void checkAccount(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String code = call.param("code");
        String password = call.param("password");
        if (!BackendServer.isEmpty(code)) {
            if (!backend.checkSmsCode(BackendServer.text(user, "mobile"), code)) {
                backend.refuse(call, "验证码错误或已失效");
                return;
            }
        } else if (!BackendServer.isEmpty(password)) {
            if (!password.equals(BackendServer.text(user, "password"))) {
                backend.refuse(call, "密码错误");
                return;
            }
        } else {
            backend.refuse(call, "请输入验证码或密码");
            return;
        }
        verified.add(call.token);
        backend.ok(call, JsonNull.INSTANCE);
    }

    /** Deletes the signed-in user's account once the identity check passed; without it HTTP 409. */
    private void deleteUser(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        if (!verified.remove(call.token)) {
            backend.sendJson(call.exchange, VERIFY_AGAIN, BackendServer.REFUSED, "请先验证身份", JsonNull.INSTANCE);
            return;
        }
        backend.data.getAsJsonArray("users").remove(user);
        backend.ok(call, new JsonPrimitive("注销成功"));
    }

    /** {data: value}: the inner layer that RequestCallback2 (ResponseResult of DataResult) reads. */
    private static JsonObject wrapped(JsonElement value) {
        JsonObject result = new JsonObject();
        result.add("data", value);
        return result;
    }
}
