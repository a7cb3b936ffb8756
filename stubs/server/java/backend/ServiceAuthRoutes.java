/*
 * The service authorization area's routes on the backend stand-in: the agency's consult and
 * authorization settings (ServiceAuthActivity, edited also through ServiceAuthUPActivity and ServiceAuthWXActivity).
 * One record per agency (the signed-in user's mechanId): its members read it, and each save posts the whole record.
 * Seeded from stubs/server/seed/serviceauth.json (mechanConfigs).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

final class ServiceAuthRoutes {

    /** The record's switches, each 1 (on) or 0. */
    private static final String[] FLAGS = {"isAdviser", "isServer", "ishowMobile", "isWechat", "isFollow", "isRenewalAuthorized"};
    /** The record's texts. */
    private static final String[] TEXTS = {"paymentPlanAuthorized", "wechatQrcode", "claimTelephone", "remark",
            "mechanMobile", "adviserBanner", "wechatGuide", "serverUrl", "logo", "keyword", "wechatNo"};
    /** A consult phone: a mobile, a landline with its area code, or a 400/800 number. */
    private static final String PHONE = "1\\d{10}|0\\d{2,3}-?\\d{7,8}|[48]00-?\\d{3}-?\\d{4}";

    private final BackendServer backend;

    ServiceAuthRoutes(BackendServer backend) {
        this.backend = backend;
        backend.route("/app/mechan/queryMechanConfig", this::queryMechanConfig);
        backend.route("/app/mechan/updateMechanConfig", this::updateMechanConfig);
    }

    /** The agency's record as ServiceAuth, inside data.data; an agency with none yet reads one with all off and no id. */
    private void queryMechanConfig(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        JsonObject config = config(BackendServer.text(user, "mechanId"));
        backend.ok(call, wrapped(config != null ? config.deepCopy() : blank(user)));
    }

    /**
     * Saves the whole record the app posts (every flag and text; id once the record exists) and answers it as
     * stored. A record without an id is the agency's first and gets one.
     */
    private void updateMechanConfig(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String mechanId = BackendServer.text(user, "mechanId");
        JsonObject config = config(mechanId);
        String id = call.param("id");
        if (config == null ? !BackendServer.isEmpty(id) : !BackendServer.text(config, "id").equals(id)) {
            backend.refuse(call, "配置不存在");
            return;
        }
        for (String flag : FLAGS) {
            String value = call.param(flag);
            if (value == null || !value.matches("[01]")) {
                backend.refuse(call, flag + "只能为0或1");
                return;
            }
        }
        String phone = call.param("mechanMobile");
        if (BackendServer.isEmpty(phone)) {
            backend.refuse(call, "请填写咨询电话");
            return;
        }
        if (!phone.matches(PHONE)) {
            backend.refuse(call, "咨询电话格式不正确");
            return;
        }
        if (config == null) {
            config = blank(user);
            config.addProperty("id", "SA-" + mechanId);
            backend.data.getAsJsonArray("mechanConfigs").add(config);
        }
        for (String flag : FLAGS) {
            config.addProperty(flag, Integer.parseInt(call.param(flag)));
        }
        for (String text : TEXTS) {
            String value = call.param(text);
            config.addProperty(text, value == null ? "" : value);
        }
        backend.ok(call, wrapped(config.deepCopy()));
    }

    /** The stored record of this agency, or null. */
    private JsonObject config(String mechanId) {
        for (JsonElement element : backend.data.getAsJsonArray("mechanConfigs")) {
            if (mechanId.equals(BackendServer.text(element.getAsJsonObject(), "mechanId"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** An agency's record before its first save: all off, its consult phone the user's mobile. */
    private static JsonObject blank(JsonObject user) {
        JsonObject config = new JsonObject();
        config.addProperty("mechanId", BackendServer.text(user, "mechanId"));
        for (String flag : FLAGS) {
            config.addProperty(flag, 0);
        }
        for (String text : TEXTS) {
            config.addProperty(text, "");
        }
        config.addProperty("mechanMobile", BackendServer.text(user, "mobile"));
        return config;
    }

    private static JsonObject wrapped(JsonElement value) {
        JsonObject result = new JsonObject();
        result.add("data", value);
        return result;
    }
}
