/*
 * The stand-in's Products area: theme tabs, product and gift lists with their filters and search,
 * companies and tags, rate sheets, tag details, new-product previews and urges, plan books and their sign, the
 * conversion-factor table and the insurance-company list. State in stubs/server/seed/product.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class ProductRoutes {
    private final BackendServer backend;

    ProductRoutes(BackendServer backend) {
        this.backend = backend;
        backend.route("/app/productBase/getThemeTree", this::themeTree);
        backend.route("/app/productBase/read/list", this::products);
        backend.route("/app/productBase/queryGiftPage", this::gifts);
        backend.route("/app/productBase/getCompanies", this::companies);
        backend.route("/app/productBase/getProductTags", this::tags);
        backend.route("/app/product/company/list", this::companyList);
        backend.route("/app/productRateDetail", this::rateDetail);
        backend.route("/app/productBase/queryTagDetail", this::tagDetail);
        backend.route("/app/product/queryNewProduct", this::newProducts);
        backend.route("/app/product/presellProductUrge", this::urge);
        backend.route("/insure/startPolicy", this::startPolicy);
        backend.route("/api/userBase/getPlanSign", this::planSign);
        backend.route("/app/productBase/queryProductSign", this::productSigns);
    }

    private JsonArray list(String key) {
        return backend.data.getAsJsonArray(key);
    }

    /** The user the token names, or null for a guest (lists are open to guests). */
    private JsonObject viewer(BackendServer.Call call) {
        return call.token.isEmpty() ? null : backend.userByToken(call.token);
    }

    /** getThemeTree -> List<ProductTab> {id, code, name, children}. */
    private void themeTree(BackendServer.Call call) throws IOException {
        backend.ok(call, list("productThemes").deepCopy());
    }

    /**
     * read/list -> ProductListBean.ProductData {data, total}: the products of the theme firstTag, with the tags
     * (tagIds: one of the chosen tags of each tag group) and companies (companyCodes) chosen, whose name holds
     * productName; page pageNo of pageSize. Commissions (min, max) only for a signed-in user.
     */
    private void products(BackendServer.Call call) throws IOException {
        String keyword = call.param("productName");
        boolean signedIn = viewer(call) != null;
        Map<String, String> companyNames = companyNames();
        JsonArray matched = new JsonArray();
        for (JsonElement element : list("products")) {
            JsonObject product = element.getAsJsonObject();
            if (!filtered(call, product) || (!BackendServer.isEmpty(keyword)
                    && !BackendServer.text(product, "productName").contains(keyword))) {
                continue;
            }
            JsonObject item = product.deepCopy();
            item.remove("themeIds");
            item.remove("tagIds");
            item.addProperty("companyName", companyNames.get(BackendServer.text(product, "companyCode")));
            JsonArray tags = new JsonArray();
            for (String id : strings(product.get("tagIds"))) {
                tags.add(tagName(id));
            }
            item.add("tags", tags);
            if (!signedIn) {
                item.remove("min");
                item.remove("max");
            }
            matched.add(item);
        }
        page(call, matched);
    }

    /** queryGiftPage -> ProductListBean2.ProductData {data, total}: gift products, filtered and paged as read/list. */
    private void gifts(BackendServer.Call call) throws IOException {
        JsonArray matched = new JsonArray();
        for (JsonElement element : list("giftProducts")) {
            if (filtered(call, element.getAsJsonObject())) {
                JsonObject item = element.getAsJsonObject().deepCopy();
                item.remove("themeIds");
                item.remove("tagIds");
                matched.add(item);
            }
        }
        page(call, matched);
    }

    /** Whether the item is in the theme firstTag and has the chosen tags and company. */
    private boolean filtered(BackendServer.Call call, JsonObject item) {
        String theme = call.param("firstTag");
        if (!BackendServer.isEmpty(theme) && !strings(item.get("themeIds")).contains(theme)) {
            return false;
        }
        List<String> companies = strings(call.param("companyCodes"));
        if (!companies.isEmpty() && !companies.contains(BackendServer.text(item, "companyCode"))) {
            return false;
        }
        List<String> chosen = strings(call.param("tagIds"));
        List<String> has = strings(item.get("tagIds"));
        for (JsonElement group : list("productTagGroups")) {
            boolean asked = false;
            boolean found = false;
            for (JsonElement tag : group.getAsJsonObject().getAsJsonArray("tagList")) {
                String id = BackendServer.text(tag.getAsJsonObject(), "id");
                if (chosen.contains(id)) {
                    asked = true;
                    found |= has.contains(id);
                }
            }
            if (asked && !found) {
                return false;
            }
        }
        return true;
    }

    /** getCompanies -> List<ProductFilterTag> {companyCode, companyName}: the companies that have products. */
    private void companies(BackendServer.Call call) throws IOException {
        Set<String> withProducts = new HashSet<>();
        for (JsonElement product : list("products")) {
            withProducts.add(BackendServer.text(product.getAsJsonObject(), "companyCode"));
        }
        JsonArray result = new JsonArray();
        for (JsonElement element : list("insuranceCompanies")) {
            JsonObject company = element.getAsJsonObject();
            if (withProducts.contains(BackendServer.text(company, "code"))) {
                JsonObject item = new JsonObject();
                item.addProperty("companyCode", BackendServer.text(company, "code"));
                item.addProperty("companyName", BackendServer.text(company, "name"));
                result.add(item);
            }
        }
        backend.ok(call, result);
    }

    /** getProductTags -> the tag groups [{id, name, tagList: [{id, name}]}]. */
    private void tags(BackendServer.Call call) throws IOException {
        backend.ok(call, list("productTagGroups").deepCopy());
    }

    /** company/list -> CompanyChoose {data: [{id, code, name, shortImg, ...}]}. */
    private void companyList(BackendServer.Call call) throws IOException {
        JsonObject result = new JsonObject();
        result.add("data", list("insuranceCompanies").deepCopy());
        backend.ok(call, result);
    }

    /**
     * productRateDetail (productCode) -> ProductRateDetail: the agency sheet, and the group sheet for a group
     * leader only.
     */
    private void rateDetail(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String code = call.param("productCode");
        if (BackendServer.isEmpty(code)) {
            backend.refuse(call, "productCode不能为空");
            return;
        }
        JsonElement rates = backend.data.getAsJsonObject("productRates").get(code);
        if (rates == null) {
            backend.refuse(call, "该产品暂无费率信息");
            return;
        }
        JsonObject result = rates.getAsJsonObject().deepCopy();
        JsonElement leader = user.get("isGroupLeader");
        if (leader == null || !leader.getAsBoolean()) {
            result.remove("group");
        }
        backend.ok(call, result);
    }

    /** queryTagDetail (type, productCode) -> [{question, answer}]: features (type 2) or the insure flow (type 1). */
    private void tagDetail(BackendServer.Call call) throws IOException {
        String code = call.param("productCode");
        String type = call.param("type");
        if (BackendServer.isEmpty(code) || BackendServer.isEmpty(type)) {
            backend.refuse(call, "参数不能为空");
            return;
        }
        if (product(code) == null) {
            backend.refuse(call, "产品不存在");
            return;
        }
        JsonElement details = backend.data.getAsJsonObject("productTagDetails").get(code);
        JsonElement ofType = details == null ? null : details.getAsJsonObject().get(type);
        backend.ok(call, ofType == null ? new JsonArray() : ofType.deepCopy());
    }

    /** queryNewProduct -> List<NewProductBean>, isUrge when the signed-in user has urged it. */
    private void newProducts(BackendServer.Call call) throws IOException {
        JsonObject user = viewer(call);
        JsonArray result = new JsonArray();
        for (JsonElement element : list("newProducts")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            JsonArray urgedBy = (JsonArray) item.remove("urgedBy");
            item.addProperty("isUrge", user != null && strings(urgedBy).contains(BackendServer.text(user, "userId")));
            result.add(item);
        }
        backend.ok(call, result);
    }

    /** presellProductUrge (id) -> true when the user's urge is recorded, false when it already was. */
    private void urge(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String id = call.param("id");
        for (JsonElement element : list("newProducts")) {
            JsonObject item = element.getAsJsonObject();
            if (BackendServer.text(item, "productId").equals(id)) {
                JsonArray urgedBy = item.getAsJsonArray("urgedBy");
                boolean first = !strings(urgedBy).contains(BackendServer.text(user, "userId"));
                if (first) {
                    urgedBy.add(BackendServer.text(user, "userId"));
                }
                backend.ok(call, new com.google.gson.JsonPrimitive(first));
                return;
            }
        }
        backend.refuse(call, "产品不存在");
    }

    /**
     * startPolicy (productCode: codes joined by commas, channelSign {params: userId}) -> {insureUniqueId}: a plan
     * book for the user's products, kept in planBooks.
     */
    private void startPolicy(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String codes = call.param("productCode");
        if (BackendServer.isEmpty(codes)) {
            backend.refuse(call, "productCode不能为空");
            return;
        }
        JsonArray products = new JsonArray();
        for (String code : codes.split(",")) {
            if (product(code.trim()) == null) {
                backend.refuse(call, "产品不存在: " + code.trim());
                return;
            }
            products.add(code.trim());
        }
        String sign = call.param("channelSign");
        JsonElement channel = BackendServer.isEmpty(sign) || !sign.startsWith("{") ? null : JsonParser.parseString(sign);
        if (channel == null || !BackendServer.text(channel.getAsJsonObject(), "params").equals(BackendServer.text(user, "userId"))) {
            backend.refuse(call, "渠道签名无效");
            return;
        }
        JsonObject book = new JsonObject();
        book.addProperty("insureUniqueId", UUID.randomUUID().toString().replace("-", ""));
        book.addProperty("userId", BackendServer.text(user, "userId"));
        book.add("productCodes", products);
        book.addProperty("createTime", LocalDateTime.now().format(BackendServer.TIME));
        list("planBooks").add(book);
        JsonObject result = new JsonObject();
        result.addProperty("insureUniqueId", BackendServer.text(book, "insureUniqueId"));
        backend.ok(call, result);
    }

    /** getPlanSign (userId) -> the sign of the signed-in user's plan-book pages. */
    private void planSign(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        if (!BackendServer.text(user, "userId").equals(call.param("userId"))) {
            backend.refuse(call, "userId不正确");
            return;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((BackendServer.text(user, "userId") + ":"
                    + BackendServer.text(backend.data, "planSignSecret")).getBytes(StandardCharsets.UTF_8));
            StringBuilder sign = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                sign.append(String.format("%02x", digest[i]));
            }
            backend.ok(call, new com.google.gson.JsonPrimitive(sign.toString()));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * queryProductSign (productName, sortCondition 0 default / 1 high to low / 2 low to high, pageNo, pageSize) ->
     * List<SubscriptionFactorBean>: the conversion-factor tables whose product names hold productName, sorted by
     * their highest factor.
     */
    private void productSigns(BackendServer.Call call) throws IOException {
        String keyword = call.param("productName");
        List<JsonObject> matched = new ArrayList<>();
        for (JsonElement element : list("productSigns")) {
            JsonObject bean = element.getAsJsonObject();
            boolean found = BackendServer.isEmpty(keyword);
            for (JsonElement commission : bean.getAsJsonArray("commissionList")) {
                found |= BackendServer.text(commission.getAsJsonObject(), "productName").contains(keyword == null ? "" : keyword);
            }
            if (found) {
                matched.add(bean);
            }
        }
        String sort = call.param("sortCondition");
        if ("1".equals(sort)) {
            matched.sort(Comparator.comparingDouble(ProductRoutes::highestFactor).reversed());
        } else if ("2".equals(sort)) {
            matched.sort(Comparator.comparingDouble(ProductRoutes::highestFactor));
        }
        int pageNo = Math.max(1, BackendServer.parseIntOr(orDefault(call.param("pageNo"), "1")));
        int pageSize = Math.max(1, BackendServer.parseIntOr(orDefault(call.param("pageSize"), "15")));
        JsonArray result = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(matched.size(), pageNo * pageSize); i++) {
            result.add(matched.get(i).deepCopy());
        }
        backend.ok(call, result);
    }

    private static double highestFactor(JsonObject bean) {
        double highest = 0;
        for (JsonElement commission : bean.getAsJsonArray("commissionList")) {
            for (JsonElement project : commission.getAsJsonObject().getAsJsonArray("projectInfoList")) {
                for (JsonElement rate : project.getAsJsonObject().getAsJsonArray("commissionList")) {
                    highest = Math.max(highest, Double.parseDouble(BackendServer.text(rate.getAsJsonObject(), "manualCommission")));
                }
            }
        }
        return highest;
    }

    // ---------------------------------------------------------------------------------------------------------

    /** Answers page pageNo (from 1) of pageSize items: {code, msg, data: [...], total}. */
    private void page(BackendServer.Call call, JsonArray all) throws IOException {
        int pageNo = Math.max(1, BackendServer.parseIntOr(orDefault(call.param("pageNo"), "1")));
        int pageSize = Math.max(1, BackendServer.parseIntOr(orDefault(call.param("pageSize"), "20")));
        JsonArray items = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) {
            items.add(all.get(i));
        }
        JsonObject body = new JsonObject();
        body.addProperty("code", BackendServer.OK);
        body.addProperty("msg", "success");
        body.add("data", items);
        body.addProperty("total", all.size());
        BackendServer.send(call.exchange, 200, "application/json; charset=utf-8",
                BackendServer.GSON.toJson(body).replace("{base}", backend.url()).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject product(String code) {
        for (JsonElement element : list("products")) {
            if (BackendServer.text(element.getAsJsonObject(), "productCode").equals(code)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private Map<String, String> companyNames() {
        Map<String, String> names = new HashMap<>();
        for (JsonElement element : list("insuranceCompanies")) {
            names.put(BackendServer.text(element.getAsJsonObject(), "code"), BackendServer.text(element.getAsJsonObject(), "name"));
        }
        return names;
    }

    private String tagName(String id) {
        for (JsonElement group : list("productTagGroups")) {
            for (JsonElement tag : group.getAsJsonObject().getAsJsonArray("tagList")) {
                if (BackendServer.text(tag.getAsJsonObject(), "id").equals(id)) {
                    return BackendServer.text(tag.getAsJsonObject(), "name");
                }
            }
        }
        return id;
    }

    private static String orDefault(String value, String fallback) {
        return BackendServer.isEmpty(value) ? fallback : value;
    }

    /** A list parameter as the app sends it: a JSON array (form or JSON body), or codes joined by commas. */
    private static List<String> strings(String value) {
        if (BackendServer.isEmpty(value)) {
            return new ArrayList<>();
        }
        if (value.startsWith("[")) {
            return strings(JsonParser.parseString(value));
        }
        List<String> result = new ArrayList<>();
        for (String part : value.split(",")) {
            if (!part.trim().isEmpty()) {
                result.add(part.trim());
            }
        }
        return result;
    }

    private static List<String> strings(JsonElement array) {
        List<String> result = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement element : array.getAsJsonArray()) {
                if (!element.isJsonNull()) {
                    result.add(element.getAsString());
                }
            }
        }
        return result;
    }
}
