/*
 * The home tab's routes (NewHomeFragment and the fragments it hosts, FNFragment): the home page, its notices, the
 * renewal notice, birthdays, course progress, the data centre, MDRT and the empowerment list (the unread-message
 * count is MessageRoutes', from the message centre's store). State in the seed stubs/server/seed/home.json (keys
 * homePage, homeNotices, renewPolicies, scheduleBirthdays, courseProgress, dataGroups, dataCenter, mdrt, mdrtNotices,
 * energizes).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

final class HomeRoutes {
    private final BackendServer backend;

    HomeRoutes(BackendServer backend) {
        this.backend = backend;
        backend.route("/app/module/initHomePage", this::initHomePage);
        backend.route("/app/mechanIndex/msg/list", this::noticeList);
        backend.route("/api/policyRenew/queryNotice", this::renewNotice);
        backend.route("/api/schedule/queryMonthBirth", this::monthBirthdays);
        backend.route("/api/course/queryCourseInfo", this::courseInfo);
        backend.route("/api/data/queryGroupList", this::groupList);
        backend.route("/api/data/center", this::dataCenter);
        backend.route("/api/mdrtUser/listMdrt", this::listMdrt);
        backend.route("/api/mdrtUser/queryMdrt", this::queryMdrt);
        backend.route("/api/mdrtUser/queryNotice", this::mdrtNotices);
        backend.route("/api/mdrtUser/editNotice", this::editMdrtNotice);
        backend.route("/app/energizeMechan/api/queryEnergizeListV2", this::energizeList);
    }

    /**
     * initHomePage (pageNo, pageSize) -> {data: HomeInfo}: the banners and tools that are current, pageSize of each,
     * and whether the course and schedule sections show.
     */
    private void initHomePage(BackendServer.Call call) throws IOException {
        int pageNo = intParam(call, "pageNo", 1);
        int pageSize = intParam(call, "pageSize", 10);
        JsonObject page = backend.data.getAsJsonObject("homePage");
        JsonObject info = new JsonObject();
        info.add("banner", page(current(page.getAsJsonArray("banners")), pageNo, pageSize));
        info.add("toolbar", page(current(page.getAsJsonArray("toolbar")), pageNo, pageSize));
        info.addProperty("showCourse", BackendServer.text(page, "showCourse"));
        info.addProperty("showSchedule", BackendServer.text(page, "showSchedule"));
        JsonObject wrapper = new JsonObject();
        wrapper.add("data", info);
        backend.ok(call, wrapper);
    }

    /** mechanIndex/msg/list (pageNo, pageSize) -> the newest notices first, one page. */
    private void noticeList(BackendServer.Call call) throws IOException {
        List<JsonObject> notices = new ArrayList<>();
        for (JsonElement element : backend.data.getAsJsonArray("homeNotices")) {
            notices.add(element.getAsJsonObject());
        }
        notices.sort((a, b) -> BackendServer.text(b, "time").compareTo(BackendServer.text(a, "time")));
        JsonArray all = new JsonArray();
        notices.forEach(notice -> all.add(notice.deepCopy()));
        backend.ok(call, page(all, intParam(call, "pageNo", 1), intParam(call, "pageSize", 10)));
    }

    /**
     * policyRenew/queryNotice -> a JSON text {all, show, url}: the user's policies waiting for renewal (renewStatus
     * "0"), shown when there are any, and the page that lists them.
     */
    private void renewNotice(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        int all = 0;
        for (JsonElement element : backend.data.getAsJsonArray("renewPolicies")) {
            JsonObject policy = element.getAsJsonObject();
            if (ownedBy(policy, user) && "0".equals(BackendServer.text(policy, "renewStatus"))) {
                all++;
            }
        }
        JsonObject notice = new JsonObject();
        notice.addProperty("all", all);
        notice.addProperty("show", all > 0 ? 1 : 0);
        notice.addProperty("url", "https://portal.example/apps/policyRenew?userId=" + BackendServer.text(user, "userId"));
        backend.ok(call, new JsonPrimitive(BackendServer.GSON.toJson(notice)));
    }

    /** schedule/queryMonthBirth -> {num, entryTime}: the user's customers born in this month, the month's first day. */
    private void monthBirthdays(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        LocalDate today = LocalDate.now();
        int num = 0;
        for (JsonElement element : backend.data.getAsJsonArray("scheduleBirthdays")) {
            JsonObject birth = element.getAsJsonObject();
            if (ownedBy(birth, user) && LocalDate.parse(BackendServer.text(birth, "birthday")).getMonth() == today.getMonth()) {
                num++;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("num", String.valueOf(num));
        result.addProperty("entryTime", today.withDayOfMonth(1).toString());
        backend.ok(call, result);
    }

    /**
     * course/queryCourseInfo [authToken] -> NewHomeCourseEntity of the user the token names (the header's, else the
     * authToken the training pages saved); progress is the share of courses completed.
     */
    private void courseInfo(BackendServer.Call call) throws IOException {
        String authToken = call.param("authToken");
        if (call.token.isEmpty() && !BackendServer.isEmpty(authToken)) {
            call.token = authToken;
        }
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        for (JsonElement element : backend.data.getAsJsonArray("courseProgress")) {
            JsonObject course = element.getAsJsonObject();
            if (ownedBy(course, user)) {
                JsonObject result = course.deepCopy();
                result.remove("userId");
                int complete = BackendServer.parseIntOr(BackendServer.text(course, "completeCourse"));
                int total = BackendServer.parseIntOr(BackendServer.text(course, "totalCourse"));
                result.addProperty("progress", String.valueOf(total == 0 ? 0 : complete * 100 / total));
                backend.ok(call, result);
                return;
            }
        }
        backend.refuse(call, "暂无课程信息");
    }

    /** data/queryGroupList -> the groups whose data the user may see. */
    private void groupList(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonObject group : visibleGroups(user)) {
            JsonObject copy = group.deepCopy();
            copy.remove("viewers");
            list.add(copy);
        }
        backend.ok(call, list);
    }

    /**
     * data/center (dataType 1 own / 2 group, groupId, timeType 1 day .. 4 year) -> DataCenterData of that subject and
     * period, with the period's dates.
     */
    private void dataCenter(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String subject = subject(call, user);
        if (subject == null) {
            return;
        }
        String timeType = call.param("timeType");
        JsonObject subjectData = backend.data.getAsJsonObject("dataCenter").getAsJsonObject(subject);
        if (subjectData == null) {
            backend.refuse(call, "暂无数据");
            return;
        }
        if (!subjectData.has(timeType == null ? "" : timeType)) {
            backend.refuse(call, "不支持的时间类型");
            return;
        }
        LocalDate today = LocalDate.now();
        LocalDate start = "1".equals(timeType) ? today
                : "2".equals(timeType) ? today.minusDays(today.getDayOfWeek().getValue() - 1)
                : "3".equals(timeType) ? today.withDayOfMonth(1) : today.withDayOfYear(1);
        JsonObject result = subjectData.getAsJsonObject(timeType).deepCopy();
        for (String board : result.keySet()) {
            result.getAsJsonObject(board).addProperty("startTime", start.toString());
            result.getAsJsonObject(board).addProperty("endTime", today.toString());
        }
        backend.ok(call, result);
    }

    /** mdrtUser/listMdrt (dataType, groupId) -> the MDRT levels of the user or the group. */
    private void listMdrt(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String subject = subject(call, user);
        if (subject == null) {
            return;
        }
        JsonObject mdrt = backend.data.getAsJsonObject("mdrt").getAsJsonObject(subject);
        backend.ok(call, mdrt == null ? new JsonArray() : mdrt.getAsJsonArray("levels").deepCopy());
    }

    /**
     * mdrtUser/queryMdrt (level, dataType, groupId) -> MDRTData of that level, with the user's reminder switch
     * (notice) as saved.
     */
    private void queryMdrt(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String subject = subject(call, user);
        if (subject == null) {
            return;
        }
        String level = call.param("level");
        JsonObject mdrt = backend.data.getAsJsonObject("mdrt").getAsJsonObject(subject);
        JsonObject levels = mdrt == null ? null : mdrt.getAsJsonObject("data");
        if (BackendServer.isEmpty(level) || levels == null || !levels.has(level)) {
            backend.refuse(call, "暂无该等级的MDRT数据");
            return;
        }
        JsonObject result = levels.getAsJsonObject(level).deepCopy();
        result.addProperty("level", level);
        for (String field : new String[]{"notice", "planNotice", "timeNotice"}) {
            if (mdrt.has(field)) {
                result.addProperty(field, BackendServer.text(mdrt, field));
            }
        }
        backend.ok(call, result);
    }

    /** mdrtUser/queryNotice (level) -> the notices of that level the user has not answered yet. */
    private void mdrtNotices(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        JsonObject mdrt = userMdrt(user);
        JsonArray list = new JsonArray();
        for (JsonElement element : backend.data.getAsJsonArray("mdrtNotices")) {
            JsonObject notice = element.getAsJsonObject();
            if (BackendServer.text(notice, "level").equals(call.param("level")) && mdrt != null
                    && BackendServer.text(mdrt, BackendServer.text(notice, "field")).isEmpty()) {
                JsonObject copy = new JsonObject();
                copy.addProperty("type", BackendServer.text(notice, "type"));
                copy.addProperty("content", BackendServer.text(notice, "content"));
                list.add(copy);
            }
        }
        backend.ok(call, list);
    }

    /** mdrtUser/editNotice (isOpen 0/1, noticeType 0 reminder, 1 plan, 2 time) -> true once saved. */
    private void editMdrtNotice(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String isOpen = call.param("isOpen");
        String type = call.param("noticeType");
        String field = "0".equals(type) ? "notice" : "1".equals(type) ? "planNotice" : "2".equals(type) ? "timeNotice" : null;
        if (field == null || !("0".equals(isOpen) || "1".equals(isOpen))) {
            backend.refuse(call, "参数错误");
            return;
        }
        JsonObject mdrt = userMdrt(user);
        if (mdrt == null) {
            backend.refuse(call, "暂无MDRT数据");
            return;
        }
        mdrt.addProperty(field, isOpen);
        backend.ok(call, new JsonPrimitive(true));
    }

    /** energizeMechan/api/queryEnergizeListV2 (pageNo, pageSize) -> FN {banner, energizes: one page}. */
    private void energizeList(BackendServer.Call call) throws IOException {
        JsonObject energizes = backend.data.getAsJsonObject("energizes");
        JsonObject result = new JsonObject();
        result.add("banner", energizes.getAsJsonArray("banner").deepCopy());
        result.add("energizes", page(energizes.getAsJsonArray("items"), intParam(call, "pageNo", 1), intParam(call, "pageSize", 20)));
        backend.ok(call, result);
    }

    // ---------------------------------------------------------------------------------------------------------

    /** "user:<id>" for dataType 1, "group:<id>" for dataType 2 and a group the user may see; else refuses, null. */
    private String subject(BackendServer.Call call, JsonObject user) throws IOException {
        if (!"2".equals(call.param("dataType"))) {
            return "user:" + BackendServer.text(user, "userId");
        }
        String groupId = call.param("groupId");
        for (JsonObject group : visibleGroups(user)) {
            if (BackendServer.text(group, "id").equals(groupId)) {
                return "group:" + groupId;
            }
        }
        backend.refuse(call, BackendServer.isEmpty(groupId) ? "请选择团队" : "无权查看该团队数据");
        return null;
    }

    private JsonObject userMdrt(JsonObject user) {
        return backend.data.getAsJsonObject("mdrt").getAsJsonObject("user:" + BackendServer.text(user, "userId"));
    }

    private List<JsonObject> visibleGroups(JsonObject user) {
        List<JsonObject> groups = new ArrayList<>();
        for (JsonElement element : backend.data.getAsJsonArray("dataGroups")) {
            JsonObject group = element.getAsJsonObject();
            if (group.getAsJsonArray("viewers").contains(new JsonPrimitive(BackendServer.text(user, "userId")))) {
                groups.add(group);
            }
        }
        return groups;
    }

    private static boolean ownedBy(JsonObject item, JsonObject user) {
        return BackendServer.text(item, "userId").equals(BackendServer.text(user, "userId"));
    }

    private static JsonArray current(JsonArray items) {
        JsonArray list = new JsonArray();
        for (JsonElement element : items) {
            if (BackendServer.isCurrent(element.getAsJsonObject())) {
                list.add(element.deepCopy());
            }
        }
        return list;
    }

    private static JsonArray page(JsonArray items, int pageNo, int pageSize) {
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, (pageNo - 1) * pageSize); i < items.size() && i < pageNo * pageSize; i++) {
            list.add(items.get(i).deepCopy());
        }
        return list;
    }

    private static int intParam(BackendServer.Call call, String name, int fallback) {
        String value = call.param(name);
        return BackendServer.isEmpty(value) ? fallback : Math.max(1, BackendServer.parseIntOr(value));
    }
}
