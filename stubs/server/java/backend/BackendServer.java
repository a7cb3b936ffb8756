/*
 * Stand-in for the app's backend, which can't be had: the https://*.example hosts the code calls (config.example,
 * api.example, server.example, portal.example, backend.example, service.example, ...). Written from the app's own
 * calls and entity classes (com.briterel.aa.entry.*). It routes by path only, keeps its state in memory seeded from
 * stubs/server/data.json, serves the images in stubs/server/files, and answers {"code":0,"msg":"...","data":...}.
 * "{base}" in the data stands for this server's own url().
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class BackendServer {

    static final Path DIR = Paths.get("stubs", "server");

    /** Success. */
    static final int OK = 0;
    /** Server-side failure; the app shows its own "server error" text for it. */
    static final int SERVER_ERROR = 1;
    /** No valid session for the token sent: the app clears the user and opens login. */
    static final int NO_SESSION = 403;
    /** The token was replaced by a later login: the app shows its "signed in elsewhere" dialog. */
    static final int SIGNED_IN_ELSEWHERE = 1001;
    /** A refused request (wrong password, wrong captcha, missing field): the app shows msg as it is. */
    static final int REFUSED = 500;

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    interface Route {
        void handle(Call call) throws IOException;
    }

    /** One request: its exchange, path, token header and every parameter from query, form, JSON or multipart. */
    static final class Call {
        HttpExchange exchange;
        String path;
        String token;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();

        String param(String name) {
            String value = params.get(name);
            return value == null ? null : value.trim();
        }

        String cookie(String name) {
            String header = exchange.getRequestHeaders().getFirst("Cookie");
            if (header == null) {
                return null;
            }
            for (String pair : header.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
            return null;
        }
    }

    /** A file part of a multipart request. */
    static final class Upload {
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Upload(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Route> routes = new HashMap<>();
    private final Random random = new Random();

    /** The state: data.json as loaded, changed by the calls. */
    final JsonObject data;
    /** Captcha id -> answer, for captchas issued and not yet used. */
    private final Map<String, String> captchaAnswers = new HashMap<>();
    /** Captcha id -> the question its image shows. */
    private final Map<String, String> captchaQuestions = new HashMap<>();
    private String lastCaptcha;
    /** Mobile -> the SMS code sent to it last and not yet used. */
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Uploaded files by name under /uploads/. */
    private final Map<String, Upload> uploads = new HashMap<>();
    /** Tokens replaced by a later login -> the user id they belonged to. */
    private final Map<String, String> replacedTokens = new HashMap<>();

    private BackendServer(int port) throws IOException {
        data = JsonParser.parseString(Files.readString(DIR.resolve("data.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
        // each area's seed (stubs/server/seed/*.json), its top-level keys beside data.json's
        try (java.util.stream.Stream<Path> seeds = Files.isDirectory(DIR.resolve("seed")) ? Files.list(DIR.resolve("seed"))
                : java.util.stream.Stream.empty()) {
            for (Path seed : (Iterable<Path>) seeds.sorted()::iterator) {
                JsonObject area = JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject();
                area.entrySet().forEach(entry -> data.add(entry.getKey(), entry.getValue()));
            }
        }

        routes.put("/api/dic/read/all", this::readAllDictionaries);
        routes.put("/app/module/queryByModuleCode", this::queryByModuleCode);
        routes.put("/app/content/slient", this::silentAuth);
        routes.put("/app/user/captchaImage", this::captchaImage);
        routes.put("/app/user/login", this::login);
        routes.put("/resmgr/upload", this::upload);
        routes.put("/app/user/sendCode", this::sendCode);
        // each area's routes, in a class of its own beside this one
        new AccountRoutes(this);
        new SettingsRoutes(this);
        new ProfileRoutes(this);
        new CustomerRoutes(this);
        new OrderRoutes(this);
        new ProductRoutes(this);
        new HomeRoutes(this);
        new MessageRoutes(this);
        new IncomeRoutes(this);
        new ServiceAuthRoutes(this);
        new WebsiteRoutes(this);
        new ShareHelperRoutes(this);
        new FaceRoutes(this);

        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
    }

    /** The last SMS code sent to this mobile (what the user reads off the phone), or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Sends (keeps) a new six-digit SMS code for this mobile. */
    String issueSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(mobile, code);
        return code;
    }

    /** Whether the code is the one sent to this mobile; a right code is used up. */
    boolean checkSmsCode(String mobile, String code) {
        if (isEmpty(mobile) || isEmpty(code) || !code.equals(smsCodes.get(mobile))) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    /**
     * Publishes a release, as the operator does: its package is served and the update check answers it from now on,
     * with this strategy (-1 forced, 0 none, else optional).
     */
    public synchronized void publishRelease(String version, int updateStrategy, byte[] apk) {
        String name = "dldyr-" + version + ".apk";
        uploads.put(name, new Upload(name, "application/vnd.android.package-archive", apk));
        JsonObject release = data.getAsJsonObject("appVersion");
        release.addProperty("version", version);
        release.addProperty("updateUrl", "{base}/uploads/" + name);
        release.addProperty("updateStrategy", updateStrategy);
    }

    /** A new session for the user, as a login gives: a new token; the old one then answers 1001. */
    void newToken(JsonObject user) {
        String oldToken = text(user, "token");
        if (!oldToken.isEmpty()) {
            replacedTokens.put(oldToken, text(user, "userId"));
        }
        user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
    }

    /** Adds a route; an area's class calls it for each path it serves. */
    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The user the request's token names; without one it answers as a lapsed session does and gives null. */
    JsonObject signedIn(Call call) throws IOException {
        JsonObject user = call.token.isEmpty() ? null : userByToken(call.token);
        if (user == null && replacedTokens.containsKey(call.token)) {
            reply(call, SIGNED_IN_ELSEWHERE, "您的账号已在其他设备登录，请重新登录", JsonNull.INSTANCE);
        } else if (user == null) {
            reply(call, NO_SESSION, "登录已失效，请重新登录", JsonNull.INSTANCE);
        }
        return user;
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static BackendServer start(int port) {
        try {
            BackendServer backend = new BackendServer(port);
            backend.server.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The answer of the captcha issued last (what the user reads off its image). */
    public synchronized String captchaAnswer() {
        return lastCaptcha == null ? null : captchaAnswers.get(lastCaptcha);
    }

    // ---------------------------------------------------------------------------------------------------------
    // Dispatch

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call();
            call.exchange = exchange;
            call.path = exchange.getRequestURI().getPath();
            String token = exchange.getRequestHeaders().getFirst("token");
            call.token = token == null ? "" : token.trim();
            readParams(exchange, call);

            Route route = routes.get(call.path);
            if (route == null && call.path.startsWith("/files/")) {
                route = this::file;
            } else if (route == null && call.path.startsWith("/uploads/")) {
                route = this::uploaded;
            } else if (route == null && call.path.startsWith("/captcha/")) {
                route = this::captchaPicture;
            }
            if (route == null) {
                sendJson(exchange, 404, SERVER_ERROR, "接口不存在: " + call.path, JsonNull.INSTANCE);
                return;
            }
            synchronized (this) {
                route.handle(call);
            }
        } catch (Exception e) {
            sendJson(exchange, 500, SERVER_ERROR, "服务器错误: " + e, JsonNull.INSTANCE);
        } finally {
            exchange.close();
        }
    }

    // ---------------------------------------------------------------------------------------------------------
    // Routes

    /** ConfigUtils.loadAllConfig: data is a map of dictionary key -> dictionary (code -> label). */
    private void readAllDictionaries(Call call) throws IOException {
        ok(call, data.getAsJsonObject("dictionaries").deepCopy());
    }

    /**
     * SplashActivity.fetchSplashAds -> SplashAdsBean {data: [{img, url, startTime, endTime}]}: the entries of the
     * module code for the platform and size asked that are current now.
     */
    private void queryByModuleCode(Call call) throws IOException {
        String moduleCode = call.param("moduleCode");
        if (isEmpty(moduleCode)) {
            refuse(call, "moduleCode不能为空");
            return;
        }
        String platForm = call.param("platForm");
        String size = call.param("size");
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("modules")) {
            JsonObject module = element.getAsJsonObject();
            if (moduleCode.equals(text(module, "moduleCode"))
                    && (isEmpty(platForm) || platForm.equals(text(module, "platForm")))
                    && (isEmpty(size) || size.equals(text(module, "size")))
                    && isCurrent(module)) {
                list.add(module.deepCopy());
            }
        }
        JsonObject bean = new JsonObject();
        bean.add("data", list);
        ok(call, bean);
    }

    /**
     * The silent sign-in (SilentAuth {serverTel, user, launch}); the same path answers the update check
     * (Upgrade {updateStrategy, appVersion}) and LoginActivity's serverTel. The user is the one the token names.
     */
    private void silentAuth(Call call) throws IOException {
        JsonObject user = null;
        if (!call.token.isEmpty()) {
            user = userByToken(call.token);
            if (user == null) {
                if (replacedTokens.containsKey(call.token)) {
                    reply(call, SIGNED_IN_ELSEWHERE, "您的账号已在其他设备登录，请重新登录", JsonNull.INSTANCE);
                } else {
                    reply(call, NO_SESSION, "登录已失效，请重新登录", JsonNull.INSTANCE);
                }
                return;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("serverTel", text(data, "serverTel"));
        result.add("user", user == null ? JsonNull.INSTANCE : publicUser(user));
        result.add("launch", currentLaunchImage(call.param("size"), call.param("platForm")));

        // the release's strategy as published (-1 forced, 0 none, else optional) for a client older than the release;
        // one that has it (its version parameter, else its version header) needs none
        JsonObject appVersion = data.getAsJsonObject("appVersion").deepCopy();
        String clientVersion = call.param("version");
        if (isEmpty(clientVersion)) {
            clientVersion = call.exchange.getRequestHeaders().getFirst("version");
        }
        boolean current = !isEmpty(clientVersion) && compareVersions(clientVersion, text(appVersion, "version")) >= 0;
        result.addProperty("updateStrategy", current ? 0 : appVersion.get("updateStrategy").getAsInt());
        result.add("appVersion", appVersion);
        ok(call, result);
    }

    /** A math captcha: data {img, uuid}; its answer is kept for the next login of this client. */
    private void captchaImage(Call call) throws IOException {
        String type = call.param("captchaType");
        if (!isEmpty(type) && !"math".equals(type)) {
            refuse(call, "不支持的验证码类型: " + type);
            return;
        }
        int a = 1 + random.nextInt(9);
        int b = 1 + random.nextInt(9);
        int answer;
        char op;
        switch (random.nextInt(3)) {
            case 0:
                op = '+';
                answer = a + b;
                break;
            case 1:
                if (a < b) {
                    int swap = a;
                    a = b;
                    b = swap;
                }
                op = '-';
                answer = a - b;
                break;
            default:
                op = 'x';
                answer = a * b;
                break;
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        captchaAnswers.put(id, String.valueOf(answer));
        captchaQuestions.put(id, "" + a + op + b + "=?");
        lastCaptcha = id;
        call.exchange.getResponseHeaders().add("Set-Cookie", "captchaId=" + id + "; Path=/");

        JsonObject result = new JsonObject();
        result.addProperty("img", "{base}/captcha/" + id + ".png");
        result.addProperty("uuid", id);
        ok(call, result);
    }

    /** The picture of an issued captcha. */
    private void captchaPicture(Call call) throws IOException {
        String name = call.path.substring("/captcha/".length());
        String id = name.endsWith(".png") ? name.substring(0, name.length() - 4) : name;
        String question = captchaQuestions.get(id);
        if (question == null) {
            sendJson(call.exchange, 404, SERVER_ERROR, "验证码不存在", JsonNull.INSTANCE);
            return;
        }
        send(call.exchange, 200, "image/png", renderText(question));
    }

    /**
     * LoginActivity.attemptLogin: account (account name or phone), password, verifyCode. Checks the captcha this
     * client was issued (uuid, else its captchaId cookie, else the last one), then the password; a success issues a
     * new token (the old one then answers 1001) and answers the user (User2).
     */
    private void login(Call call) throws IOException {
        String account = call.param("account");
        String password = call.param("password");
        String verifyCode = call.param("verifyCode");
        if (isEmpty(account)) {
            refuse(call, "请输入账号/手机号");
            return;
        }
        if (isEmpty(password)) {
            refuse(call, "请输入密码");
            return;
        }
        if (isEmpty(verifyCode)) {
            refuse(call, "请输入图形验证码");
            return;
        }
        String captchaId = call.param("uuid");
        if (isEmpty(captchaId)) {
            captchaId = call.cookie("captchaId");
        }
        if (isEmpty(captchaId) || !captchaAnswers.containsKey(captchaId)) {
            captchaId = lastCaptcha;
        }
        String answer = captchaId == null ? null : captchaAnswers.remove(captchaId);
        if (captchaId != null) {
            captchaQuestions.remove(captchaId);
            if (captchaId.equals(lastCaptcha)) {
                lastCaptcha = null;
            }
        }
        if (answer == null) {
            refuse(call, "验证码已失效，请刷新后重试");
            return;
        }
        if (!answer.equals(verifyCode)) {
            refuse(call, "验证码错误");
            return;
        }
        JsonObject user = null;
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject candidate = element.getAsJsonObject();
            if (account.equals(text(candidate, "account")) || account.equals(text(candidate, "mobile"))) {
                user = candidate;
                break;
            }
        }
        if (user == null || !password.equals(text(user, "password"))) {
            refuse(call, "账号或密码错误");
            return;
        }
        String oldToken = text(user, "token");
        if (!oldToken.isEmpty()) {
            replacedTokens.put(oldToken, text(user, "userId"));
        }
        user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        ok(call, publicUser(user));
    }

    /**
     * /app/user/sendCode: an SMS code to the mobile given, else to the signed-in user's own; data is the mobile.
     */
    private void sendCode(Call call) throws IOException {
        String mobile = call.param("mobile");
        if (isEmpty(mobile) && !call.token.isEmpty() && userByToken(call.token) != null) {
            mobile = text(userByToken(call.token), "mobile");
        }
        if (isEmpty(mobile) || !mobile.matches("1\\d{10}")) {
            refuse(call, "请输入正确的手机号");
            return;
        }
        issueSmsCode(mobile);
        ok(call, new com.google.gson.JsonPrimitive(mobile));
    }

    /** /resmgr/upload: keeps every file part and answers [{wwwurl, name, size}] in the order sent. */
    private void upload(Call call) throws IOException {
        if (call.files.isEmpty()) {
            refuse(call, "请选择文件");
            return;
        }
        JsonArray list = new JsonArray();
        for (Upload upload : call.files.values()) {
            String name = UUID.randomUUID().toString().replace("-", "").substring(0, 12) + "-"
                    + upload.fileName.replaceAll("[^A-Za-z0-9._]", "_");
            uploads.put(name, upload);
            JsonObject item = new JsonObject();
            item.addProperty("wwwurl", "{base}/uploads/" + name);
            item.addProperty("name", upload.fileName);
            item.addProperty("size", upload.bytes.length);
            list.add(item);
        }
        ok(call, list);
    }

    /** A file uploaded earlier. */
    private void uploaded(Call call) throws IOException {
        Upload upload = uploads.get(call.path.substring("/uploads/".length()));
        if (upload == null) {
            sendJson(call.exchange, 404, SERVER_ERROR, "文件不存在", JsonNull.INSTANCE);
            return;
        }
        send(call.exchange, 200, upload.contentType, upload.bytes);
    }

    /** A file from stubs/server/files. */
    private void file(Call call) throws IOException {
        String name = call.path.substring("/files/".length());
        Path path = DIR.resolve("files").resolve(name);
        if (!name.matches("[A-Za-z0-9._-]+") || !Files.isRegularFile(path)) {
            sendJson(call.exchange, 404, SERVER_ERROR, "文件不存在: " + name, JsonNull.INSTANCE);
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : "application/octet-stream";
        send(call.exchange, 200, type, Files.readAllBytes(path));
    }

    // ---------------------------------------------------------------------------------------------------------
    // State helpers

    JsonObject userByToken(String token) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (token.equals(text(user, "token"))) {
                return user;
            }
        }
        return null;
    }

    /** The user as User2 reads it: without the login fields. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("account");
        return copy;
    }

    private JsonElement currentLaunchImage(String size, String platForm) {
        if (isEmpty(size)) {
            return JsonNull.INSTANCE;
        }
        String platform = isEmpty(platForm) ? "android" : platForm;
        for (JsonElement element : data.getAsJsonArray("launchImages")) {
            JsonObject image = element.getAsJsonObject();
            if (size.equals(text(image, "size")) && platform.equals(text(image, "platForm")) && isCurrent(image)) {
                return image.deepCopy();
            }
        }
        return JsonNull.INSTANCE;
    }

    static boolean isCurrent(JsonObject item) {
        LocalDateTime now = LocalDateTime.now();
        return !now.isBefore(LocalDateTime.parse(text(item, "startTime"), TIME))
                && !now.isAfter(LocalDateTime.parse(text(item, "endTime"), TIME));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseIntOr(x[i]) : 0;
            int q = i < y.length ? parseIntOr(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    static int parseIntOr(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    // ---------------------------------------------------------------------------------------------------------
    // Responses

    void ok(Call call, JsonElement data) throws IOException {
        reply(call, OK, "success", data);
    }

    void refuse(Call call, String msg) throws IOException {
        reply(call, REFUSED, msg, JsonNull.INSTANCE);
    }

    void reply(Call call, int code, String msg, JsonElement data) throws IOException {
        sendJson(call.exchange, 200, code, msg, data);
    }

    void sendJson(HttpExchange exchange, int status, int code, String msg, JsonElement data)
            throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        body.add("data", data);
        String json = GSON.toJson(body).replace("{base}", url());
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] bytes)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    // ---------------------------------------------------------------------------------------------------------
    // Parameters: query string, form-urlencoded, JSON object or multipart, all into one map

    private static void readParams(HttpExchange exchange, Call call) throws IOException {
        parseForm(exchange.getRequestURI().getRawQuery(), call.params);
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (body.length == 0) {
            return;
        }
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String type = contentType == null ? "" : contentType.toLowerCase();
        if (type.startsWith("multipart/")) {
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
            if (boundary.find()) {
                parseMultipart(body, boundary.group(1), call);
            }
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.contains("json") || text.startsWith("{")) {
            JsonElement json = JsonParser.parseString(text);
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                    JsonElement value = entry.getValue();
                    if (value.isJsonPrimitive()) {
                        call.params.put(entry.getKey(), value.getAsString());
                    } else if (!value.isJsonNull()) {
                        call.params.put(entry.getKey(), value.toString());
                    }
                }
            }
        } else {
            parseForm(text, call.params);
        }
    }

    private static void parseForm(String raw, Map<String, String> params) {
        if (isEmpty(raw)) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Call call) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern namePattern = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
        Pattern fileNamePattern = Pattern.compile("(?i)filename=\"([^\"]*)\"");
        Pattern typePattern = Pattern.compile("(?im)^content-type:\\s*(\\S+)");
        int position = indexOf(body, delimiter, 0);
        while (position >= 0) {
            int start = position + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, headerEnd, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int contentStart = headersEnd + headerEnd.length;
            byte[] content = Arrays.copyOfRange(body, contentStart, Math.max(contentStart, next - 2));
            Matcher name = namePattern.matcher(headers);
            if (name.find()) {
                Matcher fileName = fileNamePattern.matcher(headers);
                if (fileName.find()) {
                    Matcher type = typePattern.matcher(headers);
                    call.files.put(name.group(1), new Upload(fileName.group(1),
                            type.find() ? type.group(1) : "application/octet-stream", content));
                } else {
                    call.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            position = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------------------------------------------------
    // Captcha picture: the question drawn in a 3x5 pixel font, written as a PNG

    private static final String GLYPH_CHARS = "0123456789+-x=?";
    private static final String[] GLYPHS = {
            "111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
            "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111",
            "000010111010000", "000000111000000", "000101010101000", "000111000111000", "111001011000010",
    };

    private static byte[] renderText(String text) throws IOException {
        int scale = 6;
        int pad = 8;
        int width = pad * 2 + text.length() * 4 * scale - scale;
        int height = pad * 2 + 5 * scale;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                boolean ink = false;
                int gx = x - pad;
                int gy = (y - pad) / scale;
                if (gx >= 0 && y >= pad && gy < 5) {
                    int index = gx / (4 * scale);
                    int column = (gx % (4 * scale)) / scale;
                    if (index < text.length() && column < 3) {
                        int glyph = GLYPH_CHARS.indexOf(text.charAt(index));
                        ink = glyph >= 0 && GLYPHS[glyph].charAt(gy * 3 + column) == '1';
                    }
                }
                if (ink) {
                    raw.write(0x1E);
                    raw.write(0x3A);
                    raw.write(0x8A);
                } else {
                    raw.write(0xF0);
                    raw.write(0xF4);
                    raw.write(0xFF);
                }
            }
        }
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(compressed)) {
            deflater.write(raw.toByteArray());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, width);
        writeInt(header, height);
        header.write(new byte[]{8, 2, 0, 0, 0});
        writeChunk(png, "IHDR", header.toByteArray());
        writeChunk(png, "IDAT", compressed.toByteArray());
        writeChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void writeChunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
        writeInt(out, content.length);
        out.write(typeBytes);
        out.write(content);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(content);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
