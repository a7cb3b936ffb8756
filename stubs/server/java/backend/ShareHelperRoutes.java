/*
 * The share helper's routes on the backend stand-in: the material columns (typeList), the materials
 * by column with sort, keyword and paging, favourite and unfavourite (both on list/bak), the favourites
 * (collctList), a share and the user's share totals (share, shareTotal), the hot search words (hotSearch), an
 * article's text (the url of a material of type 8), and the user's business card (userCarte/query/detail,
 * userCarte/edit), which is the user's card wherever the app shows it. Seeded from stubs/server/seed/sharehelper.json
 * (assistantColumns, assistantMaterials, assistantCollects, assistantShares, assistantHotWords, userCartes).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class ShareHelperRoutes {

    /** The card's switches, each "1" (shown) or "0". */
    private static final String[] CARD_FLAGS = {"showIcon", "showTitle", "showWorkYear", "showQrCode", "showCarte", "showSign"};
    /** The card's texts and pictures that the user sets. */
    private static final String[] CARD_TEXTS = {"carteName", "carteMobile", "icon", "qrCode", "title", "workYear", "sign"};

    private final BackendServer backend;

    ShareHelperRoutes(BackendServer backend) {
        this.backend = backend;
        backend.route("/api/assistants/typeList", this::columns);
        backend.route("/api/assistants/list/bak", this::materials);
        backend.route("/api/assistants/collctList", this::favourites);
        backend.route("/api/assistants/share", this::share);
        backend.route("/api/assistants/shareTotal", this::shareTotal);
        backend.route("/api/assistants/hotSearch", this::hotSearch);
        backend.route("/api/assistants/article", this::article);
        backend.route("/api/userCarte/query/detail", this::card);
        backend.route("/api/userCarte/edit", this::editCard);
    }

    /** The columns of the platform asked (platCode), each with its child columns, as List of ShareHelperTab. */
    private void columns(BackendServer.Call call) throws IOException {
        String platCode = call.param("platCode");
        if (BackendServer.isEmpty(platCode)) {
            backend.refuse(call, "platCode不能为空");
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : array("assistantColumns")) {
            if (platCode.equals(BackendServer.text(element.getAsJsonObject(), "platCode"))) {
                list.add(element.deepCopy());
            }
        }
        backend.ok(call, list);
    }

    /**
     * list/bak: operateType 2 lists the materials of a column (and its child columns) as List of ShareHelper, with
     * queryKey (in the text), desc (publish_time newest first, share_times most shared first), pageNum and pageSize;
     * operateType 1 adds the material id to the user's favourites, 5 takes it out. A keyword searched counts for the
     * hot words.
     */
    private void materials(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String userId = BackendServer.text(user, "userId");
        String operateType = call.param("operateType");
        if ("1".equals(operateType) || "5".equals(operateType)) {
            JsonObject material = material(call.param("id"));
            if (material == null) {
                backend.refuse(call, "素材不存在");
                return;
            }
            JsonObject collect = collect(userId, BackendServer.text(material, "id"));
            if ("1".equals(operateType)) {
                if (collect != null) {
                    backend.refuse(call, "已收藏过该素材");
                    return;
                }
                collect = new JsonObject();
                collect.addProperty("userId", userId);
                collect.addProperty("materialId", BackendServer.text(material, "id"));
                collect.addProperty("time", LocalDateTime.now().format(BackendServer.TIME));
                array("assistantCollects").add(collect);
            } else {
                if (collect == null) {
                    backend.refuse(call, "未收藏该素材");
                    return;
                }
                array("assistantCollects").remove(collect);
            }
            backend.ok(call, new JsonPrimitive(collect(userId, BackendServer.text(material, "id")) != null));
            return;
        }
        if (!"2".equals(operateType)) {
            backend.refuse(call, "不支持的操作");
            return;
        }
        Set<String> columns = columnAndChildren(call.param("columnId"));
        String queryKey = call.param("queryKey");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : array("assistantMaterials")) {
            JsonObject material = element.getAsJsonObject();
            if ((columns == null || columns.contains(BackendServer.text(material, "columnId")))
                    && (BackendServer.isEmpty(queryKey) || BackendServer.text(material, "content").toLowerCase(Locale.ROOT)
                    .contains(queryKey.toLowerCase(Locale.ROOT)))) {
                found.add(material);
            }
        }
        if ("share_times".equals(call.param("desc"))) {
            found.sort(Comparator.comparingInt((JsonObject m) -> m.get("shareTimes").getAsInt()).reversed());
        } else {
            found.sort(Comparator.comparing((JsonObject m) -> BackendServer.text(m, "publishTime")).reversed());
        }
        if (!BackendServer.isEmpty(queryKey)) {
            countSearch(queryKey);
        }
        backend.ok(call, page(call, found, user));
    }

    /** The user's favourites in a column (and its child columns), the latest first, paged (pageNum, pageSize). */
    private void favourites(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        Set<String> columns = columnAndChildren(call.param("columnId"));
        List<JsonObject> collects = new ArrayList<>();
        for (JsonElement element : array("assistantCollects")) {
            if (BackendServer.text(user, "userId").equals(BackendServer.text(element.getAsJsonObject(), "userId"))) {
                collects.add(element.getAsJsonObject());
            }
        }
        // the latest first; of two in the same second, the one kept later
        collects.sort(Comparator.comparing((JsonObject c) -> BackendServer.text(c, "time")));
        Collections.reverse(collects);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject collect : collects) {
            JsonObject material = material(BackendServer.text(collect, "materialId"));
            if (material != null && (columns == null || columns.contains(BackendServer.text(material, "columnId")))) {
                found.add(material);
            }
        }
        backend.ok(call, page(call, found, user));
    }

    /** A share of a material by the user: its share count rises and the share counts in the user's totals. */
    private void share(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        JsonObject material = material(call.param("id"));
        if (material == null) {
            backend.refuse(call, "素材不存在");
            return;
        }
        if (!material.get("isShare").getAsBoolean()) {
            backend.refuse(call, "该素材不可分享");
            return;
        }
        material.addProperty("shareTimes", material.get("shareTimes").getAsInt() + 1);
        JsonObject share = new JsonObject();
        share.addProperty("userId", BackendServer.text(user, "userId"));
        share.addProperty("materialId", BackendServer.text(material, "id"));
        share.addProperty("time", LocalDateTime.now().format(BackendServer.TIME));
        array("assistantShares").add(share);
        JsonObject result = new JsonObject();
        result.addProperty("id", BackendServer.text(material, "id"));
        result.addProperty("shareTimes", material.get("shareTimes").getAsInt());
        backend.ok(call, result);
    }

    /**
     * The user's totals as ShareHelperShare: sharingDays (days in a row up to today with a share), shareWeek
     * (shares since Monday) and shareCount (all shares).
     */
    private void shareTotal(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        LocalDate today = LocalDate.now();
        LocalDate monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        Set<LocalDate> days = new HashSet<>();
        int week = 0;
        int count = 0;
        for (JsonElement element : array("assistantShares")) {
            JsonObject share = element.getAsJsonObject();
            if (BackendServer.text(user, "userId").equals(BackendServer.text(share, "userId"))) {
                LocalDate day = LocalDateTime.parse(BackendServer.text(share, "time"), BackendServer.TIME).toLocalDate();
                days.add(day);
                count++;
                if (!day.isBefore(monday) && !day.isAfter(today)) {
                    week++;
                }
            }
        }
        int streak = 0;
        while (days.contains(today.minusDays(streak))) {
            streak++;
        }
        JsonObject result = new JsonObject();
        result.addProperty("sharingDays", String.valueOf(streak));
        result.addProperty("shareWeek", String.valueOf(week));
        result.addProperty("shareCount", String.valueOf(count));
        backend.ok(call, result);
    }

    /** The words searched most (seeded counts plus every keyword searched since), at most ten. */
    private void hotSearch(BackendServer.Call call) throws IOException {
        List<JsonObject> words = new ArrayList<>();
        for (JsonElement element : array("assistantHotWords")) {
            words.add(element.getAsJsonObject());
        }
        words.sort(Comparator.comparingInt((JsonObject w) -> w.get("count").getAsInt()).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject word : words.subList(0, Math.min(10, words.size()))) {
            list.add(BackendServer.text(word, "word"));
        }
        backend.ok(call, list);
    }

    /** The text of an article material (id): {title, content} with the content as HTML. */
    private void article(BackendServer.Call call) throws IOException {
        JsonObject material = material(call.param("id"));
        if (material == null || !material.has("article")) {
            backend.refuse(call, "文章不存在");
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("title", BackendServer.text(material.getAsJsonObject("article"), "title"));
        result.addProperty("content", BackendServer.text(material, "articleBody"));
        backend.ok(call, result);
    }

    /** The user's business card (ShareHelperSettings); one not yet saved starts from the user's own name and mobile. */
    private void card(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        backend.ok(call, cardOf(user).deepCopy());
    }

    /**
     * Saves the user's card from the fields sent (CARD_TEXTS, CARD_FLAGS, qrCodeType); the name and the mobile are
     * needed, and a shown card with its own QR code needs that picture.
     */
    private void editCard(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        if (BackendServer.isEmpty(call.param("carteName"))) {
            backend.refuse(call, "姓名不能为空");
            return;
        }
        String mobile = call.param("carteMobile");
        if (BackendServer.isEmpty(mobile) || !mobile.matches("1\\d{10}")) {
            backend.refuse(call, "请输入正确的手机号");
            return;
        }
        for (String flag : CARD_FLAGS) {
            String value = call.param(flag);
            if (value != null && !value.isEmpty() && !value.matches("[01]")) {
                backend.refuse(call, flag + "只能为0或1");
                return;
            }
        }
        String qrCodeType = call.param("qrCodeType");
        if (qrCodeType != null && !qrCodeType.matches("[12]")) {
            backend.refuse(call, "二维码样式只能为1或2");
            return;
        }
        JsonObject card = cardOf(user);
        JsonObject edited = card.deepCopy();
        for (String name : CARD_TEXTS) {
            if (call.param(name) != null) {
                edited.addProperty(name, call.param(name));
            }
        }
        for (String flag : CARD_FLAGS) {
            if (!BackendServer.isEmpty(call.param(flag))) {
                edited.addProperty(flag, call.param(flag));
            }
        }
        if (qrCodeType != null) {
            edited.addProperty("qrCodeType", Integer.parseInt(qrCodeType));
        }
        if ("1".equals(BackendServer.text(edited, "showCarte")) && "1".equals(BackendServer.text(edited, "showQrCode"))
                && edited.get("qrCodeType").getAsInt() == 2 && BackendServer.isEmpty(BackendServer.text(edited, "qrCode"))) {
            backend.refuse(call, "请上传个人微信二维码");
            return;
        }
        for (String name : edited.keySet()) {
            card.add(name, edited.get(name));
        }
        backend.ok(call, new JsonPrimitive(true));
    }

    // ---------------------------------------------------------------------------------------------------------

    private JsonArray array(String name) {
        return backend.data.getAsJsonArray(name);
    }

    private JsonObject material(String id) {
        for (JsonElement element : array("assistantMaterials")) {
            if (BackendServer.text(element.getAsJsonObject(), "id").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject collect(String userId, String materialId) {
        for (JsonElement element : array("assistantCollects")) {
            JsonObject collect = element.getAsJsonObject();
            if (userId.equals(BackendServer.text(collect, "userId")) && materialId.equals(BackendServer.text(collect, "materialId"))) {
                return collect;
            }
        }
        return null;
    }

    /** The column's id and its child columns' ids; null (every column) when no column is given. */
    private Set<String> columnAndChildren(String columnId) {
        if (BackendServer.isEmpty(columnId)) {
            return null;
        }
        Set<String> ids = new HashSet<>();
        ids.add(columnId);
        for (JsonElement element : array("assistantColumns")) {
            JsonObject column = element.getAsJsonObject();
            if (columnId.equals(BackendServer.text(column, "id")) && column.has("children") && column.get("children").isJsonArray()) {
                for (JsonElement child : column.getAsJsonArray("children")) {
                    ids.add(BackendServer.text(child.getAsJsonObject(), "id"));
                }
            }
        }
        return ids;
    }

    private void countSearch(String keyword) {
        for (JsonElement element : array("assistantHotWords")) {
            JsonObject word = element.getAsJsonObject();
            if (keyword.equals(BackendServer.text(word, "word"))) {
                word.addProperty("count", word.get("count").getAsInt() + 1);
                return;
            }
        }
        JsonObject word = new JsonObject();
        word.addProperty("word", keyword);
        word.addProperty("count", 1);
        array("assistantHotWords").add(word);
    }

    /** One page (pageNum from 1, pageSize, 20 by default) of the materials as the user sees them. */
    private JsonArray page(BackendServer.Call call, List<JsonObject> materials, JsonObject user) {
        int pageNum = Math.max(1, BackendServer.parseIntOr(BackendServer.isEmpty(call.param("pageNum")) ? "1" : call.param("pageNum")));
        int pageSize = BackendServer.parseIntOr(BackendServer.isEmpty(call.param("pageSize")) ? "20" : call.param("pageSize"));
        if (pageSize <= 0) {
            pageSize = 20;
        }
        JsonObject card = cardOf(user);
        String sign = "1".equals(BackendServer.text(card, "showSign")) ? BackendServer.text(card, "sign") : "";
        if ("1".equals(BackendServer.text(card, "showSign")) && sign.isEmpty()) {
            sign = BackendServer.text(card, "carteName") + "  " + BackendServer.text(card, "carteMobile");
        }
        JsonArray list = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(materials.size(), pageNum * pageSize); i++) {
            JsonObject item = materials.get(i).deepCopy();
            item.remove("articleBody");
            item.addProperty("isCollent", collect(BackendServer.text(user, "userId"), BackendServer.text(item, "id")) != null ? 1 : 0);
            item.addProperty("sign", sign);
            list.add(item);
        }
        return list;
    }

    /** The user's card, made from the user's own name, mobile and avatar (switches off but the card) at the first call. */
    private JsonObject cardOf(JsonObject user) {
        String userId = BackendServer.text(user, "userId");
        for (JsonElement element : array("userCartes")) {
            if (userId.equals(BackendServer.text(element.getAsJsonObject(), "userId"))) {
                return element.getAsJsonObject();
            }
        }
        JsonObject card = new JsonObject();
        card.addProperty("id", "UC" + userId);
        card.addProperty("userId", userId);
        card.addProperty("carteName", BackendServer.text(user, "realName"));
        card.addProperty("carteMobile", BackendServer.text(user, "mobile"));
        card.addProperty("icon", BackendServer.text(user, "icon"));
        card.addProperty("qrCode", "");
        card.addProperty("title", "");
        card.addProperty("workYear", "");
        card.addProperty("sign", "");
        card.addProperty("previewImg", "");
        card.addProperty("qrCodeType", 2);
        for (String flag : CARD_FLAGS) {
            card.addProperty(flag, "showCarte".equals(flag) ? "1" : "0");
        }
        array("userCartes").add(card);
        return card;
    }
}
