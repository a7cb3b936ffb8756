/*
 * The Customers tab's routes on the backend stand-in (CustomFragment, CustomListFragment): the agent's approval for
 * local customers, the customer list by follow-up tab with its filters and counts, birthdays, customers whose details
 * are incomplete and visitors. Seed: stubs/server/seed/customer.json. The seed gives birthdays
 * ("birthdayInDays") and visits ("daysAgo") as days from the day the stand-in starts, so that "recent" and "today"
 * hold whatever day it runs; they are turned into dates here.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

final class CustomerRoutes {

    /** Days ahead (today included) in which a birthday counts as coming up. */
    static final int BIRTHDAY_DAYS = 7;

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private final BackendServer backend;

    CustomerRoutes(BackendServer backend) {
        this.backend = backend;
        LocalDate today = LocalDate.now();
        for (JsonElement element : backend.data.getAsJsonArray("customers")) {
            JsonObject customer = element.getAsJsonObject();
            JsonElement inDays = customer.remove("birthdayInDays");
            if (inDays != null) {
                int age = customer.get("age").getAsInt();
                LocalDate birthday = today.plusDays(inDays.getAsInt());
                customer.addProperty("birthDate", birthday.minusYears(inDays.getAsInt() == 0 ? age : age + 1).format(DAY));
            }
        }
        for (JsonElement element : backend.data.getAsJsonArray("customerVisits")) {
            JsonObject visit = element.getAsJsonObject();
            visit.addProperty("visitDate", today.minusDays(visit.remove("daysAgo").getAsInt()).format(DAY));
        }
        backend.route("/api/uber/uberInfo", this::uberInfo);
        backend.route("/api/resourcesUser/queryCustomer", this::birthdays);
        backend.route("/api/resourcesUser/customerInfo", this::customerInfo);
        backend.route("/api/resourcesUser/content/visitor", this::visitors);
    }

    /** CustomFragment.loadUberInfo (userId): data {userId, approvalStatus}, "1" when approved for local customers. */
    private void uberInfo(BackendServer.Call call) throws IOException {
        if (backend.signedIn(call) == null) {
            return;
        }
        String userId = call.param("userId");
        if (BackendServer.isEmpty(userId)) {
            backend.refuse(call, "userId不能为空");
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("userId", userId);
        result.addProperty("approvalStatus", "");
        for (JsonElement element : backend.data.getAsJsonArray("customerApprovals")) {
            if (userId.equals(BackendServer.text(element.getAsJsonObject(), "userId"))) {
                result = element.getAsJsonObject().deepCopy();
            }
        }
        backend.ok(call, result);
    }

    /** CustomFragment.loadBirthdayCount (salesmanId, pageNo, pageSize): the salesman's customers whose birthday is coming up. */
    private void birthdays(BackendServer.Call call) throws IOException {
        if (backend.signedIn(call) == null) {
            return;
        }
        LocalDate today = LocalDate.now();
        page(call, customers(call, customer -> {
            String birthDate = BackendServer.text(customer, "birthDate");
            if (birthDate.isEmpty()) {
                return false;
            }
            LocalDate born = LocalDate.parse(birthDate, DAY);
            for (int i = 0; i < BIRTHDAY_DAYS; i++) {
                LocalDate day = today.plusDays(i);
                if (day.getMonthValue() == born.getMonthValue() && day.getDayOfMonth() == born.getDayOfMonth()) {
                    return true;
                }
            }
            return false;
        }));
    }

    /**
     * CustomFragment.loadDetailCount and CustomListFragment.loadCustomers (salesmanId, totalTag, pageNo, pageSize,
     * startTime, endTime, statusList, insureIntent, customerkeywords): the salesman's customers of the tab totalTag
     * (0 all, 1 local customers given to the agent, 2 own customers, 3 still to follow up, 4 details incomplete),
     * created in the date range, of the statuses and intent asked, whose name or mobile holds the keyword; newest first.
     */
    private void customerInfo(BackendServer.Call call) throws IOException {
        if (backend.signedIn(call) == null) {
            return;
        }
        String totalTag = call.param("totalTag");
        LocalDate start;
        LocalDate end;
        try {
            start = day(call.param("startTime"));
            end = day(call.param("endTime"));
        } catch (DateTimeParseException e) {
            backend.refuse(call, "时间格式错误");
            return;
        }
        if (start != null && end != null && start.isAfter(end)) {
            backend.refuse(call, "起始时间不得大于结束时间");
            return;
        }
        Set<String> statuses = list(call.param("statusList"));
        String intent = call.param("insureIntent");
        String keyword = call.param("customerkeywords");
        List<JsonObject> found = customers(call, customer -> {
            String type = BackendServer.text(customer, "type");
            String status = BackendServer.text(customer, "status");
            boolean inTab;
            switch (BackendServer.isEmpty(totalTag) ? "0" : totalTag) {
                case "1":
                    inTab = type.equals("1");
                    break;
                case "2":
                    inTab = !type.equals("1");
                    break;
                case "3":
                    inTab = !status.equals("9") && !status.equals("10");
                    break;
                case "4":
                    inTab = BackendServer.text(customer, "birthDate").isEmpty()
                            || BackendServer.text(customer, "area").isEmpty()
                            || BackendServer.text(customer, "mobile").isEmpty();
                    break;
                default:
                    inTab = true;
            }
            LocalDate created = LocalDate.parse(BackendServer.text(customer, "createTime").substring(0, 10), DAY);
            return inTab
                    && (start == null || !created.isBefore(start))
                    && (end == null || !created.isAfter(end))
                    && (statuses.isEmpty() || statuses.contains(status))
                    && (BackendServer.isEmpty(intent) || intent.equals(BackendServer.text(customer, "insureIntent")))
                    && (BackendServer.isEmpty(keyword) || BackendServer.text(customer, "name").contains(keyword)
                            || BackendServer.text(customer, "mobile").contains(keyword));
        });
        found.sort((a, b) -> BackendServer.text(b, "createTime").compareTo(BackendServer.text(a, "createTime")));
        page(call, found);
    }

    /**
     * CustomFragment.loadVisitorStats: the signed-in agent's visitors (visitorCount), those of today
     * (nowDayVisitorCount) and those who became customers (transferredCustomers), each visitor counted once.
     */
    private void visitors(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String today = LocalDate.now().format(DAY);
        Set<String> all = new HashSet<>();
        Set<String> ofToday = new HashSet<>();
        Set<String> transferred = new HashSet<>();
        for (JsonElement element : backend.data.getAsJsonArray("customerVisits")) {
            JsonObject visit = element.getAsJsonObject();
            if (!BackendServer.text(user, "userId").equals(BackendServer.text(visit, "salesmanId"))) {
                continue;
            }
            String visitor = BackendServer.text(visit, "visitorId");
            all.add(visitor);
            if (today.equals(BackendServer.text(visit, "visitDate"))) {
                ofToday.add(visitor);
            }
            if (!BackendServer.text(visit, "customerId").isEmpty()) {
                transferred.add(visitor);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("visitorCount", String.valueOf(all.size()));
        result.addProperty("nowDayVisitorCount", String.valueOf(ofToday.size()));
        result.addProperty("transferredCustomers", String.valueOf(transferred.size()));
        backend.ok(call, result);
    }

    /** The customers of the salesman asked (salesmanId) that pass the test. */
    private List<JsonObject> customers(BackendServer.Call call, Predicate<JsonObject> test) {
        String salesmanId = call.param("salesmanId");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : backend.data.getAsJsonArray("customers")) {
            JsonObject customer = element.getAsJsonObject();
            if (BackendServer.text(customer, "salesmanId").equals(salesmanId) && test.test(customer)) {
                found.add(customer);
            }
        }
        return found;
    }

    /** Answers the page asked (pageNo from 1, pageSize; 0 for the count alone) of the list, with the list's total. */
    private void page(BackendServer.Call call, List<JsonObject> found) throws IOException {
        if (BackendServer.isEmpty(call.param("salesmanId"))) {
            backend.refuse(call, "salesmanId不能为空");
            return;
        }
        int pageNo = Math.max(1, BackendServer.parseIntOr(call.param("pageNo")));
        int pageSize = Math.max(0, BackendServer.parseIntOr(call.param("pageSize")));
        JsonArray items = new JsonArray();
        for (long i = (long) (pageNo - 1) * pageSize; i < Math.min(found.size(), (long) pageNo * pageSize); i++) {
            items.add(found.get((int) i).deepCopy());
        }
        JsonObject body = new JsonObject();
        body.addProperty("code", BackendServer.OK);
        body.addProperty("msg", "success");
        body.add("data", items);
        body.addProperty("total", found.size());
        String json = BackendServer.GSON.toJson(body).replace("{base}", backend.url());
        BackendServer.send(call.exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** A day as the app sends it (yyyy/MM/dd, or yyyy-MM-dd from a route), or null when none is sent. */
    private static LocalDate day(String text) {
        return BackendServer.isEmpty(text) ? null : LocalDate.parse(text.replace('/', '-').substring(0, Math.min(10, text.length())), DAY);
    }

    /** A list parameter: a JSON array (as the app sends a list) or comma-separated values. */
    private static Set<String> list(String text) {
        Set<String> values = new HashSet<>();
        if (BackendServer.isEmpty(text)) {
            return values;
        }
        if (text.startsWith("[")) {
            for (JsonElement element : JsonParser.parseString(text).getAsJsonArray()) {
                values.add(element.getAsString());
            }
        } else {
            for (String value : text.split(",")) {
                if (!value.trim().isEmpty()) {
                    values.add(value.trim());
                }
            }
        }
        return values;
    }
}
