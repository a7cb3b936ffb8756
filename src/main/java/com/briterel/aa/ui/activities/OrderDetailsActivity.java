/*
 * Fetches one insurance order from the server and renders its details on a single scrolling
 * screen. onCreate reads the intent extras, binds the views in initViews, then calls
 * loadOrderDetails. That call posts the request, and on success showDetails stores the result in
 * the orderDetails field and fills every section. The sections are commission year tabs, a status
 * image, a bottom action button, basic terms, the applicant, the insured list and the
 * beneficiaries. The click handlers and selectTab read that shared field afterwards, so they only
 * act sensibly once a response has arrived. downloadPolicy is a second request that turns a policy
 * number into a download URL and opens a PDF viewer.
 */
package com.briterel.aa.ui.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;

import com.briterel.aa.entry.OrderDetails;
import com.briterel.aa.entry.Share;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.ui.widget.OrderInfoItem;
import com.briterel.dldyr.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.RequiresNetwork;
import unnamed.PrefsHelper;
import unnamed.DateUtils;
import unnamed.JsonUtils;
import unnamed.LoadingDialog;
import unnamed.HttpClient;
import unnamed.ViewUtils;

/**
 * Implements View.OnClickListener so that the number row and the commissions "more" view, both
 * registered in initViews, are handled by onClick; the other buttons get lambdas in showDetails.
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "activityType" extra with a default of 0; loadOrderDetails tests it against 1.
     */
    public int activityType;
    public ViewGroup contentLayout;
    public ImageView statusImage;
    public TextView nameText;
    public TextView noText;
    public View noLayout;
    public TextView descriptionText;
    public View commissionLayout;
    public LinearLayout commissionTabLayout;
    public LinearLayout commissionItemLayout;
    public View commissionsMore;
    public View essentialLayout;
    /**
     * Holds the first four children of the essential container in layout order. showDetails writes
     * them by fixed index: 0 creation time, 1 coverage period, 2 fee, 3 payment terms.
     */
    public OrderInfoItem[] essentialItems;
    public View applicantLayout;
    /**
     * Holds the first five children of the applicant container in layout order. showDetails writes
     * them by fixed index: name, card type, masked card number, masked mobile and email.
     */
    public OrderInfoItem[] applicantItems;
    public View applicantMore;
    public View insuredLayout;
    public LinearLayout insuredContainer;
    public View insuredMore;
    public View beneficiaryLayout;
    public LinearLayout beneficiaryContainer;
    public View bottomLayout;
    public TextView bottomButton;
    /**
     * Null until the first successful response reaches showDetails. Every click handler except the
     * number-row copy reads it without a null check.
     */
    public OrderDetails orderDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there searches this
        // content view.
        setContentView(R.layout.activity_order_details);
        activityType = getIntent().getIntExtra("activityType", 0);
        // Views must be bound before the request is sent, because both callbacks write into these
        // fields and the loading dialog is attached to contentLayout.
        initViews();
        loadOrderDetails();
    }

    public final void initViews() {
        // The header title reads "Details".
        setHeaderTitle("详情");
        contentLayout = (ViewGroup) findViewById(R.id.content_layout);
        nameText = (TextView) findViewById(R.id.name);
        noText = (TextView) findViewById(R.id.no);
        noLayout = findViewById(R.id.no_layout);
        noLayout.setOnClickListener(this);
        descriptionText = (TextView) findViewById(R.id.description);
        TextView subdescriptionText = (TextView) findViewById(R.id.subdescription);
        statusImage = (ImageView) findViewById(R.id.status);
        commissionLayout = findViewById(R.id.commission_layout);
        commissionTabLayout = (LinearLayout) commissionLayout.findViewById(R.id.commission_tab_layout);
        commissionItemLayout = (LinearLayout) commissionLayout.findViewById(R.id.commission_item);
        commissionsMore = findViewById(R.id.commissions_more);
        commissionsMore.setOnClickListener(this);
        essentialLayout = findViewById(R.id.essential_layout);
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.essential);
        // Casts the first four children of the essential container. If a child is not an
        // OrderInfoItem, the cast throws. A missing child is stored as null and fails later when
        // showDetails writes to it.
        essentialItems = new OrderInfoItem[]{(OrderInfoItem) viewGroup.getChildAt(0), (OrderInfoItem) viewGroup.getChildAt
                (1), (OrderInfoItem) viewGroup.getChildAt(2), (OrderInfoItem) viewGroup.getChildAt(3)};
        applicantLayout = findViewById(R.id.applicant_layout);
        applicantMore = applicantLayout.findViewById(R.id.applicant_more);
        viewGroup = (ViewGroup) findViewById(R.id.applicant);
        // The applicant section has the same precondition with five children: each must exist and
        // be an OrderInfoItem, or the later setValueText calls fail.
        applicantItems = new OrderInfoItem[]{(OrderInfoItem) viewGroup.getChildAt(0), (OrderInfoItem) viewGroup.getChildAt
                (1), (OrderInfoItem) viewGroup.getChildAt(2), (OrderInfoItem) viewGroup.getChildAt(3), (OrderInfoItem)
                viewGroup.getChildAt
                        (4)};
        insuredLayout = findViewById(R.id.insured_layout);
        insuredContainer = (LinearLayout) findViewById(R.id.insured);
        insuredMore = insuredLayout.findViewById(R.id.insured_more);
        beneficiaryLayout = findViewById(R.id.beneficiary_layout);
        beneficiaryContainer = (LinearLayout) findViewById(R.id.beneficiary);
        bottomLayout = findViewById(R.id.bottom_layout);
        bottomButton = (TextView) bottomLayout.findViewById(R.id.bottom_btn);
    }

    /**
     * Opens InterestActivity with the rights list of the first entry in rightList. showDetails
     * uses it only for insuredMore, which is shown when exactly one insured person is listed. A
     * null or empty rightList makes the tap do nothing.
     */
    private void openBeneficiaryInterest(View v) {
        if (orderDetails.rightList != null && orderDetails.rightList.size() > 0) {
            Intent intent = new Intent(getApplicationContext(), InterestActivity.class);
            intent.putParcelableArrayListExtra("data", orderDetails.rightList.get(0).rightList);
            startActivity(intent);
        }
    }

    /**
     * Opens the rights list whose position matches the insured row that was tapped. The size >
     * index check makes a row without a matching rightList entry ignore the tap instead of
     * throwing.
     */
    private void openInsuredInterest(int index, View v) {
        if (orderDetails.rightList != null && orderDetails.rightList.size() > index) {
            Intent intent = new Intent(getApplicationContext(), InterestActivity.class);
            intent.putParcelableArrayListExtra("data", orderDetails.rightList.get(index).rightList);
            startActivity(intent);
        }
    }

    /**
     * The parameter is the same object that showDetails stores in the field; its lambda passes
     * data in explicitly. Only policyNo is used.
     */
    private void openPolicyDocument(OrderDetails orderDetails, View v) {
        downloadPolicy(orderDetails.policyNo);
    }

    /**
     * Shares a payment link to three targets. The title says an order is awaiting payment, and the
     * body joins product name, holder name and fee with semicolons. holder must be non-null here.
     * Zero enter and exit animation resources start ShareActivity without a transition.
     */
    private void sharePaymentLink(View v) {
        Intent intent = new Intent(OrderDetailsActivity.this, ShareActivity.class);
        intent.putExtra("target", new String[]{"wx", "dingding", "copy_link"});
        intent.putExtra("share_data", new Share.Webpage("您有一笔订单待支付，请及时支付", "产品名称: " + orderDetails.productName
                + ";" + "投保人: " + orderDetails.holder.name + ";" + "保费: " + orderDetails.fee,
                orderDetails.payUrl, orderDetails.productImg));
        startActivity(intent, ActivityOptionsCompat
                .makeCustomAnimation(getApplicationContext(), 0, 0).toBundle());
    }

    /**
     * Loads manualUrl in WebActivity. It backs the bottom button shown when checkInsuranceStatus
     * is 2, labelled as manual underwriting progress.
     */
    private void openManualUrl(View v) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", orderDetails.manualUrl);
        startActivity(intent);
    }

    /**
     * With shareFlag equal to 1, opens the share sheet for the default platforms using the product
     * name, description, order URL and image. Any other value, including 0, opens the same URL
     * directly in WebActivity instead.
     */
    private void shareOrder(View view) {
        if (orderDetails.shareFlag != 1) {
            Intent intent = new Intent(getApplicationContext(), WebActivity.class);
            intent.putExtra("url", orderDetails.url);
            startActivity(intent);
        } else {
            Intent intent = new Intent(OrderDetailsActivity.this, ShareActivity.class);
            intent.putExtra("target", ShareActivity.defaultPlatforms);
            intent.putExtra("share_data", new Share.Webpage(orderDetails.productName, orderDetails.productDesc,
                    orderDetails.url, orderDetails.productImg));
            startActivity(intent, ActivityOptionsCompat
                    .makeCustomAnimation(getApplicationContext(), 0, 0).toBundle());
        }
    }

    @RequiresNetwork
    public final void loadOrderDetails() {
        // The dialog is tied to contentLayout. On failure it stays open and shows the server
        // message rather than being dismissed.
        final LoadingDialog dialog = new LoadingDialog(this, contentLayout, this);
        dialog.setMessage(getString(R.string.loading));
        Map<String, Object> params = new HashMap<>();
        // Both branches send the same three parameters to the same endpoint with identical
        // callbacks, so a change to the request has to be made in each.
        if (activityType == 1) {
            // The "id" extra is sent as orderNo and "id2" as policyNo; orderType defaults to 0
            // when the extra is absent.
            params.put("orderNo", getIntent().getStringExtra("id"));
            params.put("policyNo", getIntent().getStringExtra("id2"));
            params.put("orderType", getIntent().getIntExtra("orderType", 0));
            HttpClient.getInstance().post("https://portal.example/app/order/read/detail",
                    params, new RequestCallback<OrderDetails>(this) {
                        @Override
                        public void onSuccess(OrderDetails data) {
                            super.onSuccess(data);
                            dialog.dismiss();
                            showDetails(data);
                        }

                        @Override
                        public void onFailure(int status, int err, String errMsg, String uri) {
                            super.onFailure(status, err, errMsg, uri);
                            dialog.showError(errMsg);
                        }
                    });
        } else {
            params.put("orderNo", getIntent().getStringExtra("id"));
            params.put("policyNo", getIntent().getStringExtra("id2"));
            params.put("orderType", getIntent().getIntExtra("orderType", 0));
            HttpClient.getInstance().post("https://portal.example/app/order/read/detail",
                    params, new RequestCallback<OrderDetails>(this) {
                        @Override
                        public void onSuccess(OrderDetails data) {
                            super.onSuccess(data);
                            dialog.dismiss();
                            // Rendering runs only after the dialog is dismissed. showDetails
                            // receives the parsed OrderDetails object directly.
                            showDetails(data);
                        }

                        @Override
                        public void onFailure(int status, int err, String errMsg, String uri) {
                            super.onFailure(status, err, errMsg, uri);
                            dialog.showError(errMsg);
                        }
                    });
        }
    }

    /**
     * Adds tab views and row views to their containers without first removing earlier children. It
     * therefore expects one call per screen; a second call would append a second set of tabs and
     * rows.
     */
    public final void showDetails(final OrderDetails data) {
        this.orderDetails = data;
        LayoutInflater layoutInflater = getLayoutInflater();
        final List<OrderDetails.Commission> commissions = data.commissions;
        if (commissions != null && commissions.size() > 0) {
            commissionLayout.setVisibility(View.VISIBLE);
            // One tab per commission entry. Tab position i later selects commissions.get(i) in
            // selectTab, so tabs must be added in list order.
            final int tabCount = commissions.size();
            String[] tabTitles = new String[tabCount];
            for (int i = 0; i < commissions.size(); i++) {
                // Titles are year numbers counted from 1, and index 0 is then renamed to the
                // first-year label. For three commissions this gives first year, year 2, year 3.
                tabTitles[i] = String.format("第%s年", i + 1);
                if (i == 0) {
                    tabTitles[i] = "首年";
                }
            }
            for (int i = 0; i < tabCount; i++) {
                final String title = tabTitles[i];
                View view = layoutInflater.inflate(R.layout.include_tab_btn, commissionTabLayout, false);
                ((TextView) view.findViewById(butterknife.R.id.text)).setText(title);
                view.setOnClickListener(v -> onTabClick(v));
                // Width 0 with weight 1 and height -1 (MATCH_PARENT) makes every tab take an equal
                // share of the strip.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -1, 1);
                commissionTabLayout.addView(view, layoutParams);
            }
            // A single tab hides the strip, but the tab is still selected below so its commission
            // items are shown.
            if (tabCount <= 1) {
                commissionTabLayout.setVisibility(View.GONE);
            }
            View view = commissionTabLayout.getChildAt(0);
            // Freshly inflated tabs are unselected, so this call passes the early return in
            // selectTab and fills commissionItemLayout for the first year.
            selectTab(view, true);
        } else {
            commissionLayout.setVisibility(View.GONE);
        }
        nameText.setText(data.productName);
        descriptionText.setText("由" + data.companyName + "承保");
        // The status image is picked by the first matching branch. With orderStatus 1 it depends
        // on checkInsuranceStatus 1 to 4. With orderStatus 2 it depends on policyStatus. Values 3
        // and 4 have their own images. Any other combination leaves the image from the layout.
        if (data.orderStatus == 1 && data.checkInsuranceStatus == 1) {
            statusImage.setImageResource(R.mipmap.order_status1);
        } else if (data.orderStatus == 1 && data.checkInsuranceStatus == 2) {
            statusImage.setImageResource(R.mipmap.order_status7);
        } else if (data.orderStatus == 1 && data.checkInsuranceStatus == 3) {
            statusImage.setImageResource(R.mipmap.order_status4);
        } else if (data.orderStatus == 1 && data.checkInsuranceStatus == 4) {
            statusImage.setImageResource(R.mipmap.order_status8);
        } else if (data.orderStatus == 2 && data.policyStatus == 1) {
            // Within a policyStatus of 1, an effectStatus of 0 together with a non-empty policy
            // number selects a separate image from the general one.
            if (data.effectStatus == 0 && !TextUtils.isEmpty(data.policyNo)) {
                statusImage.setImageResource(R.mipmap.insurance_status6);
            } else {
                statusImage.setImageResource(R.mipmap.insurance_status1);
            }
        } else if (data.orderStatus == 2 && data.policyStatus == 0 && !TextUtils.isEmpty(data.policyNo)) {
            statusImage.setImageResource(R.mipmap.insurance_status4);
        } else if (data.orderStatus == 3) {
            statusImage.setImageResource(R.mipmap.insurance_status3);
        } else if (data.orderStatus == 4) {
            statusImage.setImageResource(R.mipmap.insurance_status5);
        }
        // The same choice as onClick: the policy number when present, otherwise the order number.
        if (!TextUtils.isEmpty(data.policyNo)) {
            noText.setText("保单号：" + data.policyNo);
        } else {
            noText.setText("订单号：" + data.orderNo);
        }
        // The bottom action depends on the order and underwriting state
        if (orderDetails.orderType == 2) {
            // The bottom button is set only for orderType 2, and only the first matching branch
            // applies. The re-apply action covers checkInsuranceStatus 3 or 4, policyStatus 0 with
            // a policy number, and orderStatus 3 or 4. When nothing matches, bottomLayout keeps
            // its layout visibility.
            if ((data.orderStatus == 1 && data.checkInsuranceStatus == 3) || (data.orderStatus == 1 && data.checkInsuranceStatus == 4)
                    || (data.orderStatus == 2 && data.policyStatus == 0 && !TextUtils.isEmpty(data.policyNo))
                    || data.orderStatus == 3 || data.orderStatus == 4) {
                bottomLayout.setVisibility(View.VISIBLE);
                bottomButton.setText("重新投保");
                bottomButton.setOnClickListener(v -> shareOrder(v));
            } else if (data.orderStatus == 1 && data.checkInsuranceStatus == 2) {
                bottomLayout.setVisibility(View.VISIBLE);
                bottomButton.setText("人核进度");
                bottomButton.setOnClickListener(v -> openManualUrl(v));
            } else if (data.orderStatus == 1 && data.checkInsuranceStatus == 1) {
                bottomLayout.setVisibility(View.VISIBLE);
                bottomButton.setText("转发支付链接");
                bottomButton.setOnClickListener(v -> sharePaymentLink(v));
            } else if (data.orderStatus == 2 && data.policyStatus == 1 && !TextUtils.isEmpty(data.policyNo)) {
                bottomLayout.setVisibility(View.VISIBLE);
                bottomButton.setText("电子保单");
                bottomButton.setOnClickListener(v -> openPolicyDocument(data, v));
            }
        }
        // Parses createTime with seconds and reformats it without seconds, using slashes as
        // separators. createTime must match the input pattern for DateUtils to produce a value.
        essentialItems[0].setValueText(DateUtils.format(DateUtils.parse(data.createTime, "yyyy-MM-dd HH:mm:ss"), "yyyy/MM/dd HH:mm"));
        // Both dates are needed. When either is null, item 1 keeps its layout text. Otherwise
        // hyphens become slashes and the two dates are joined with the character for "to".
        if (data.effectiveDate != null && data.expirationDate != null) {
            essentialItems[1].setValueText(data.effectiveDate.replace("-", "/") + "至" + data.expirationDate.replace("-", "/"));
        }
        essentialItems[2].setValueText(data.fee + "元");
        // Starts with the payment term in years and appends the frequency for payType 1 to 4:
        // yearly, quarterly, monthly or daily. For example, payLimit 20 with payType 1 gives
        // "20年，年交". Any other payType leaves only the "20年，" prefix.
        String payText = data.payLimit + "年，";
        if (data.payType == 1) {
            payText += "年交";
        } else if (data.payType == 2) {
            payText += "季交";
        } else if (data.payType == 3) {
            payText += "月交";
        } else if (data.payType == 4) {
            payText += "日交";
        }
        essentialItems[3].setValueText(payText);
        // The relation lookup table is JSON stored under "RELATION" in the "ConfigUtils"
        // preferences. A parse exception is swallowed and a null result is replaced below, so the
        // screen still renders with an empty map.
        Map relationMap = null;
        try {
            relationMap = JsonUtils.getGson().fromJson(PrefsHelper.getInstance("ConfigUtils").getString("RELATION", ""), Map.class);
        } catch (Exception ex) {
        }
        if (relationMap == null) {
            relationMap = new HashMap<>();
        }
        Map cardTypeMap = null;
        try {
            // The card-type table under "CARD_TYPE" is loaded the same way and has the same
            // empty-map fallback.
            cardTypeMap = JsonUtils.getGson().fromJson(PrefsHelper.getInstance("ConfigUtils").getString("CARD_TYPE", ""), Map.class);
        } catch (Exception ex) {
        }
        if (cardTypeMap == null) {
            cardTypeMap = new HashMap<>();
        }
        applicantItems[0].setValueText(data.holder.name);
        // String concatenation turns a missing key into the text "null" rather than throwing.
        applicantItems[1].setValueText("" + cardTypeMap.get(data.holder.cardType));
        applicantItems[2].setValueText(data.holder.cardNumberMask);
        applicantItems[3].setValueText(data.holder.mobileMask);
        applicantItems[4].setValueText(data.holder.email);
        List<OrderDetails.Insured> displayInsuredList = data.getInsureds();
        // For orderType 2 with exactly one insured person, insuredMore opens the first rights
        // list. With several insured people, each row gets its own button below instead.
        if (orderDetails.orderType == 2 && displayInsuredList != null && displayInsuredList.size() == 1) {
            insuredMore.setVisibility(View.VISIBLE);
            insuredMore.setOnClickListener(v -> openBeneficiaryInterest(v));
        }
        if (displayInsuredList != null && displayInsuredList.size() > 0) {
            insuredLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < displayInsuredList.size(); i++) {
                // Inflated without a parent. insuredContainer.addView therefore applies its own
                // default layout params rather than those of the layout's root.
                View view = getLayoutInflater().inflate(R.layout.item_order_multi_info, null);
                View policyInfoLayout = view.findViewById(butterknife.R.id.info);
                TextView indexText = (TextView) view.findViewById(R.id.index);
                View btnLayout = view.findViewById(R.id.btn);
                TextView btnText = (TextView) view.findViewById(R.id.btnText);
                OrderDetails.Insured item = displayInsuredList.get(i);
                // With one insured person the header block is hidden. With several, each row shows
                // an index and a rights button bound to its position. finalI exists because the
                // lambda can only capture an effectively final value.
                if (displayInsuredList.size() == 1) {
                    policyInfoLayout.setVisibility(View.GONE);
                } else {
                    indexText.setText(String.format("受益人%s", i + 1));
                    btnLayout.setVisibility(View.VISIBLE);
                    btnText.setVisibility(View.VISIBLE);
                    btnText.setText("查看权益  >");
                    final int finalI = i;
                    btnLayout.setOnClickListener(v -> openInsuredInterest(finalI, v));
                }
                LinearLayout dataItemLayout = (LinearLayout) view.findViewById(R.id.data_item);
                // This runs after the branch above, so the header shown is always the
                // insured-person label with a 1-based index.
                indexText.setText(String.format("被保险人%s", i + 1));
                OrderInfoItem orderInfoItem = new OrderInfoItem(this);
                orderInfoItem.setKeyText("姓名");
                orderInfoItem.setValueText(item.name);
                // Every detail row uses full width with 15dp side margins and a 10dp top margin.
                // The same block is repeated for each row added below.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_10);
                dataItemLayout.addView(orderInfoItem, layoutParams);
                if (!TextUtils.isEmpty(item.policyNo)) {
                    orderInfoItem = new OrderInfoItem(this);
                    orderInfoItem.setKeyText("保单号");
                    orderInfoItem.setValueText(item.policyNo);
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                    layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                    layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_10);
                    dataItemLayout.addView(orderInfoItem, layoutParams);
                }
                // -999 omits the status row altogether. 1, -1 and 0 map to underwritten,
                // surrendered and terminated, and any other value shows an unknown-status label.
                if (item.getPolicyStatus() != -999) {
                    orderInfoItem = new OrderInfoItem(this);
                    orderInfoItem.setKeyText("保单状态");
                    if (item.getPolicyStatus() == 1) {
                        orderInfoItem.setValueText("已承保");
                    } else if (item.getPolicyStatus() == -1) {
                        orderInfoItem.setValueText("已退保");
                    } else if (item.getPolicyStatus() == 0) {
                        orderInfoItem.setValueText("已终止");
                    } else {
                        orderInfoItem.setValueText("未知状态");
                    }
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                    layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                    layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_10);
                    dataItemLayout.addView(orderInfoItem, layoutParams);
                }
                orderInfoItem = new OrderInfoItem(this);
                orderInfoItem.setKeyText("与投保人的关系");
                // Relation codes are resolved through relationMap; an unmapped code displays as
                // "null".
                orderInfoItem.setValueText(mapValue(relationMap, item.relationToHolder));
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_10);
                dataItemLayout.addView(orderInfoItem, layoutParams);
                orderInfoItem = new OrderInfoItem(this);
                orderInfoItem.setKeyText("证件类型");
                orderInfoItem.setValueText("" + cardTypeMap.get(item.cardType));
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_10);
                dataItemLayout.addView(orderInfoItem, layoutParams);
                orderInfoItem = new OrderInfoItem(this);
                orderInfoItem.setKeyText("证件号码");
                orderInfoItem.setValueText(item.cardNumberMask);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_10);
                dataItemLayout.addView(orderInfoItem, layoutParams);
                insuredContainer.addView(view);
            }
        } else {
            insuredLayout.setVisibility(View.GONE);
        }
        List<OrderDetails.Beneficiary> displayBeneficiaryList = data.getBeneficiary();
        // Individual beneficiary rows appear only when beneficiaryType is 2 and the list is
        // non-empty. Every other case adds one summary row instead.
        if (data.beneficiaryType == 2 && displayBeneficiaryList != null && displayBeneficiaryList.size() > 0) {
            beneficiaryLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < displayBeneficiaryList.size(); i++) {
                View view = getLayoutInflater().inflate(R.layout.item_order_multi_info, null);
                View policyInfoLayout = view.findViewById(butterknife.R.id.info);
                TextView indexText = (TextView) view.findViewById(R.id.index);
                View btnLayout = view.findViewById(R.id.btn);
                LinearLayout dataItemLayout = (LinearLayout) view.findViewById(R.id.data_item);
                // A single beneficiary hides the header block; several get a 1-based beneficiary
                // index.
                if (displayBeneficiaryList.size() == 1) {
                    policyInfoLayout.setVisibility(View.GONE);
                } else {
                    indexText.setText(String.format("受益人%s", i + 1));
                }
                OrderDetails.Beneficiary item = displayBeneficiaryList.get(i);
                OrderInfoItem orderInfoItem = new OrderInfoItem(this);
                orderInfoItem.setKeyText("姓名");
                orderInfoItem.setValueText(item.name);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_10);
                dataItemLayout.addView(orderInfoItem, layoutParams);
                orderInfoItem = new OrderInfoItem(this);
                orderInfoItem.setKeyText("与被保险人的关系");
                // Resolved through the same relation table as the insured rows, using the item's
                // relationToHolder code.
                orderInfoItem.setValueText(mapValue(relationMap, item.relationToHolder));
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_10);
                dataItemLayout.addView(orderInfoItem, layoutParams);
                orderInfoItem = new OrderInfoItem(this);
                orderInfoItem.setKeyText("证件类型");
                orderInfoItem.setValueText("" + cardTypeMap.get(item.cardType));
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_10);
                dataItemLayout.addView(orderInfoItem, layoutParams);
                orderInfoItem = new OrderInfoItem(this);
                orderInfoItem.setKeyText("证件号码");
                orderInfoItem.setValueText(item.cardNumber);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_10);
                dataItemLayout.addView(orderInfoItem, layoutParams);
                orderInfoItem = new OrderInfoItem(this);
                orderInfoItem.setKeyText("受益比例");
                // A lone beneficiary is shown as 100% whatever its rate field holds; with several,
                // the server's rate string is shown as given.
                if (displayBeneficiaryList.size() == 1) {
                    orderInfoItem.setValueText("100%");
                } else {
                    orderInfoItem.setValueText(item.rate);
                }
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_10);
                dataItemLayout.addView(orderInfoItem, layoutParams);
                beneficiaryContainer.addView(view);
            }
        } else {
            // The summary row reads "insured person" when beneficiaryType is 3 and "statutory
            // beneficiary" for every other value, including a type 2 with an empty list.
            int dp15 = getResources().getDimensionPixelOffset(R.dimen.dp_15);
            OrderInfoItem orderInfoItem = new OrderInfoItem(this);
            orderInfoItem.setKeyText("受益人类型");
            orderInfoItem.setValueText(data.beneficiaryType == 3 ? "被保险人" : "法定受益人");
            // Padding of 15dp on both sides, 7dp on top and 2dp at the bottom stands in for the
            // margins used by the list rows.
            orderInfoItem.setPadding(dp15, getResources().getDimensionPixelOffset(R.dimen.dp_7), dp15, getResources().getDimensionPixelOffset
                    (R.dimen.dp_2));
            beneficiaryContainer.addView(orderInfoItem);
        }
    }

    /**
     * Handles taps from the tab lambdas. It differs from the initial call in showDetails only in
     * the flag it passes.
     */
    public final void onTabClick(View view) {
        selectTab(view, false);
    }

    /**
     * Returns at once if the tab is already selected, so repeated taps never rebuild the item
     * list. Otherwise it clears the items, walks every tab, highlights the tapped one, resets
     * whichever one was selected before, and rebuilds the items for the commission at the tapped
     * tab's position.
     */
    public final void selectTab(View v, boolean isInitView) {
        if (v.isSelected()) {
            return;
        }
        int childCount = commissionTabLayout.getChildCount();
        // These are pixel sizes taken from dimension resources, so they are applied with
        // COMPLEX_UNIT_PX to avoid scaling them a second time.
        float selectedTextSize = getResources().getDimensionPixelSize(R.dimen.sp_16);
        float textSize = getResources().getDimensionPixelSize(R.dimen.sp_14);
        int selectedColor = Color.parseColor("#333333");
        int color = Color.parseColor("#666666");
        commissionItemLayout.removeAllViews();
        for (int i = 0; i < childCount; i++) {
            View child = commissionTabLayout.getChildAt(i);
            TextView textView = child.findViewById(butterknife.R.id.text);
            String text = textView.getText().toString() + ":" + i;
            if (child == v) {
                child.setSelected(true);
                textView.setTextColor(selectedColor);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                textView.setTypeface(null, Typeface.BOLD);
                // Relies on tab position i matching commission i. The items list must be non-null,
                // or the loop throws.
                List<OrderDetails.CommissionChild> items = orderDetails.commissions.get(i).items;
                for (int j = 0; j < items.size(); j++) {
                    OrderDetails.CommissionChild commissionChild = items.get(j);
                    OrderInfoItem orderInfoItem = new OrderInfoItem(this);
                    orderInfoItem.setKeyText(commissionChild.name);
                    // Each commission line shows its name and its income followed by the yuan
                    // suffix.
                    orderInfoItem.setValueText(commissionChild.income + "元");
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                    layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
                    layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_10);
                    commissionItemLayout.addView(orderInfoItem, layoutParams);
                }
            } else {
                // Only the previously selected tab is restyled. Unselected tabs keep the look they
                // were inflated with.
                if (child.isSelected()) {
                    child.setSelected(false);
                    textView.setTextColor(color);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    textView.setTypeface(null, Typeface.NORMAL);
                }
            }
        }
        // The height adjustment runs only when the item area is visible and has at least one row,
        // so an empty commission year skips it.
        if (commissionItemLayout.getVisibility() == View.VISIBLE) {
            if (commissionItemLayout.getChildCount() > 0) {
                ViewUtils.adjustHeight(this, commissionItemLayout);
            }
        }
    }

    /**
     * Requests a download URL for the given policy, passing orderType from the same intent extra
     * used by loadOrderDetails. On success it opens PDFViewActivity with that URL and a file name
     * built from the policy number plus ".pdf"; for example "P1" gives "P1.pdf".
     */
    public final void downloadPolicy(String policyNo) {
        Map<String, Object> params = new ArrayMap<>();
        params.put("policyNo", policyNo);
        params.put("orderType", getIntent().getIntExtra("orderType", 0));
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.setMessage(getString(R.string.loading));
        HttpClient.getInstance().post("https://portal.example/app/order/getDownloadUrl",
                params, new RequestCallback<String>(this) {
                    @Override
                    public void onSuccess(String data) {
                        // Dismissing before startActivity keeps the dialog from outliving this
                        // screen while the viewer opens.
                        dialog.dismiss();
                        Intent intent = new Intent(OrderDetailsActivity.this.getApplicationContext(), PDFViewActivity.class);
                        intent.putExtra("file_name", policyNo + ".pdf");
                        intent.putExtra("title", "查看保单");
                        intent.putExtra("url", data);
                        OrderDetailsActivity.this.startActivity(intent);
                    }

                    @Override
                    public void onFailure(int status, int err, String errMsg, String uri) {
                        // On failure the dialog is closed and the message appears as a toast,
                        // unlike the detail load, which keeps its dialog open with the error.
                        super.onFailure(status, err, errMsg, uri);
                        dialog.dismiss();
                        OrderDetailsActivity.this.showToastAsync(errMsg);
                    }
                });
    }

    /**
     * Concatenation with an empty string means a missing key or a null value yields the text
     * "null". A null map throws, which is why showDetails substitutes empty maps.
     */
    public final String mapValue(Map map, String key) {
        return "" + map.get(key);
    }

    @Override
    public void onClick(View v) {
        // Opens the commission detail page for the tab that is currently selected. If no tab is
        // selected, index stays 0.
        if (v == commissionsMore) {
            int index = 0;
            for (int i = 0; i < commissionTabLayout.getChildCount(); i++) {
                if (commissionTabLayout.getChildAt(i).isSelected()) {
                    index = i;
                    break;
                }
            }
            Intent intent = new Intent(this, WebActivity.class);
            // The URL carries policyNo, the selected tab index and orderType as positional format
            // arguments 1, 2 and 3.
            intent.putExtra("url", String.format("https://portal.example/apps/order/serviceDetail?policyNo=%1$s&index=%2$s&orderType=%3$s",
                    orderDetails.policyNo, index, orderDetails.orderType));
            startActivity(intent);
        } else if (v == noLayout) {
            // Copy the policy number, or the order number when there is none
            if (orderDetails != null) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (!TextUtils.isEmpty(orderDetails.policyNo)) {
                    cmb.setPrimaryClip(ClipData.newPlainText("Label", orderDetails.policyNo));
                } else {
                    cmb.setPrimaryClip(ClipData.newPlainText("Label", orderDetails.orderNo));
                }
                // The toast reports that the copy succeeded.
                Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
