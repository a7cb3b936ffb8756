/*
 * The stand-in's micro-website area: the signed-in user's site (name, theme, WeChat share card,
 * banners, toolbar), its product categories and the products in each (from the product library or external),
 * their order, the theme and system-tool lists, and the product library with its filters and sort.
 * State in stubs/server/seed/website.json.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class WebsiteRoutes {
    private final BackendServer backend;
    private int nextId = 1;

    WebsiteRoutes(BackendServer backend) {
        this.backend = backend;
        backend.route("/app/custom/query", this::query);
        backend.route("/app/custom/queryCustomProductType", this::productTypes);
        backend.route("/app/custom/queryCustomProductByType", this::productsByType);
        backend.route("/app/custom/queryThemeList", this::themes);
        backend.route("/app/custom/update", this::update);
        backend.route("/app/custom/updateToolbar", this::updateToolbar);
        backend.route("/app/custom/querySystemToolbar", this::systemToolbar);
        backend.route("/app/custom/updateBanner", this::updateBanner);
        backend.route("/app/custom/updateCustomProduct", this::updateCustomProduct);
        backend.route("/app/custom/updateCustomProductType", this::updateProductTypes);
        backend.route("/app/custom/updateCustomProductTypeJoin", this::addProducts);
        backend.route("/app/custom/deleteCustomProductTypeJoin", this::deleteProducts);
        backend.route("/app/custom/rankCustomProduct", this::rankProducts);
        backend.route("/app/custom/queryProductType", this::libraryTypes);
        backend.route("/app/custom/customProducts", this::library);
    }

    private JsonArray list(String key) {
        return backend.data.getAsJsonArray(key);
    }

    private String newId(String prefix) {
        return prefix + System.currentTimeMillis() % 100000 + "-" + nextId++;
    }

    /** The site of the signed-in user; answers (403, or refused when the user has none) and gives null otherwise. */
    private JsonObject site(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return null;
        }
        for (JsonElement element : list("websiteSites")) {
            if (BackendServer.text(element.getAsJsonObject(), "userId").equals(BackendServer.text(user, "userId"))) {
                return element.getAsJsonObject();
            }
        }
        backend.refuse(call, "您还未开通微网站");
        return null;
    }

    /** The site, which must be the one the request names under this parameter. */
    private JsonObject site(BackendServer.Call call, String param) throws IOException {
        JsonObject site = site(call);
        if (site != null && !BackendServer.text(site, "id").equals(call.param(param))) {
            backend.refuse(call, "无权修改该网站");
            return null;
        }
        return site;
    }

    private JsonObject find(String key, String field, String value) {
        for (JsonElement element : list(key)) {
            if (BackendServer.text(element.getAsJsonObject(), field).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** An answer read as DataResult (RequestCallback2): the value under data.data. */
    private void okData(BackendServer.Call call, JsonElement value) throws IOException {
        JsonObject result = new JsonObject();
        result.add("data", value);
        backend.ok(call, result);
    }

    /** query -> WebsiteInfo: the site with its theme, banners and toolbar. */
    private void query(BackendServer.Call call) throws IOException {
        JsonObject site = site(call);
        if (site == null) {
            return;
        }
        JsonObject info = site.deepCopy();
        info.remove("userId");
        info.remove("tabs");
        info.remove("themeId");
        JsonObject theme = find("websiteThemes", "id", BackendServer.text(site, "themeId"));
        info.add("theme", theme == null ? JsonNull.INSTANCE : theme.deepCopy());
        okData(call, info);
    }

    /** queryCustomProductType -> ArrayList<Tabbar>: the categories, each with its sub-categories. */
    private void productTypes(BackendServer.Call call) throws IOException {
        JsonObject site = site(call);
        if (site != null) {
            okData(call, site.getAsJsonArray("tabs").deepCopy());
        }
    }

    /** The ids of this category and of its sub-categories (a category's "全部" tab shows them all). */
    private Set<String> categoryIds(JsonObject site, String typeId) {
        Set<String> ids = new HashSet<>();
        for (JsonElement element : site.getAsJsonArray("tabs")) {
            JsonObject tab = element.getAsJsonObject();
            if (BackendServer.text(tab, "id").equals(typeId)) {
                ids.add(typeId);
                for (JsonElement child : children(tab)) {
                    ids.add(BackendServer.text(child.getAsJsonObject(), "id"));
                }
            }
            for (JsonElement child : children(tab)) {
                if (BackendServer.text(child.getAsJsonObject(), "id").equals(typeId)) {
                    ids.add(typeId);
                }
            }
        }
        return ids;
    }

    private static JsonArray children(JsonObject tab) {
        JsonElement children = tab.get("children");
        return children == null || !children.isJsonArray() ? new JsonArray() : children.getAsJsonArray();
    }

    /** The joins of the site in the given categories, in their order. */
    private List<JsonObject> joins(JsonObject site, Set<String> typeIds) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : list("websiteJoins")) {
            JsonObject join = element.getAsJsonObject();
            if (BackendServer.text(join, "websiteId").equals(BackendServer.text(site, "id"))
                    && typeIds.contains(BackendServer.text(join, "typeId"))) {
                result.add(join);
            }
        }
        result.sort(Comparator.comparingInt(join -> join.get("sort").getAsInt()));
        return result;
    }

    /** A join as WebsiteContent: the library product or the external product it holds. */
    private JsonObject content(JsonObject join) {
        JsonObject item = new JsonObject();
        item.addProperty("joinId", BackendServer.text(join, "joinId"));
        item.addProperty("typeId", BackendServer.text(join, "typeId"));
        item.addProperty("websiteId", BackendServer.text(join, "websiteId"));
        item.addProperty("status", "1");
        item.addProperty("reason", "");
        JsonObject external = find("websiteCustomProducts", "id", BackendServer.text(join, "customProductId"));
        if (external != null) {
            for (String field : Arrays.asList("productName", "profile", "url", "price", "tag", "shortMobImg",
                    "buttonOne", "buttonOneUrl", "buttonTwo", "buttonTwoUrl")) {
                item.addProperty(field, BackendServer.text(external, field));
            }
            item.addProperty("customProductId", BackendServer.text(external, "id"));
            item.addProperty("id", BackendServer.text(external, "id"));
            return item;
        }
        JsonObject product = find("websiteLibrary", "id", BackendServer.text(join, "productId"));
        item.addProperty("productId", BackendServer.text(product, "id"));
        item.addProperty("id", BackendServer.text(product, "id"));
        item.addProperty("productName", BackendServer.text(product, "name"));
        item.addProperty("profile", BackendServer.text(product, "profile"));
        item.addProperty("price", BackendServer.text(product, "lowPrice"));
        item.addProperty("url", BackendServer.text(product, "url"));
        item.addProperty("shortMobImg", "{base}/files/product.png");
        item.addProperty("buttonOne", "立即投保");
        item.addProperty("buttonOneUrl", BackendServer.text(product, "url"));
        return item;
    }

    /** queryCustomProductByType (customProductTypeId) -> List<WebsiteContent>. */
    private void productsByType(BackendServer.Call call) throws IOException {
        JsonObject site = site(call);
        if (site == null) {
            return;
        }
        String typeId = call.param("customProductTypeId");
        if (BackendServer.isEmpty(typeId)) {
            backend.refuse(call, "customProductTypeId不能为空");
            return;
        }
        JsonArray result = new JsonArray();
        for (JsonObject join : joins(site, categoryIds(site, typeId))) {
            result.add(content(join));
        }
        okData(call, result);
    }

    /** queryThemeList -> List<WebsiteUIColor>. */
    private void themes(BackendServer.Call call) throws IOException {
        if (backend.signedIn(call) != null) {
            okData(call, list("websiteThemes").deepCopy());
        }
    }

    /** update (id; websiteName, themeId, or wechatShareDescribe and wechatShareIcon): the fields sent are saved. */
    private void update(BackendServer.Call call) throws IOException {
        JsonObject site = site(call, "id");
        if (site == null) {
            return;
        }
        String themeId = call.param("themeId");
        if (themeId != null && find("websiteThemes", "id", themeId) == null) {
            backend.refuse(call, "主题不存在");
            return;
        }
        for (String field : Arrays.asList("websiteName", "wechatShareDescribe", "wechatShareIcon")) {
            if (call.params.containsKey(field) && BackendServer.isEmpty(call.param(field))) {
                backend.refuse(call, field + "不能为空");
                return;
            }
        }
        boolean changed = false;
        for (String field : Arrays.asList("websiteName", "themeId", "wechatShareDescribe", "wechatShareIcon")) {
            if (call.param(field) != null) {
                site.addProperty(field, call.param(field));
                changed = true;
            }
        }
        if (!changed) {
            backend.refuse(call, "没有要修改的内容");
            return;
        }
        backend.ok(call, new JsonPrimitive("修改成功"));
    }

    private JsonArray array(BackendServer.Call call, String name) throws IOException {
        String data = call.param(name);
        JsonElement parsed = BackendServer.isEmpty(data) ? null : JsonParser.parseString(data);
        if (parsed == null || !parsed.isJsonArray()) {
            backend.refuse(call, name + "格式错误");
            return null;
        }
        return parsed.getAsJsonArray();
    }

    /** updateToolbar (websiteId, data [{name, url, icon, isDefault, defaultId, id, isAdd}]): the toolbar, at most 4. */
    private void updateToolbar(BackendServer.Call call) throws IOException {
        JsonObject site = site(call, "websiteId");
        JsonArray data = site == null ? null : array(call, "data");
        if (data == null) {
            return;
        }
        if (data.size() > 4) {
            backend.refuse(call, "最多只能添加4个工具");
            return;
        }
        JsonArray toolbar = new JsonArray();
        for (JsonElement element : data) {
            JsonObject tool = element.getAsJsonObject();
            if (BackendServer.isEmpty(BackendServer.text(tool, "name")) || BackendServer.isEmpty(BackendServer.text(tool, "url"))) {
                backend.refuse(call, "工具名称和链接不能为空");
                return;
            }
            JsonObject saved = tool.deepCopy();
            saved.addProperty("websiteId", BackendServer.text(site, "id"));
            if (BackendServer.isEmpty(BackendServer.text(saved, "id"))) {
                saved.addProperty("id", newId("T"));
            }
            toolbar.add(saved);
        }
        site.add("toolbar", toolbar);
        backend.ok(call, JsonNull.INSTANCE);
    }

    /** querySystemToolbar (websiteId) -> List<Toolbar>: the tools the system offers. */
    private void systemToolbar(BackendServer.Call call) throws IOException {
        if (site(call, "websiteId") != null) {
            okData(call, list("websiteSystemToolbars").deepCopy());
        }
    }

    /** updateBanner (websiteId, data [{bannerImg, link, id}]) -> List<Banner>: the banners as saved. */
    private void updateBanner(BackendServer.Call call) throws IOException {
        JsonObject site = site(call, "websiteId");
        JsonArray data = site == null ? null : array(call, "data");
        if (data == null) {
            return;
        }
        JsonArray banners = new JsonArray();
        for (JsonElement element : data) {
            JsonObject banner = element.getAsJsonObject();
            String link = BackendServer.text(banner, "link");
            if (BackendServer.isEmpty(BackendServer.text(banner, "bannerImg")) || !(link.startsWith("http://") || link.startsWith("https://"))) {
                backend.refuse(call, "banner图片和链接不能为空");
                return;
            }
            JsonObject saved = new JsonObject();
            saved.addProperty("id", BackendServer.isEmpty(BackendServer.text(banner, "id")) ? newId("B") : BackendServer.text(banner, "id"));
            saved.addProperty("websiteId", BackendServer.text(site, "id"));
            saved.addProperty("bannerImg", BackendServer.text(banner, "bannerImg"));
            saved.addProperty("link", link);
            banners.add(saved);
        }
        site.add("banner", banners);
        backend.ok(call, banners.deepCopy());
    }

    private int nextSort() {
        int max = 0;
        for (JsonElement element : list("websiteJoins")) {
            max = Math.max(max, element.getAsJsonObject().get("sort").getAsInt());
        }
        return max + 1;
    }

    private int firstSort() {
        int min = 1;
        for (JsonElement element : list("websiteJoins")) {
            min = Math.min(min, element.getAsJsonObject().get("sort").getAsInt());
        }
        return min - 1;
    }

    /**
     * updateCustomProduct: an external product, new (typeId, websiteId: put first in the category) or edited (id);
     * -> WebsiteContent as saved.
     */
    private void updateCustomProduct(BackendServer.Call call) throws IOException {
        JsonObject site = site(call, "websiteId");
        if (site == null) {
            return;
        }
        for (String field : Arrays.asList("productName", "profile", "url", "price", "shortMobImg")) {
            if (BackendServer.isEmpty(call.param(field))) {
                backend.refuse(call, field + "不能为空");
                return;
            }
        }
        String id = call.param("id");
        JsonObject join;
        JsonObject product;
        if (!BackendServer.isEmpty(id)) {
            product = find("websiteCustomProducts", "id", id);
            join = find("websiteJoins", "customProductId", id);
            if (product == null || join == null) {
                backend.refuse(call, "产品不存在");
                return;
            }
        } else {
            String typeId = call.param("typeId");
            if (categoryIds(site, typeId).isEmpty()) {
                backend.refuse(call, "产品分类不存在");
                return;
            }
            product = new JsonObject();
            product.addProperty("id", newId("X"));
            product.addProperty("websiteId", BackendServer.text(site, "id"));
            list("websiteCustomProducts").add(product);
            join = new JsonObject();
            join.addProperty("joinId", newId("J"));
            join.addProperty("websiteId", BackendServer.text(site, "id"));
            join.addProperty("typeId", typeId);
            join.addProperty("customProductId", BackendServer.text(product, "id"));
            join.addProperty("sort", firstSort());
            list("websiteJoins").add(join);
        }
        for (String field : Arrays.asList("productName", "profile", "url", "price", "tag", "shortMobImg",
                "buttonOne", "buttonOneUrl", "buttonTwo", "buttonTwoUrl")) {
            String value = call.param(field);
            product.addProperty(field, value == null ? "" : value);
        }
        okData(call, content(join));
    }

    /**
     * updateCustomProductType (websiteId, navBtnStyle, data [{id, name, children}]) -> ArrayList<Tabbar>: the
     * categories in the order sent; new ones get ids, the products of removed ones leave the site.
     */
    private void updateProductTypes(BackendServer.Call call) throws IOException {
        JsonObject site = site(call, "websiteId");
        JsonArray data = site == null ? null : array(call, "data");
        if (data == null) {
            return;
        }
        if (data.size() == 0) {
            backend.refuse(call, "产品分类不可全部删除");
            return;
        }
        Set<String> kept = new HashSet<>();
        JsonArray tabs = new JsonArray();
        for (JsonElement element : data) {
            JsonObject tab = category(element.getAsJsonObject(), kept);
            if (tab == null) {
                backend.refuse(call, "分类名不能为空");
                return;
            }
            JsonArray children = new JsonArray();
            for (JsonElement child : children(element.getAsJsonObject())) {
                JsonObject saved = category(child.getAsJsonObject(), kept);
                if (saved == null) {
                    backend.refuse(call, "分类名不能为空");
                    return;
                }
                saved.add("children", new JsonArray());
                children.add(saved);
            }
            tab.add("children", children);
            tabs.add(tab);
        }
        site.add("tabs", tabs);
        site.addProperty("navBtnStyle", BackendServer.parseIntOr(call.param("navBtnStyle")) == 2 ? 2 : 1);
        JsonArray joins = list("websiteJoins");
        for (int i = joins.size() - 1; i >= 0; i--) {
            JsonObject join = joins.get(i).getAsJsonObject();
            if (BackendServer.text(join, "websiteId").equals(BackendServer.text(site, "id"))
                    && !kept.contains(BackendServer.text(join, "typeId"))) {
                joins.remove(i);
            }
        }
        backend.ok(call, tabs.deepCopy());
    }

    private JsonObject category(JsonObject sent, Set<String> kept) {
        String name = BackendServer.text(sent, "name").trim();
        if (name.isEmpty()) {
            return null;
        }
        JsonObject tab = new JsonObject();
        String id = BackendServer.text(sent, "id");
        tab.addProperty("id", BackendServer.isEmpty(id) ? newId("C") : id);
        tab.addProperty("name", name);
        kept.add(BackendServer.text(tab, "id"));
        return tab;
    }

    /**
     * updateCustomProductTypeJoin (customProductTypeId, productIds, websiteId) -> List<WebsiteContent>: the library
     * products added first in the category (those already in it are left).
     */
    private void addProducts(BackendServer.Call call) throws IOException {
        JsonObject site = site(call, "websiteId");
        if (site == null) {
            return;
        }
        String typeId = call.param("customProductTypeId");
        if (categoryIds(site, typeId).isEmpty()) {
            backend.refuse(call, "产品分类不存在");
            return;
        }
        List<String> ids = split(call.param("productIds"));
        if (ids.isEmpty()) {
            backend.refuse(call, "请选择产品");
            return;
        }
        Set<String> present = new HashSet<>();
        for (JsonObject join : joins(site, categoryIds(site, typeId))) {
            present.add(BackendServer.text(join, "productId"));
        }
        JsonArray added = new JsonArray();
        int sort = firstSort() - ids.size();
        for (String id : ids) {
            if (find("websiteLibrary", "id", id) == null) {
                backend.refuse(call, "产品不存在: " + id);
                return;
            }
        }
        for (String id : ids) {
            if (present.contains(id)) {
                continue;
            }
            JsonObject join = new JsonObject();
            join.addProperty("joinId", newId("J"));
            join.addProperty("websiteId", BackendServer.text(site, "id"));
            join.addProperty("typeId", typeId);
            join.addProperty("productId", id);
            join.addProperty("sort", sort++);
            list("websiteJoins").add(join);
            added.add(content(join));
        }
        backend.ok(call, added);
    }

    /** deleteCustomProductTypeJoin (id: join ids, websiteId). */
    private void deleteProducts(BackendServer.Call call) throws IOException {
        JsonObject site = site(call, "websiteId");
        if (site == null) {
            return;
        }
        List<String> ids = split(call.param("id"));
        if (ids.isEmpty()) {
            backend.refuse(call, "请选择要删除的产品");
            return;
        }
        JsonArray joins = list("websiteJoins");
        int removed = 0;
        for (int i = joins.size() - 1; i >= 0; i--) {
            JsonObject join = joins.get(i).getAsJsonObject();
            if (BackendServer.text(join, "websiteId").equals(BackendServer.text(site, "id"))
                    && ids.contains(BackendServer.text(join, "joinId"))) {
                joins.remove(i);
                removed++;
            }
        }
        if (removed == 0) {
            backend.refuse(call, "产品不存在");
            return;
        }
        backend.ok(call, JsonNull.INSTANCE);
    }

    /** rankCustomProduct (ids: join ids in their new order, websiteId). */
    private void rankProducts(BackendServer.Call call) throws IOException {
        JsonObject site = site(call, "websiteId");
        if (site == null) {
            return;
        }
        List<String> ids = split(call.param("ids"));
        List<JsonObject> joins = new ArrayList<>();
        for (String id : ids) {
            JsonObject join = find("websiteJoins", "joinId", id);
            if (join == null || !BackendServer.text(join, "websiteId").equals(BackendServer.text(site, "id"))) {
                backend.reply(call, BackendServer.REFUSED, "排序失败", new JsonPrimitive("产品不存在: " + id));
                return;
            }
            joins.add(join);
        }
        if (joins.size() < 2) {
            backend.reply(call, BackendServer.REFUSED, "排序失败", new JsonPrimitive("两条以上产品才可排序"));
            return;
        }
        List<Integer> sorts = new ArrayList<>();
        for (JsonObject join : joins) {
            sorts.add(join.get("sort").getAsInt());
        }
        sorts.sort(null);
        for (int i = 0; i < joins.size(); i++) {
            joins.get(i).addProperty("sort", sorts.get(i));
        }
        backend.ok(call, new JsonPrimitive("排序成功"));
    }

    /** queryProductType (customProductTypeId) -> WebsiteProductType {data: [{name, typeId, children}]}. */
    private void libraryTypes(BackendServer.Call call) throws IOException {
        if (site(call) == null) {
            return;
        }
        JsonObject result = new JsonObject();
        result.add("data", list("websiteLibraryTypes").deepCopy());
        backend.ok(call, result);
    }

    /** The library types under typeId (itself and its children); empty for all. */
    private Set<String> libraryTypeIds(String typeId) {
        Set<String> ids = new HashSet<>();
        ids.add(typeId);
        for (JsonElement element : list("websiteLibraryTypes")) {
            JsonObject type = element.getAsJsonObject();
            if (BackendServer.text(type, "typeId").equals(typeId)) {
                for (JsonElement child : children(type)) {
                    ids.add(BackendServer.text(child.getAsJsonObject(), "typeId"));
                }
            }
        }
        return ids;
    }

    /**
     * customProducts -> MyProductList {data: {records, total, size}}: the library products not yet in the category
     * customProductTypeId (or its sub-categories), of the type typeId, the companies companyCode, one tag of each tag group chosen (label),
     * whose name holds productName, ordered by orderByField, page pageNum of pageSize.
     */
    private void library(BackendServer.Call call) throws IOException {
        JsonObject site = site(call);
        if (site == null) {
            return;
        }
        String typeId = call.param("typeId");
        Set<String> types = libraryTypeIds(typeId == null ? "" : typeId);
        List<String> companies = split(call.param("companyCode"));
        List<String> labels = split(call.param("label"));
        String keyword = call.param("productName");
        Set<String> present = new HashSet<>();
        String category = call.param("customProductTypeId");
        if (!BackendServer.isEmpty(category)) {
            for (JsonObject join : joins(site, categoryIds(site, category))) {
                present.add(BackendServer.text(join, "productId"));
            }
        }
        List<JsonObject> matched = new ArrayList<>();
        for (JsonElement element : list("websiteLibrary")) {
            JsonObject product = element.getAsJsonObject();
            if (present.contains(BackendServer.text(product, "id"))
                    || (!BackendServer.isEmpty(typeId) && !types.contains(BackendServer.text(product, "typeId")))
                    || (!companies.isEmpty() && !companies.contains(BackendServer.text(product, "companyCode")))
                    || (!BackendServer.isEmpty(keyword) && !BackendServer.text(product, "name").contains(keyword))
                    || !hasLabels(product, labels)) {
                continue;
            }
            matched.add(product);
        }
        String order = call.param("orderByField");
        if ("p.low_price".equals(order)) {
            matched.sort(Comparator.comparingDouble(p -> Double.parseDouble(BackendServer.text(p, "lowPrice"))));
        } else if ("sales".equals(order)) {
            matched.sort(Comparator.comparingInt((JsonObject p) -> p.get("sales").getAsInt()).reversed());
        } else if ("p.putaway_time".equals(order)) {
            matched.sort(Comparator.comparing((JsonObject p) -> BackendServer.text(p, "putawayTime")).reversed());
        }
        int pageNum = Math.max(1, BackendServer.parseIntOr(call.param("pageNum") == null ? "1" : call.param("pageNum")));
        int pageSize = Math.max(1, BackendServer.parseIntOr(call.param("pageSize") == null ? "20" : call.param("pageSize")));
        JsonArray records = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(matched.size(), pageNum * pageSize); i++) {
            JsonObject product = matched.get(i);
            JsonObject record = new JsonObject();
            record.addProperty("id", BackendServer.text(product, "id"));
            record.addProperty("productId", BackendServer.text(product, "id"));
            record.addProperty("name", BackendServer.text(product, "name"));
            record.addProperty("productName", BackendServer.text(product, "name"));
            record.addProperty("profile", BackendServer.text(product, "profile"));
            record.addProperty("lowPrice", BackendServer.text(product, "lowPrice"));
            record.addProperty("url", BackendServer.text(product, "url"));
            record.addProperty("shortMobImg", "{base}/files/product.png");
            JsonObject company = find("insuranceCompanies", "code", BackendServer.text(product, "companyCode"));
            record.addProperty("companyName", company == null ? "" : BackendServer.text(company, "name"));
            records.add(record);
        }
        JsonObject page = new JsonObject();
        page.add("records", records);
        page.addProperty("total", String.valueOf(matched.size()));
        page.addProperty("size", String.valueOf(pageSize));
        JsonObject result = new JsonObject();
        result.add("data", page);
        backend.ok(call, result);
    }

    /** Whether the product has one of the chosen tags of each tag group asked. */
    private boolean hasLabels(JsonObject product, List<String> labels) {
        if (labels.isEmpty()) {
            return true;
        }
        List<String> has = new ArrayList<>();
        for (JsonElement tag : product.getAsJsonArray("tagIds")) {
            has.add(tag.getAsString());
        }
        for (JsonElement group : list("productTagGroups")) {
            boolean asked = false;
            boolean found = false;
            for (JsonElement tag : group.getAsJsonObject().getAsJsonArray("tagList")) {
                String id = BackendServer.text(tag.getAsJsonObject(), "id");
                if (labels.contains(id)) {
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

    /** A comma list or a JSON array of strings. */
    private static List<String> split(String value) {
        List<String> result = new ArrayList<>();
        if (BackendServer.isEmpty(value)) {
            return result;
        }
        if (value.startsWith("[")) {
            for (JsonElement element : JsonParser.parseString(value).getAsJsonArray()) {
                result.add(element.getAsString());
            }
            return result;
        }
        for (String part : value.split(",")) {
            if (!part.trim().isEmpty()) {
                result.add(part.trim());
            }
        }
        return result;
    }
}
