/*
 * The face service's routes on the backend stand-in: the face SDK (unnamed.WbFaceVerifySdk and its liveness
 * page unnamed.FaceVerifyFragment) logs in with the session's AES key, then fetches its settings file and liveness
 * resources, hands over the device defender's package and uploads the liveness data for the compare. Every answer
 * but the settings file is {"enMsg": the result encrypted with the session's key}. The face orders (faceId -> the
 * person whose ID photo is kept) are seeded from stubs/server/seed/face.json (faceOrders).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class FaceRoutes {

    private final BackendServer backend;
    /** csrfToken of a logged-in face session -> its AES key (Base64). */
    private final Map<String, String> sessionKeys = new HashMap<>();
    /** csrfToken -> the faceId the session was opened for. */
    private final Map<String, String> sessionFaceIds = new HashMap<>();

    FaceRoutes(BackendServer backend) {
        this.backend = backend;
        backend.route("/api/idap/v2/ssoLoginEn", this::login);
        backend.route("/kyc/GradeInfo.json", this::gradeInfo);
        backend.route("/api/grade/getflashresourceEn", this::flashResource);
        backend.route("/api/gradelive/getflashresourceEn", this::flashResource);
        backend.route("/api/server/turingpackageEn", this::turingPackage);
        backend.route("/api/grade/facecompareEn", this::compare);
        backend.route("/api/gradelive/appuploadEn", this::compare);
    }

    /**
     * The login (WbFaceVerifySdk.validateAppPermission -> LoginRequest): app_id, version, nonce, user_id and sign in
     * the query, the session's AES key (enKey, Base64) and faceId in the JSON body. Code "0" with a new csrfToken when
     * every parameter is there, else code "11000" naming the missing one. No key: HTTP 400.
     */
    private void login(BackendServer.Call call) throws IOException {
        String key = call.param("enKey");
        if (BackendServer.isEmpty(key)) {
            backend.sendJson(call.exchange, 400, BackendServer.REFUSED, "enKey不能为空", JsonNull.INSTANCE);
            return;
        }
        JsonObject result = new JsonObject();
        String missing = null;
        for (String name : new String[]{"app_id", "version", "nonce", "user_id", "sign"}) {
            if (missing == null && BackendServer.isEmpty(call.param(name))) {
                missing = name;
            }
        }
        if (missing == null) {
            String csrfToken = UUID.randomUUID().toString();
            sessionKeys.put(csrfToken, key);
            sessionFaceIds.put(csrfToken, call.param("faceId"));
            result.addProperty("code", "0");
            result.addProperty("msg", "success");
            result.addProperty("needLogReport", "0");
            result.addProperty("needAuth", "0");
            result.addProperty("gradeCompareType", BackendServer.isEmpty(call.param("compareMode")) ? "grade" : call.param("compareMode"));
            // silent liveness: the face is held in the frame for the record time
            result.addProperty("optimalGradeType", "1");
            result.addProperty("csrfToken", csrfToken);
        } else {
            result.addProperty("code", "11000");
            result.addProperty("msg", missing + "不能为空");
        }
        encrypted(call, key, result);
    }

    /** The settings file on the CDN: the capture times (ms) the SDK takes over. */
    private void gradeInfo(BackendServer.Call call) throws IOException {
        JsonObject info = new JsonObject();
        info.addProperty("outOfTime", "30000");
        info.addProperty("turingTime", "3000");
        info.addProperty("recordTime", "1000");
        BackendServer.send(call.exchange, 200, "application/json; charset=utf-8",
                BackendServer.GSON.toJson(info).getBytes(StandardCharsets.UTF_8));
    }

    /** The liveness resources of a session: the action types (blink, open mouth) and light colours. */
    private void flashResource(BackendServer.Call call) throws IOException {
        String key = sessionKeys.get(call.param("csrfToken"));
        if (key == null) {
            backend.sendJson(call.exchange, 403, BackendServer.REFUSED, "会话无效", JsonNull.INSTANCE);
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("code", "0");
        result.addProperty("msg", "success");
        result.addProperty("activeType", "12");
        result.addProperty("colorData", "{\"colors\":[\"#FF0000\",\"#00FF00\",\"#0000FF\"]}");
        encrypted(call, key, result);
    }

    /** The device defender's package of a session, kept with it. */
    private void turingPackage(BackendServer.Call call) throws IOException {
        String key = sessionKeys.get(call.param("csrfToken"));
        JsonObject result = new JsonObject();
        result.addProperty("code", "0");
        result.addProperty("msg", "success");
        encrypted(call, key == null ? "" : key, result);
    }

    /**
     * The compare: the session (csrfToken) must be logged in; the face order its faceId names must exist and hold an
     * ID photo; the liveness data must carry the best picture of the live face. Code "0" with the sign of this
     * verification, else the failing check's code and message.
     */
    private void compare(BackendServer.Call call) throws IOException {
        String csrfToken = call.param("csrfToken");
        String key = sessionKeys.get(csrfToken);
        if (key == null) {
            backend.sendJson(call.exchange, 403, BackendServer.REFUSED, "会话无效", JsonNull.INSTANCE);
            return;
        }
        String faceId = call.param("faceId");
        if (BackendServer.isEmpty(faceId)) {
            faceId = sessionFaceIds.get(csrfToken);
        }
        JsonObject order = null;
        for (JsonElement element : backend.data.getAsJsonArray("faceOrders")) {
            if (element.getAsJsonObject().get("faceId").getAsString().equals(faceId)) {
                order = element.getAsJsonObject();
            }
        }
        String liveImage = null;
        String flash = call.param("flashReqDTO");
        if (!BackendServer.isEmpty(flash)) {
            JsonElement parsed = com.google.gson.JsonParser.parseString(flash);
            JsonElement image = parsed.isJsonObject() && parsed.getAsJsonObject().has("liveImage")
                    && parsed.getAsJsonObject().get("liveImage").isJsonObject()
                    ? parsed.getAsJsonObject().getAsJsonObject("liveImage").get("image") : null;
            liveImage = image == null || image.isJsonNull() ? null : image.getAsString();
        }
        JsonObject result = new JsonObject();
        if (order == null) {
            result.addProperty("code", "66660004");
            result.addProperty("msg", "faceId不存在");
            result.addProperty("retry", "0");
        } else if (BackendServer.isEmpty(liveImage)) {
            result.addProperty("code", "66660011");
            result.addProperty("msg", "未检测到人脸");
            result.addProperty("retry", "1");
        } else {
            String sign = UUID.nameUUIDFromBytes((faceId + ":" + csrfToken + ":" + liveImage.length())
                    .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            order.addProperty("sign", sign);
            order.addProperty("verified", true);
            result.addProperty("code", "0");
            result.addProperty("msg", "比对成功");
            result.addProperty("sign", sign);
            result.addProperty("liveRate", "99");
            result.addProperty("similarity", "90");
            result.addProperty("retry", "0");
        }
        encrypted(call, key, result);
    }

    /** Answers {"enMsg": the result as JSON, AES-encrypted with the session's key, Base64}; a bad key: HTTP 400. */
    private void encrypted(BackendServer.Call call, String key, JsonObject result) throws IOException {
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE,
                    new javax.crypto.spec.SecretKeySpec(java.util.Base64.getDecoder().decode(key), "AES"));
            JsonObject body = new JsonObject();
            body.addProperty("enMsg", java.util.Base64.getEncoder().encodeToString(
                    cipher.doFinal(BackendServer.GSON.toJson(result).getBytes(StandardCharsets.UTF_8))));
            BackendServer.send(call.exchange, 200, "application/json; charset=utf-8",
                    BackendServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            backend.sendJson(call.exchange, 400, BackendServer.REFUSED, "enKey无效", JsonNull.INSTANCE);
        }
    }
}
