/*
 * The web container's routes on the backend stand-in (jobs J89-J90). The type=10 page signature
 * (/api/userBase/getPlanSign) is ProductRoutes'. Here: /app/means/info, which the page's JS
 * checkAccount posts before it lets an own-host page on. A plain copy of the income summary
 * (the income area may serve the same path; one copy is kept): the signed-in user's income from
 * the orders (stubs/server/seed/order.json), as Withdraw {totalIncome, waitValidMoney,
 * waitSettleIncome, allIncome} inside data.data.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;

final class WebRoutes {

    /** Days after which a paid order's income counts as settled. */
    private static final int SETTLE_DAYS = 30;

    private final BackendServer backend;

    WebRoutes(BackendServer backend) {
        this.backend = backend;
        backend.route("/app/means/info", this::meansInfo);
    }

    /**
     * All income: the income of the user's paid orders (orderStatus 2); of it, what orders paid in the last
     * SETTLE_DAYS days bring is still waiting to be settled.
     */
    private void meansInfo(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String userId = BackendServer.text(user, "userId");
        String since = LocalDate.now().minusDays(SETTLE_DAYS).toString();
        BigDecimal all = BigDecimal.ZERO;
        BigDecimal waiting = BigDecimal.ZERO;
        for (JsonElement element : backend.data.getAsJsonArray("orders")) {
            JsonObject order = element.getAsJsonObject();
            String income = BackendServer.text(order, "income");
            if (!userId.equals(BackendServer.text(order, "salesmanId")) || !"2".equals(BackendServer.text(order, "orderStatus"))
                    || BackendServer.isEmpty(income)) {
                continue;
            }
            all = all.add(new BigDecimal(income));
            if (BackendServer.text(order, "createTime").compareTo(since) >= 0) {
                waiting = waiting.add(new BigDecimal(income));
            }
        }
        JsonObject withdraw = new JsonObject();
        withdraw.addProperty("totalIncome", all);
        withdraw.addProperty("allIncome", all);
        withdraw.addProperty("waitValidMoney", waiting);
        withdraw.addProperty("waitSettleIncome", waiting);
        JsonObject result = new JsonObject();
        result.add("data", withdraw);
        backend.ok(call, result);
    }
}
