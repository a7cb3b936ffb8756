/*
 * The income, settlement and withdrawal area's routes on the backend stand-in: the Mine tab's money,
 * achievement, today's new policyholders/visitors and service grid (UserFragment); income by period, a settlement's
 * detail, its settled policies, recommendation rewards, the policies waiting for settlement and the refund deductions
 * (SettlementActivity, IncomeListFragment, IncomeDetailActivity, SettlementPolicyCompletedActivity,
 * RecommendedStatisticsActivity, IncomeRecommendActivity, SettlementPolicyActivity, SettlementRefundActivity);
 * withdrawal (OrderReceiptActivity, OrderReceipt2Activity) and the bank card (UserBankCardActivity).
 * Seeded from stubs/server/seed/income.json. Every figure is computed from the records held: a policy's income is
 * its commission plus base commission; a settlement's totals from its policies, base items (the recommendation
 * reward, rule agent_102, from its recommendation records), awards and refund deductions, less its tax; the money
 * to withdraw is what was settled less what was withdrawn.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class IncomeRoutes {

    /** The rule code of the recommendation reward among a settlement's base items. */
    static final String RECOMMEND_RULE = "agent_102";

    private final BackendServer backend;

    IncomeRoutes(BackendServer backend) {
        this.backend = backend;
        backend.route("/app/means/info", this::meansInfo);
        backend.route("/app/mechanIndex/achievement", this::achievement);
        backend.route("/app/content/policyer/todoayNew", this::todayNew);
        backend.route("/app/module/queryAppModule", this::appModules);
        backend.route("/app/userSettlement/incomeStatistics", this::incomeStatistics);
        backend.route("/app/userSettlement/querySettlementDate", this::settlementDates);
        backend.route("/app/userSettlement/incomeRecord", this::incomeRecord);
        backend.route("/app/userSettlement/incomeDetail", this::incomeDetail);
        backend.route("/app/userSettlement/settlementPolicy", this::settlementPolicy);
        backend.route("/app/userSettlement/recommendCount", this::recommendCount);
        backend.route("/app/userSettlement/recommendDetail", this::recommendDetail);
        backend.route("/app/userSettlement/waitPolicyCount", this::waitPolicyCount);
        backend.route("/app/userSettlement/waitPolicyList", this::waitPolicyList);
        backend.route("/app/content/v2/balance/detail", this::balanceDetail);
        backend.route("/app/means/applyCashPostal", this::applyCash);
        backend.route("/app/userWithdrawLog/read/info", this::bankInfo);
        backend.route("/app/userBase/sendCodeByForget", this::sendBankCode);
        backend.route("/app/userBase/bindBankCard", this::bindBankCard);
    }

    // ---------------------------------------------------------------------------------------------------------
    // Mine tab

    /** Withdraw inside data.data (RequestCallback2): allIncome settled after tax, waitValidMoney less withdrawals. */
    private void meansInfo(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        JsonObject result = new JsonObject();
        result.add("data", withdraw(BackendServer.text(user, "userId")));
        backend.ok(call, result);
    }

    /** BCD of HomeDataStatistics: the user's policies (settled and waiting), their premium and income. */
    private void achievement(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String userId = BackendServer.text(user, "userId");
        List<JsonObject> policies = ofUser(list("settledPolicies"), userId);
        policies.addAll(ofUser(list("pendingPolicies"), userId));
        BigDecimal fee = BigDecimal.ZERO;
        BigDecimal income = BigDecimal.ZERO;
        for (JsonObject policy : policies) {
            fee = fee.add(money(policy, "fee"));
            income = income.add(policyIncome(policy));
        }
        JsonObject statistics = new JsonObject();
        statistics.addProperty("url", BackendServer.text(backend.data.getAsJsonObject("followerPages"), "achievementUrl"));
        statistics.addProperty("policyNum", policies.size());
        statistics.addProperty("sumFee", text(fee));
        statistics.addProperty("sumIncomes", text(income));
        JsonObject result = new JsonObject();
        result.addProperty("count", String.valueOf(policies.size()));
        result.add("data", statistics);
        backend.ok(call, result);
    }

    /** Today's new policyholders and visitors of the user, and the pages that list them. */
    private void todayNew(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        int policyers = 0;
        int visitors = 0;
        for (JsonObject follower : ofUser(list("newFollowers"), BackendServer.text(user, "userId"))) {
            if (follower.get("daysAgo").getAsInt() == 0) {
                if ("policyer".equals(BackendServer.text(follower, "kind"))) {
                    policyers++;
                } else {
                    visitors++;
                }
            }
        }
        JsonObject pages = backend.data.getAsJsonObject("followerPages");
        JsonObject result = new JsonObject();
        result.addProperty("policyerCount", policyers);
        result.addProperty("visitorCount", visitors);
        result.addProperty("customerListUrl", BackendServer.text(pages, "customerListUrl"));
        result.addProperty("visitorListUrl", BackendServer.text(pages, "visitorListUrl"));
        backend.ok(call, result);
    }

    /** The service grid [{name, img, url}] for the user's type, in its order. */
    private void appModules(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        List<JsonObject> modules = new ArrayList<>();
        for (JsonElement element : list("appModules")) {
            JsonObject module = element.getAsJsonObject();
            if (module.getAsJsonArray("userTypes").contains(user.get("userType"))) {
                modules.add(module);
            }
        }
        modules.sort(Comparator.comparingInt(module -> module.get("sort").getAsInt()));
        JsonArray result = new JsonArray();
        for (JsonObject module : modules) {
            JsonObject button = new JsonObject();
            button.add("name", module.get("name"));
            button.add("img", module.get("img"));
            button.add("url", module.get("url"));
            result.add(button);
        }
        backend.ok(call, result);
    }

    // ---------------------------------------------------------------------------------------------------------
    // Income and settlement

    /** Withdraw: totalIncome settled after tax, waitSettleIncome of the policies waiting for settlement. */
    private void incomeStatistics(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        backend.ok(call, withdraw(BackendServer.text(user, "userId")));
    }

    /** The years the user has settlements in, newest first. */
    private void settlementDates(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        List<String> years = new ArrayList<>();
        for (JsonObject settlement : ofUser(list("settlements"), BackendServer.text(user, "userId"))) {
            String year = BackendServer.text(settlement, "commissionDate").substring(0, 4);
            if (!years.contains(year)) {
                years.add(year);
            }
        }
        years.sort(Comparator.reverseOrder());
        JsonArray result = new JsonArray();
        years.forEach(result::add);
        backend.ok(call, result);
    }

    /** The user's settlements (Income) of the year of date (yyyy-01-01), newest first. */
    private void incomeRecord(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String date = call.param("date");
        if (date == null || !date.matches("\\d{4}(-.*)?")) {
            backend.refuse(call, "请选择结算年份");
            return;
        }
        List<JsonObject> settlements = new ArrayList<>();
        for (JsonObject settlement : ofUser(list("settlements"), BackendServer.text(user, "userId"))) {
            if (BackendServer.text(settlement, "commissionDate").startsWith(date.substring(0, 4))) {
                settlements.add(settlement);
            }
        }
        settlements.sort(Comparator.comparing((JsonObject s) -> BackendServer.text(s, "commissionDate")).reversed());
        JsonArray result = new JsonArray();
        for (JsonObject settlement : settlements) {
            result.add(income(settlement));
        }
        backend.ok(call, result);
    }

    /** One of the user's settlements as Income. */
    private void incomeDetail(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        JsonObject settlement = settlement(user, call.param("id"));
        if (settlement == null) {
            backend.refuse(call, "结算记录不存在");
            return;
        }
        backend.ok(call, income(settlement));
    }

    /** The policies settled in one of the user's settlements, with their income. */
    private void settlementPolicy(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        JsonObject settlement = settlement(user, call.param("id"));
        if (settlement == null) {
            backend.refuse(call, "结算记录不存在");
            return;
        }
        JsonArray result = new JsonArray();
        for (JsonObject policy : policiesOf(settlement)) {
            result.add(withIncome(policy));
        }
        backend.ok(call, result);
    }

    /**
     * The recommendation rewards of a batch of the user's (userId, else the signed-in user), one row per recommended
     * agent: userId, userName, commissionValue (their service fees) and totalCommission (the rewards).
     */
    private void recommendCount(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String batchNo = call.param("batchNo");
        if (BackendServer.isEmpty(batchNo)) {
            backend.refuse(call, "结算批次不能为空");
            return;
        }
        String userId = BackendServer.isEmpty(call.param("userId")) ? BackendServer.text(user, "userId") : call.param("userId");
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        if (batchOwnedBy(batchNo, userId)) {
            for (JsonObject reward : rewardsOf(batchNo)) {
                String agent = BackendServer.text(reward, "agentUserId");
                JsonObject row = rows.get(agent);
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("batchNo", batchNo);
                    row.addProperty("userId", agent);
                    row.addProperty("userName", BackendServer.text(reward, "agentName"));
                    row.addProperty("commissionValue", "0.00");
                    row.addProperty("totalCommission", "0.00");
                    rows.put(agent, row);
                }
                row.addProperty("commissionValue", text(money(row, "commissionValue").add(money(reward, "commission"))));
                row.addProperty("totalCommission", text(money(row, "totalCommission").add(rewardOf(reward))));
            }
        }
        JsonArray result = new JsonArray();
        rows.values().forEach(result::add);
        backend.ok(call, result);
    }

    /**
     * The recommendation rewards of a batch of the signed-in user's for one recommended agent (userId): recommenderName,
     * conditions, commission (service fee), commissionValue (ratio) and totalCommission (reward).
     */
    private void recommendDetail(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String batchNo = call.param("batchNo");
        String agent = call.param("userId");
        if (BackendServer.isEmpty(batchNo) || BackendServer.isEmpty(agent)) {
            backend.refuse(call, "结算批次和推荐人不能为空");
            return;
        }
        JsonArray result = new JsonArray();
        if (batchOwnedBy(batchNo, BackendServer.text(user, "userId"))) {
            for (JsonObject reward : rewardsOf(batchNo)) {
                if (agent.equals(BackendServer.text(reward, "agentUserId"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("batchNo", batchNo);
                    row.addProperty("userId", agent);
                    row.addProperty("userName", BackendServer.text(reward, "agentName"));
                    row.addProperty("recommenderName", BackendServer.text(reward, "recommenderName"));
                    row.addProperty("conditions", BackendServer.text(reward, "conditions"));
                    row.addProperty("commission", text(money(reward, "commission")));
                    row.addProperty("commissionValue", BackendServer.text(reward, "ratio") + "%");
                    row.addProperty("totalCommission", text(rewardOf(reward)));
                    result.add(row);
                }
            }
        }
        backend.ok(call, result);
    }

    /** {num, income} of the user's policies waiting for settlement. */
    private void waitPolicyCount(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        List<JsonObject> policies = ofUser(list("pendingPolicies"), BackendServer.text(user, "userId"));
        BigDecimal income = BigDecimal.ZERO;
        for (JsonObject policy : policies) {
            income = income.add(policyIncome(policy));
        }
        JsonObject result = new JsonObject();
        result.addProperty("num", String.valueOf(policies.size()));
        result.addProperty("income", text(income));
        backend.ok(call, result);
    }

    /** A page (pageNo from 1, pageSize) of the user's policies waiting for settlement, newest first. */
    private void waitPolicyList(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        int pageNo = BackendServer.parseIntOr(String.valueOf(call.param("pageNo")));
        int pageSize = BackendServer.parseIntOr(String.valueOf(call.param("pageSize")));
        if (pageNo < 1 || pageSize < 1) {
            backend.refuse(call, "分页参数错误");
            return;
        }
        List<JsonObject> policies = ofUser(list("pendingPolicies"), BackendServer.text(user, "userId"));
        policies.sort(Comparator.comparing((JsonObject p) -> BackendServer.text(p, "payTime")).reversed());
        JsonArray result = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(policies.size(), pageNo * pageSize); i++) {
            result.add(withIncome(policies.get(i)));
        }
        backend.ok(call, result);
    }

    /**
     * SettlementRefund of one of the user's settlements (id): a page (pageNo, pageSize) of its deductions, refunded
     * policies only with queryRefund 1, and the totals over all of them.
     */
    private void balanceDetail(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        JsonObject settlement = settlement(user, call.param("id"));
        if (settlement == null) {
            backend.refuse(call, "结算记录不存在");
            return;
        }
        int pageNo = BackendServer.parseIntOr(String.valueOf(call.param("pageNo")));
        int pageSize = BackendServer.parseIntOr(String.valueOf(call.param("pageSize")));
        if (pageNo < 1 || pageSize < 1) {
            backend.refuse(call, "分页参数错误");
            return;
        }
        boolean refundsOnly = "1".equals(call.param("queryRefund"));
        List<JsonObject> deductions = new ArrayList<>();
        for (JsonObject deduction : deductionsOf(settlement)) {
            if (!refundsOnly || deduction.get("policyStatus").getAsInt() != 1) {
                deductions.add(deduction);
            }
        }
        deductions.sort(Comparator.comparing((JsonObject d) -> BackendServer.text(d, "payTime")).reversed());
        BigDecimal fee = BigDecimal.ZERO;
        BigDecimal policyIncomes = BigDecimal.ZERO;
        BigDecimal incomes = BigDecimal.ZERO;
        for (JsonObject deduction : deductions) {
            fee = fee.add(money(deduction, "fee"));
            policyIncomes = policyIncomes.add(deductedPolicyIncome(deduction));
            incomes = incomes.add(deductedIncome(deduction));
        }
        JsonArray records = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(deductions.size(), pageNo * pageSize); i++) {
            JsonObject record = deductions.get(i).deepCopy();
            record.addProperty("policyIncomes", deductedPolicyIncome(deductions.get(i)));
            records.add(record);
        }
        JsonObject page = new JsonObject();
        page.add("records", records);
        JsonObject result = new JsonObject();
        result.add("policyList", page);
        result.addProperty("totalNum", String.valueOf(deductions.size()));
        result.addProperty("totalFee", text(fee));
        result.addProperty("totalPolicyIncomes", text(policyIncomes));
        result.addProperty("totalIncomes", text(incomes));
        backend.ok(call, result);
    }

    // ---------------------------------------------------------------------------------------------------------
    // Withdrawal and bank card

    /**
     * A withdrawal of all the money there is to withdraw, to the user's bank card: the user needs a real name, a
     * certificate and a bound card. A mailed invoice (company) needs its tracking number and pictures
     * (relatedImageUrls, a JSON array). Recorded, so means/info answers less afterwards.
     */
    private void applyCash(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String userId = BackendServer.text(user, "userId");
        if (BackendServer.isEmpty(BackendServer.text(user, "realName"))) {
            backend.refuse(call, "请先完成实名认证");
            return;
        }
        if (BackendServer.isEmpty(BackendServer.text(user, "certificateNumber"))) {
            backend.refuse(call, "请先完善执业资质");
            return;
        }
        if (bankCard(userId) == null) {
            backend.refuse(call, "请先绑定银行卡");
            return;
        }
        String company = call.param("company");
        String courierNumber = call.param("courierNumber");
        JsonArray images = new JsonArray();
        if (!BackendServer.isEmpty(call.param("relatedImageUrls"))) {
            JsonElement parsed = JsonParser.parseString(call.param("relatedImageUrls"));
            if (!parsed.isJsonArray()) {
                backend.refuse(call, "结算资料图片格式不正确");
                return;
            }
            images = parsed.getAsJsonArray();
        }
        boolean postal = !BackendServer.isEmpty(company) || !BackendServer.isEmpty(courierNumber) || images.size() > 0;
        if (postal && (BackendServer.isEmpty(company) || BackendServer.isEmpty(courierNumber))) {
            backend.refuse(call, "请填写快递公司和快递单号");
            return;
        }
        if (postal && images.size() == 0) {
            backend.refuse(call, "请上传结算资料图片");
            return;
        }
        BigDecimal amount = withdrawable(userId);
        if (amount.signum() <= 0) {
            backend.refuse(call, "暂无可提现金额");
            return;
        }
        JsonArray urls = new JsonArray();
        for (JsonElement image : images) {
            urls.add(image.isJsonObject() ? image.getAsJsonObject().get("url") : image);
        }
        JsonArray withdrawals = list("withdrawals");
        JsonObject withdrawal = new JsonObject();
        withdrawal.addProperty("id", "WD" + (withdrawals.size() + 1));
        withdrawal.addProperty("userId", userId);
        withdrawal.addProperty("amount", text(amount));
        withdrawal.addProperty("company", postal ? company : "");
        withdrawal.addProperty("courierNumber", postal ? courierNumber : "");
        withdrawal.add("relatedImageUrls", urls);
        withdrawal.addProperty("status", "审核中");
        withdrawal.addProperty("createTime", LocalDateTime.now().format(BackendServer.TIME));
        withdrawals.add(withdrawal);
        backend.ok(call, withdrawal.deepCopy());
    }

    /** BankInfo of the user's bound card (bank by its name); empty fields when none is bound. */
    private void bankInfo(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        JsonObject card = bankCard(BackendServer.text(user, "userId"));
        JsonObject info = new JsonObject();
        for (String field : new String[]{"userName", "idNo", "cardNo", "accountOpenBranch", "mobile"}) {
            info.addProperty(field, card == null ? "" : BackendServer.text(card, field));
        }
        info.addProperty("bank", card == null ? "" : bankName(BackendServer.text(card, "bank")));
        backend.ok(call, info);
    }

    /** An SMS code to the card's reserved mobile. */
    private void sendBankCode(BackendServer.Call call) throws IOException {
        if (backend.signedIn(call) == null) {
            return;
        }
        String mobile = call.param("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            backend.refuse(call, "请输入正确的手机号");
            return;
        }
        backend.issueSmsCode(mobile);
        backend.ok(call, new JsonPrimitive(mobile));
    }

    /**
     * Binds (or replaces) the user's card: nickName and idNo must be the user's own real name and ID, bank a code of
     * the BANK_TYPE dictionary, cardNo 12 to 19 digits, code the one sent to reservedMobile.
     */
    private void bindBankCard(BackendServer.Call call) throws IOException {
        JsonObject user = backend.signedIn(call);
        if (user == null) {
            return;
        }
        String name = call.param("nickName");
        String idNo = call.param("idNo");
        String cardNo = call.param("cardNo");
        String bank = call.param("bank");
        String branch = call.param("accountOpenBranch");
        String mobile = call.param("reservedMobile");
        if (BackendServer.isEmpty(name) || !name.equals(BackendServer.text(user, "realName"))) {
            backend.refuse(call, "户主姓名与实名信息不一致");
            return;
        }
        if (BackendServer.isEmpty(idNo) || !idNo.equals(BackendServer.text(user, "idNo"))) {
            backend.refuse(call, "身份证号与实名信息不一致");
            return;
        }
        if (cardNo == null || !cardNo.matches("\\d{12,19}")) {
            backend.refuse(call, "请输入正确的银行卡号");
            return;
        }
        if (BackendServer.isEmpty(bank) || BackendServer.isEmpty(bankName(bank))) {
            backend.refuse(call, "开户银行不存在");
            return;
        }
        if (BackendServer.isEmpty(branch)) {
            backend.refuse(call, "请输入所属支行");
            return;
        }
        if (!backend.checkSmsCode(mobile, call.param("code"))) {
            backend.refuse(call, "验证码错误或已失效");
            return;
        }
        String userId = BackendServer.text(user, "userId");
        JsonObject card = bankCard(userId);
        if (card == null) {
            card = new JsonObject();
            card.addProperty("userId", userId);
            list("bankCards").add(card);
        }
        card.addProperty("userName", name);
        card.addProperty("idNo", idNo);
        card.addProperty("cardNo", cardNo);
        card.addProperty("bank", bank);
        card.addProperty("accountOpenBranch", branch);
        card.addProperty("mobile", mobile);
        user.addProperty("hasBankCard", true);
        backend.ok(call, JsonNull.INSTANCE);
    }

    // ---------------------------------------------------------------------------------------------------------
    // Figures

    /** Withdraw {totalIncome, allIncome, waitValidMoney, waitSettleIncome} of the user. */
    private JsonObject withdraw(String userId) {
        BigDecimal waitSettle = BigDecimal.ZERO;
        for (JsonObject policy : ofUser(list("pendingPolicies"), userId)) {
            waitSettle = waitSettle.add(policyIncome(policy));
        }
        JsonObject result = new JsonObject();
        result.addProperty("totalIncome", settledIncome(userId));
        result.addProperty("allIncome", settledIncome(userId));
        result.addProperty("waitValidMoney", withdrawable(userId));
        result.addProperty("waitSettleIncome", waitSettle);
        return result;
    }

    /** What the user's settlements paid after tax. */
    private BigDecimal settledIncome(String userId) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject settlement : ofUser(list("settlements"), userId)) {
            total = total.add(money(income(settlement), "totalTaxIncome"));
        }
        return total;
    }

    /** Settled income less what was withdrawn. */
    private BigDecimal withdrawable(String userId) {
        BigDecimal total = settledIncome(userId);
        for (JsonObject withdrawal : ofUser(list("withdrawals"), userId)) {
            total = total.subtract(money(withdrawal, "amount"));
        }
        return total;
    }

    /**
     * A settlement as Income: totalPrice (premium) and totalIncome (income) of its policies, baseIncome of its base
     * items, income = totalIncome + baseIncome + awards - refund deductions, totalTaxIncome = income - personalTax.
     */
    private JsonObject income(JsonObject settlement) {
        List<JsonObject> policies = policiesOf(settlement);
        BigDecimal premium = BigDecimal.ZERO;
        BigDecimal policyIncome = BigDecimal.ZERO;
        for (JsonObject policy : policies) {
            premium = premium.add(money(policy, "fee"));
            policyIncome = policyIncome.add(policyIncome(policy));
        }
        String batchNo = BackendServer.text(settlement, "batchNo");
        BigDecimal base = BigDecimal.ZERO;
        JsonArray baseList = new JsonArray();
        for (JsonElement element : settlement.getAsJsonArray("baseList")) {
            JsonObject item = element.getAsJsonObject().deepCopy();
            if (RECOMMEND_RULE.equals(BackendServer.text(item, "ruleCode"))) {
                BigDecimal rewards = BigDecimal.ZERO;
                for (JsonObject reward : rewardsOf(batchNo)) {
                    rewards = rewards.add(rewardOf(reward));
                }
                item.addProperty("commissionValue", text(rewards));
            }
            item.addProperty("batchNo", batchNo);
            base = base.add(money(item, "commissionValue"));
            baseList.add(item);
        }
        BigDecimal awards = BigDecimal.ZERO;
        for (JsonElement award : settlement.getAsJsonArray("awardList")) {
            awards = awards.add(money(award.getAsJsonObject(), "value"));
        }
        BigDecimal deducted = BigDecimal.ZERO;
        for (JsonObject deduction : deductionsOf(settlement)) {
            deducted = deducted.add(deductedIncome(deduction));
        }
        BigDecimal income = policyIncome.add(base).add(awards).subtract(deducted);
        BigDecimal tax = money(settlement, "personalTax");

        JsonObject result = new JsonObject();
        for (String field : new String[]{"id", "baseName", "commissionDate", "effectDate", "rankName", "settlementStatus"}) {
            result.addProperty(field, BackendServer.text(settlement, field));
        }
        result.add("settlementType", settlement.get("settlementType"));
        result.addProperty("totalPrice", text(premium));
        result.addProperty("totalIncome", text(policyIncome));
        result.addProperty("baseIncome", text(base));
        result.addProperty("income", text(income));
        result.addProperty("personalTax", text(tax));
        result.addProperty("totalTaxIncome", text(income.subtract(tax)));
        result.addProperty("totalNumber", policies.size());
        result.add("baseList", baseList);
        result.add("awardList", settlement.getAsJsonArray("awardList").deepCopy());
        return result;
    }

    /** A policy's income: its commission and base commission. */
    private static BigDecimal policyIncome(JsonObject policy) {
        return money(policy, "commission").add(money(policy, "baseCommission"));
    }

    private static JsonObject withIncome(JsonObject policy) {
        JsonObject copy = policy.deepCopy();
        copy.addProperty("income", text(policyIncome(policy)));
        return copy;
    }

    /** A recommendation reward: the service fee times the ratio (percent). */
    private static BigDecimal rewardOf(JsonObject reward) {
        return money(reward, "commission").multiply(money(reward, "ratio")).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
    }

    /** The income a deduction takes back: its products' income and subsidies. */
    private static BigDecimal deductedIncome(JsonObject deduction) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement item : deduction.getAsJsonArray("productList")) {
            total = total.add(money(item.getAsJsonObject(), "policyIncomes")).add(money(item.getAsJsonObject(), "subsidyIncomes"));
        }
        return total;
    }

    /** A deduction's own income (without subsidies): its products' policyIncomes. */
    private static BigDecimal deductedPolicyIncome(JsonObject deduction) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement item : deduction.getAsJsonArray("productList")) {
            total = total.add(money(item.getAsJsonObject(), "policyIncomes"));
        }
        return total;
    }

    // ---------------------------------------------------------------------------------------------------------
    // Records

    private JsonArray list(String key) {
        return backend.data.getAsJsonArray(key);
    }

    private static List<JsonObject> ofUser(JsonArray records, String userId) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : records) {
            if (userId.equals(BackendServer.text(element.getAsJsonObject(), "userId"))) {
                result.add(element.getAsJsonObject());
            }
        }
        return result;
    }

    /** The user's settlement of this id, or null. */
    private JsonObject settlement(JsonObject user, String id) {
        for (JsonObject settlement : ofUser(list("settlements"), BackendServer.text(user, "userId"))) {
            if (BackendServer.text(settlement, "id").equals(id)) {
                return settlement;
            }
        }
        return null;
    }

    private boolean batchOwnedBy(String batchNo, String userId) {
        for (JsonObject settlement : ofUser(list("settlements"), userId)) {
            if (batchNo.equals(BackendServer.text(settlement, "batchNo"))) {
                return true;
            }
        }
        return false;
    }

    private List<JsonObject> policiesOf(JsonObject settlement) {
        return recordsOf("settledPolicies", "settlementId", BackendServer.text(settlement, "id"));
    }

    private List<JsonObject> deductionsOf(JsonObject settlement) {
        return recordsOf("refundDeductions", "settlementId", BackendServer.text(settlement, "id"));
    }

    private List<JsonObject> rewardsOf(String batchNo) {
        return recordsOf("recommendRewards", "batchNo", batchNo);
    }

    private List<JsonObject> recordsOf(String key, String field, String value) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : list(key)) {
            if (value.equals(BackendServer.text(element.getAsJsonObject(), field))) {
                result.add(element.getAsJsonObject());
            }
        }
        return result;
    }

    private JsonObject bankCard(String userId) {
        List<JsonObject> cards = ofUser(list("bankCards"), userId);
        return cards.isEmpty() ? null : cards.get(0);
    }

    private String bankName(String code) {
        JsonElement name = backend.data.getAsJsonObject("dictionaries").getAsJsonObject("BANK_TYPE").get(code);
        return name == null ? "" : name.getAsString();
    }

    private static BigDecimal money(JsonObject record, String field) {
        String value = BackendServer.text(record, field);
        return value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value);
    }

    private static String text(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
