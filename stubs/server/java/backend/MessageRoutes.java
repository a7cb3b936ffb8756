/*
 * The message centre's routes on the backend stand-in (MessageActivity/MsgFragment, AppmsgInfoActivity,
 * PolicyCustodyActivity) and the home tab's unread badge: the sub-categories of a first tab with their unread counts,
 * a sub-category's messages page by page, read marks one by one and all at once, the unread count of all. State
 * (seed/message.json): "msgCategories" (firstTab, secondTab, subTitle, icon), "msgList" (the messages; one with a
 * userId is that user's, one without is everyone's), "msgReads" (user id -> ids of the messages that user has read).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class MessageRoutes {

    private final BackendServer backend;

    MessageRoutes(BackendServer backend) {
        this.backend = backend;
        backend.route("/app/newMsg/queryByFirstType", this::queryByFirstType);
        backend.route("/app/newMsg/readAllMsg", this::readAllMsg);
        backend.route("/app/newMsg/queryNewMsgList", this::queryNewMsgList);
        backend.route("/app/content/update/msgread", this::msgRead);
        backend.route("/app/newMsg/existNotReadMsg", this::unreadCount);
    }

    /**
     * MsgFragment (RequestCallback2, data wrapped once more: {data: [...]}): List<AppMsg>, one per sub-category of
     * firstTab, with its latest message and unread count.
     */
    private void queryByFirstType(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String firstTab = call.param("firstTab");
        if (BackendServer.isEmpty(firstTab)) {
            backend.refuse(call, "firstTab不能为空");
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : backend.data.getAsJsonArray("msgCategories")) {
            JsonObject category = element.getAsJsonObject();
            if (!firstTab.equals(BackendServer.text(category, "firstTab"))) {
                continue;
            }
            List<JsonObject> messages = messagesOf(user, firstTab, BackendServer.text(category, "secondTab"));
            int unread = 0;
            for (JsonObject message : messages) {
                unread += isRead(user, message) ? 0 : 1;
            }
            JsonObject item = category.deepCopy();
            JsonObject latest = messages.isEmpty() ? null : messages.get(0);
            item.addProperty("title", latest == null ? "" : titleOf(latest));
            item.addProperty("formatTime", latest == null ? "" : BackendServer.text(latest, "sendTime"));
            item.addProperty("count", unread);
            item.addProperty("countText", unread > 99 ? "99+" : String.valueOf(unread));
            list.add(item);
        }
        JsonObject wrapped = new JsonObject();
        wrapped.add("data", list);
        backend.ok(call, wrapped);
    }

    /** "一键已读": every message of firstTab the user can see is marked read; data is how many were unread. */
    private void readAllMsg(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String firstTab = call.param("firstTab");
        if (BackendServer.isEmpty(firstTab)) {
            backend.refuse(call, "firstTab不能为空");
            return;
        }
        int marked = 0;
        for (JsonObject message : messagesOf(user, firstTab, null)) {
            if (!isRead(user, message)) {
                reads(user).add(BackendServer.text(message, "id"));
                marked++;
            }
        }
        backend.ok(call, new JsonPrimitive(String.valueOf(marked)));
    }

    /** AppmsgInfoActivity / PolicyCustodyActivity: List<AppMsgInfo> of one sub-category, newest first, paged. */
    private void queryNewMsgList(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String firstTab = call.param("firstTab");
        String secondTab = call.param("secondTab");
        if (BackendServer.isEmpty(firstTab) || BackendServer.isEmpty(secondTab)) {
            backend.refuse(call, "消息类型不能为空");
            return;
        }
        int pageNo = Math.max(1, BackendServer.parseIntOr(orDefault(call.param("pageNo"), "1")));
        int pageSize = Math.max(1, BackendServer.parseIntOr(orDefault(call.param("pageSize"), "20")));
        List<JsonObject> messages = messagesOf(user, firstTab, secondTab);
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(messages.size(), pageNo * pageSize); i++) {
            JsonObject item = messages.get(i).deepCopy();
            item.remove("userId");
            item.addProperty("hasReaded", isRead(user, messages.get(i)));
            page.add(item);
        }
        backend.ok(call, page);
    }

    /** A read mark: id is one message id or a JSON array of ids (AppmsgInfoActivity.markReadItems). */
    private void msgRead(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String firstTab = call.param("firstTab");
        String id = call.param("id");
        if (BackendServer.isEmpty(firstTab) || BackendServer.isEmpty(id)) {
            backend.refuse(call, "消息id不能为空");
            return;
        }
        List<String> ids = new ArrayList<>();
        if (id.startsWith("[")) {
            for (JsonElement element : JsonParser.parseString(id).getAsJsonArray()) {
                ids.add(element.getAsString());
            }
        } else {
            ids.add(id);
        }
        List<JsonObject> marked = new ArrayList<>();
        for (String one : ids) {
            JsonObject message = null;
            for (JsonObject candidate : messagesOf(user, firstTab, null)) {
                if (one.equals(BackendServer.text(candidate, "id"))) {
                    message = candidate;
                }
            }
            if (message == null) {
                backend.refuse(call, "消息不存在: " + one);
                return;
            }
            marked.add(message);
        }
        for (JsonObject message : marked) {
            if (!isRead(user, message)) {
                reads(user).add(BackendServer.text(message, "id"));
            }
        }
        backend.ok(call, new JsonPrimitive(marked.size()));
    }

    /** newMsg/existNotReadMsg (NewHomeFragment's badge) -> the number of the messages the user can see not read yet. */
    private void unreadCount(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        int count = 0;
        for (JsonObject message : messagesOf(user, null, null)) {
            count += isRead(user, message) ? 0 : 1;
        }
        backend.ok(call, new JsonPrimitive(count));
    }

    /** The messages of firstTab (every one, when null; and secondTab, when given) that the user can see, newest first. */
    private List<JsonObject> messagesOf(JsonObject user, String firstTab, String secondTab) {
        String userId = BackendServer.text(user, "userId");
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement element : backend.data.getAsJsonArray("msgList")) {
            JsonObject message = element.getAsJsonObject();
            String owner = BackendServer.text(message, "userId");
            if ((firstTab == null || firstTab.equals(BackendServer.text(message, "firstTab")))
                    && (secondTab == null || secondTab.equals(BackendServer.text(message, "secondTab")))
                    && (owner.isEmpty() || owner.equals(userId))) {
                messages.add(message);
            }
        }
        messages.sort(Comparator.comparing((JsonObject m) -> BackendServer.text(m, "sendTime"))
                .thenComparing(m -> BackendServer.text(m, "id")).reversed());
        return messages;
    }

    private static String titleOf(JsonObject message) {
        String title = BackendServer.text(message, "title");
        return title.isEmpty() ? BackendServer.text(message, "msgTitle") : title;
    }

    private boolean isRead(JsonObject user, JsonObject message) {
        return reads(user).contains(new JsonPrimitive(BackendServer.text(message, "id")));
    }

    /** The ids the user has read, kept under msgReads by user id. */
    private JsonArray reads(JsonObject user) {
        JsonObject all = backend.data.getAsJsonObject("msgReads");
        String userId = BackendServer.text(user, "userId");
        if (!all.has(userId)) {
            all.add(userId, new JsonArray());
        }
        return all.getAsJsonArray(userId);
    }

    private static String orDefault(String value, String fallback) {
        return BackendServer.isEmpty(value) ? fallback : value;
    }
}
