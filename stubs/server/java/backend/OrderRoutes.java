/*
 * The orders area of the backend stand-in: status tabs, the signed-in agent's orders (own, staff's, or both)
 * with paging, tab filters, date range and keywords, their totals, an order's detail, the electronic policy and the
 * service-fee detail. Seeded from stubs/server/seed/order.json ("orderTabs", "orders"); an order's createTime
 * "{day-N}" stands for the date N days before the server started, so the seed stays recent.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class OrderRoutes {

    /** Seed fields the app's OrderInfo doesn't carry: who sold it, and what only the detail and fee calls give. */
    private static final String[] INTERNAL = {"salesmanId", "detail", "commissionDetail"};

    private final BackendServer backend;

    OrderRoutes(BackendServer backend) {
        this.backend = backend;
        Pattern day = Pattern.compile("\\{day-(\\d+)}");
        for (JsonElement element : backend.data.getAsJsonArray("orders")) {
            JsonObject order = element.getAsJsonObject();
            Matcher matcher = day.matcher(BackendServer.text(order, "createTime"));
            if (matcher.find()) {
                String date = LocalDate.now().minusDays(Long.parseLong(matcher.group(1))).toString();
                order.addProperty("createTime", matcher.replaceFirst(date));
            }
        }
        backend.route("/app/order/queryOrderStatus", this::queryOrderStatus);
        backend.route("/app/order/queryMyOrders", this::queryMyOrders);
        backend.route("/app/order/statistics", this::statistics);
        backend.route("/app/order/read/detail", this::detail);
        backend.route("/app/order/getDownloadUrl", this::downloadUrl);
        backend.route("/app/order/policyFile", this::policyFile);
        backend.route("/app/policy/getCommissionDetail", this::commissionDetail);
    }

    /** The status tabs (OrderTab: name, key, value, children) of an order type. */
    private void queryOrderStatus(BackendServer.Call call) throws IOException {
        if (backend.signedIn(call) == null) {
            return;
        }
        String orderType = call.param("orderType");
        if (BackendServer.isEmpty(orderType)) {
            backend.refuse(call, "orderType不能为空");
            return;
        }
        JsonElement tabs = backend.data.getAsJsonObject("orderTabs").get(orderType);
        backend.ok(call, tabs == null ? new JsonArray() : tabs.deepCopy());
    }

    /** A page (pageNo, pageSize) of the orders that match, newest first, as OrderInfo. */
    private void queryMyOrders(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        List<JsonObject> orders = matching(call, user);
        int pageSize = Math.max(1, BackendServer.parseIntOr(call.params.getOrDefault("pageSize", "20")));
        int pageNo = Math.max(1, BackendServer.parseIntOr(call.params.getOrDefault("pageNo", "1")));
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(orders.size(), pageNo * pageSize); i++) {
            JsonObject order = orders.get(i).deepCopy();
            for (String name : INTERNAL) {
                order.remove(name);
            }
            page.add(order);
        }
        backend.ok(call, page);
    }

    /** The totals of the orders that match (OrderStatistics: ordersNum, totalFee, incomes). */
    private void statistics(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        List<JsonObject> orders = matching(call, user);
        BigDecimal fee = BigDecimal.ZERO;
        BigDecimal incomes = BigDecimal.ZERO;
        for (JsonObject order : orders) {
            fee = fee.add(amount(order, "fee"));
            incomes = incomes.add(amount(order, "income"));
        }
        JsonObject result = new JsonObject();
        result.addProperty("ordersNum", String.valueOf(orders.size()));
        result.addProperty("totalFee", fee.setScale(2).toPlainString());
        result.addProperty("incomes", incomes.setScale(2).toPlainString());
        backend.ok(call, result);
    }

    /** OrderDetails: the order's own fields with its holder, insured, beneficiaries, commissions and rights. */
    private void detail(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        JsonObject order = find(user, call.param("orderNo"), call.param("policyNo"));
        if (order == null) {
            backend.refuse(call, "订单不存在");
            return;
        }
        JsonObject result = order.deepCopy();
        JsonObject detail = result.getAsJsonObject("detail");
        for (String name : INTERNAL) {
            result.remove(name);
        }
        if (detail != null) {
            detail.entrySet().forEach(entry -> result.add(entry.getKey(), entry.getValue()));
        }
        result.addProperty("url", BackendServer.text(order, "productUrl"));
        backend.ok(call, result);
    }

    /** The electronic policy's address, for a policy in force. */
    private void downloadUrl(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String policyNo = call.param("policyNo");
        if (BackendServer.isEmpty(policyNo)) {
            backend.refuse(call, "保单号不能为空");
            return;
        }
        JsonObject order = find(user, null, policyNo);
        if (order == null || order.get("policyStatus").getAsInt() != 1) {
            backend.refuse(call, "电子保单暂未生成");
            return;
        }
        backend.ok(call, new JsonPrimitive("{base}/app/order/policyFile?policyNo=" + policyNo));
    }

    /** The electronic policy itself: a one-page PDF naming the policy, its product and holder. */
    private void policyFile(BackendServer.Call call) throws IOException {
        JsonObject order = null;
        for (JsonElement element : backend.data.getAsJsonArray("orders")) {
            JsonObject candidate = element.getAsJsonObject();
            if (!BackendServer.isEmpty(call.param("policyNo")) && call.param("policyNo").equals(BackendServer.text(candidate, "policyNo"))
                    && candidate.get("policyStatus").getAsInt() == 1) {
                order = candidate;
            }
        }
        if (order == null) {
            backend.sendJson(call.exchange, 404, BackendServer.SERVER_ERROR, "文件不存在", JsonNull.INSTANCE);
            return;
        }
        String text = "Policy " + BackendServer.text(order, "policyNo") + " / order " + BackendServer.text(order, "orderNo");
        String stream = "BT /F1 14 Tf 40 780 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        BackendServer.send(call.exchange, 200, "application/pdf", pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    /** The service-fee detail (List<Commission>) of an order, or of one of its policies (policyId). */
    private void commissionDetail(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        if (BackendServer.isEmpty(call.param("orderNo"))) {
            backend.refuse(call, "订单号不能为空");
            return;
        }
        JsonObject order = find(user, call.param("orderNo"), null);
        if (order == null) {
            backend.refuse(call, "订单不存在");
            return;
        }
        JsonArray result = new JsonArray();
        if (order.has("commissionDetail")) {
            for (JsonElement element : order.getAsJsonArray("commissionDetail")) {
                JsonObject policy = element.getAsJsonObject();
                String policyId = call.param("policyId");
                if (BackendServer.isEmpty(policyId) || policyId.equals(BackendServer.text(policy, "policyId"))) {
                    result.add(policy.deepCopy());
                }
            }
        }
        backend.ok(call, result);
    }

    // ---------------------------------------------------------------------------------------------------------

    /**
     * The orders the user may see (myFlag 1: own; 2: the staff of the group the user leads; none: both) that match the
     * request's order type, status tab (status, policyStatus), date range (startTime, endTime: yyyy-MM-dd, by
     * createTime) and keywords (product, holder, insured, order or policy number), newest first.
     */
    private List<JsonObject> matching(BackendServer.Call call, JsonObject user) {
        String myFlag = call.param("myFlag");
        String orderType = call.param("orderType");
        String status = call.param("status");
        String policyStatus = call.param("policyStatus");
        String startTime = call.param("startTime");
        String endTime = call.param("endTime");
        String keywords = call.param("keywords");
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : backend.data.getAsJsonArray("orders")) {
            JsonObject order = element.getAsJsonObject();
            boolean own = BackendServer.text(user, "userId").equals(BackendServer.text(order, "salesmanId"));
            if (!("1".equals(myFlag) ? own : "2".equals(myFlag) ? !own && isStaff(user, order) : own || isStaff(user, order))) {
                continue;
            }
            String day = BackendServer.text(order, "createTime").substring(0, 10);
            if ((!BackendServer.isEmpty(orderType) && !orderType.equals(BackendServer.text(order, "orderType")))
                    || (!BackendServer.isEmpty(status) && !status.equals(BackendServer.text(order, "orderStatus")))
                    || (!BackendServer.isEmpty(policyStatus) && !policyStatus.equals(BackendServer.text(order, "policyStatus")))
                    || (!BackendServer.isEmpty(startTime) && day.compareTo(startTime) < 0)
                    || (!BackendServer.isEmpty(endTime) && day.compareTo(endTime) > 0)) {
                continue;
            }
            if (!BackendServer.isEmpty(keywords) && !matches(order, keywords)) {
                continue;
            }
            result.add(order);
        }
        result.sort(Comparator.comparing((JsonObject order) -> BackendServer.text(order, "createTime")).reversed());
        return result;
    }

    private static boolean matches(JsonObject order, String keywords) {
        for (String name : new String[]{"productName", "holderName", "insuranceName", "orderNo", "policyNo"}) {
            if (BackendServer.text(order, name).contains(keywords)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the order was sold by someone in the group this user leads. */
    private boolean isStaff(JsonObject user, JsonObject order) {
        if (!user.has("isGroupLeader") || !user.get("isGroupLeader").getAsBoolean()) {
            return false;
        }
        for (JsonElement element : backend.data.getAsJsonArray("users")) {
            JsonObject seller = element.getAsJsonObject();
            if (BackendServer.text(seller, "userId").equals(BackendServer.text(order, "salesmanId"))) {
                return BackendServer.text(seller, "groupId").equals(BackendServer.text(user, "groupId"));
            }
        }
        return false;
    }

    /** The user's (or staff's) order with this order number, else with this policy number. */
    private JsonObject find(JsonObject user, String orderNo, String policyNo) {
        for (JsonElement element : backend.data.getAsJsonArray("orders")) {
            JsonObject order = element.getAsJsonObject();
            boolean mine = BackendServer.text(user, "userId").equals(BackendServer.text(order, "salesmanId")) || isStaff(user, order);
            boolean named = !BackendServer.isEmpty(orderNo) ? orderNo.equals(BackendServer.text(order, "orderNo"))
                    : !BackendServer.isEmpty(policyNo) && policyNo.equals(BackendServer.text(order, "policyNo"));
            if (mine && named) {
                return order;
            }
        }
        return null;
    }

    private static BigDecimal amount(JsonObject order, String name) {
        String value = BackendServer.text(order, name);
        return value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
    }
}
