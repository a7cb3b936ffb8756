/*
 * Binds each OrderInfo to an order-list row. A row shows a product name, optionally preceded by a
 * drawn tag, an HTML info line and a status label with its colour. It also shows either an action
 * button or a first-period income area. Which of these appear is chosen from orderType,
 * policyStatus, orderStatus and checkInsuranceStatus. The buttons lead to share or web screens
 * through the bind and click methods, which capture the row's item. userType is read once at
 * construction and selects the info layout for every row.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.OrderInfo;
import com.briterel.aa.entry.Share;
import com.briterel.aa.entry.User2;
import com.briterel.aa.ui.activities.ShareActivity;
import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.dldyr.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class OrderListAdapter extends BaseQuickAdapter<OrderInfo, BaseViewHolder> {

    /**
     * One builder is shared by all rows and cleared at the start of each bind, so its content only
     * holds for the row being bound.
     */
    public SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Compared against 2 in convert to pick the info layout.
     */
    public int userType;


    /**
     * With no logged-in user, userType stays 0 and rows use the non-2 info layout.
     */
    public OrderListAdapter() {
        super(R.layout.item_order2);
        User2 user = UserManager.getInstance().getUser();
        if (user != null) {
            userType = user.getUserType();
        }
    }

    @Override
    public void convert(BaseViewHolder helper, OrderInfo item) {
        TextView tv_name = helper.getView(R.id.name);
        builder.clear();
        // TextUtils.equals tolerates a null uberFlag, which simply skips the tag.
        if (TextUtils.equals(item.uberFlag, "1")) {
            builder.append("优客单");
            TagDrawable.TagDrawableBuilder tagBuilder = new TagDrawable.TagDrawableBuilder();
            tagBuilder.setTextSize(ScreenUtils.spToPx(mContext, 13.0F));
            tagBuilder.setTextColor(Color.WHITE);
            tagBuilder.setText("优客单");
            tagBuilder.setRadius(ScreenUtils.dpToPx(mContext, 3.0F));
            tagBuilder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            tagBuilder.setColors(new int[]{Color.parseColor("#B5652B"), Color.parseColor("#E3994A")});
            tagBuilder.setPadding(ScreenUtils.dpToPx(mContext, 2.0F));

            TagDrawable tagDrawable = tagBuilder.build();
            // The span covers indices 0 to 3, exactly the three characters appended above, so the
            // drawable is shown in place of that text; the space appended next separates it from
            // the product name.
            builder.setSpan(new TagSpan(mContext, tagDrawable), 0, 3, 1);

            builder.append(" ");
        }
        builder.append(item.productName);
        tv_name.setText(builder);

        TextView tv_status = helper.getView(R.id.status);
        // The time view is always blanked; the creation time appears inside the info text instead.
        helper.setText(butterknife.R.id.time, "");
        // User type 2 gets four lines, an extra leading salesman name and a date-only creation
        // time; other types get three lines with date and minutes. Both parse createTime with the
        // pattern yyyy-MM-dd HH:mm:ss first.
        if (userType == 2) {
            TextView tv_info = helper.getView(butterknife.R.id.info);
            tv_info.setMaxLines(4);
            tv_info.setEllipsize(TextUtils.TruncateAt.END);
            tv_info.setText(Html.fromHtml(mContext.getString(R.string.order_list_content5_html,
                    item.salesmanName,
                    item.holderName,
                    item.insuranceName,
                    item.fee,
                    DateUtils.format(DateUtils.parse(item.createTime, "yyyy-MM-dd HH:mm:ss"), "yyyy/MM/dd"))));
        } else {
            TextView tv_info = helper.getView(butterknife.R.id.info);
            tv_info.setMaxLines(3);
            tv_info.setEllipsize(TextUtils.TruncateAt.END);
            tv_info.setText(Html.fromHtml(mContext.getString(R.string.order_list_content4_html,
                    item.holderName,
                    item.insuranceName,
                    item.fee,
                    DateUtils.format(DateUtils.parse(item.createTime, "yyyy-MM-dd HH:mm:ss"), "yyyy/MM/dd HH:mm"))));
        }
        TextView tv_btn = helper.getView(R.id.btn);
        View commission = helper.getView(R.id.commission);
        TextView tv_sum = helper.getView(R.id.commission_sum);
        TextView tv_source = helper.getView(R.id.commission_source);
        View line = helper.getView(R.id.line);

        // A statusDesc of 已退保 is split by hesitateStatus: "0" shows 犹内退 and "1" shows 犹外退; any
        // other value, including null, falls through to statusDesc unchanged.
        boolean recommend = "已退保".equals(item.statusDesc) && "0".equals(item.hesitateStatus);
        boolean refund = "已退保".equals(item.statusDesc) && "1".equals(item.hesitateStatus);
        if (recommend) {
            tv_status.setText("犹内退");
        } else if (refund) {
            tv_status.setText("犹外退");
        } else {
            tv_status.setText(item.statusDesc);
        }

        // orderType 1 rows depend only on policyStatus; every other orderType uses orderStatus and
        // checkInsuranceStatus.
        if (item.orderType == 1) {
            // 保单状态
            if (item.policyStatus == 1) {
                // Only policyStatus 1 gets #236DFF; -1 and every other value get #B1B5B9.
                tv_status.setTextColor(Color.parseColor("#236DFF"));
            } else {
                if (item.policyStatus == -1) {
                    tv_status.setTextColor(Color.parseColor("#B1B5B9"));
                } else {
                    tv_status.setTextColor(Color.parseColor("#B1B5B9"));
                }
            }

            // 按钮状态
            if (item.policyStatus == 1) {
                // policyStatus 1 reveals the income area with a leading plus sign, so an income of
                // 12.5 shows +12.5.
                commission.setVisibility(View.VISIBLE);  // 佣金
                tv_btn.setVisibility(View.GONE);  // 按钮
                line.setVisibility(View.VISIBLE);  // 分割线
                tv_sum.setText("+" + item.income);
                tv_source.setText("首期收入");
            } else {
                commission.setVisibility(View.GONE);
                tv_btn.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
        } else {
            // 保单状态
            if (item.orderStatus == 1 && item.checkInsuranceStatus == 1) {
                // Combinations outside this chain, such as orderStatus 5, set no colour here.
                tv_status.setTextColor(Color.parseColor("#FF7200"));
            } else if (item.orderStatus == 1 && item.checkInsuranceStatus == 2) {
                tv_status.setTextColor(Color.parseColor("#236DFF"));
            } else if (item.orderStatus == 1 && item.checkInsuranceStatus == 3) {
                tv_status.setTextColor(Color.parseColor("#B1B5B9"));
            } else if (item.orderStatus == 1 && item.checkInsuranceStatus == 4) {
                tv_status.setTextColor(Color.parseColor("#B1B5B9"));
            } else if (item.orderStatus == 2) {
                tv_status.setTextColor(Color.parseColor("#236DFF"));
            } else if (item.orderStatus == 3 || item.orderStatus == 4) {
                tv_status.setTextColor(Color.parseColor("#B1B5B9"));
            }

            // 按钮状态
            if (item.orderStatus == 1 && item.checkInsuranceStatus == 1) {
                // The orderStatus 1 cases are tested first, so checkInsuranceStatus picks the
                // button: 1 forwards the pay link, 2 opens manualUrl, and 3 and 4 open the
                // product.
                commission.setVisibility(View.GONE);  // 佣金
                tv_btn.setVisibility(View.VISIBLE);  // 按钮
                line.setVisibility(View.VISIBLE);  // 分割线
                tv_btn.setText("转发支付链接");
                bindPayLinkClick(tv_btn, item);
            } else if (item.orderStatus == 1 && item.checkInsuranceStatus == 2) {
                commission.setVisibility(View.GONE);
                tv_btn.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                tv_btn.setText("人核进度");
                bindManualClick(tv_btn, item);
            } else if (item.orderStatus == 1 && item.checkInsuranceStatus == 3) {
                commission.setVisibility(View.GONE);
                tv_btn.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                tv_btn.setText("重新投保");
                bindProductClick(tv_btn, item);
            } else if (item.orderStatus == 1 && item.checkInsuranceStatus == 4) {
                commission.setVisibility(View.GONE);
                tv_btn.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                tv_btn.setText("重新投保");
                bindProductClick(tv_btn, item);
            } else if (item.orderStatus == 2 && item.policyStatus == 0 && !TextUtils.isEmpty(item.policyNo)) {
                // Example: orderStatus 2, policyStatus 0 and policyNo "" fail this test and the
                // income test below, so the button and divider end up hidden.
                commission.setVisibility(View.GONE);  // 佣金
                tv_btn.setVisibility(View.VISIBLE);  // 按钮
                line.setVisibility(View.VISIBLE);  // 分割线
                tv_btn.setText("重新投保");
                bindProductClick(tv_btn, item);
            } else if (item.orderStatus == 3) {
                commission.setVisibility(View.GONE);  // 佣金
                tv_btn.setVisibility(View.VISIBLE);  // 按钮
                line.setVisibility(View.VISIBLE);  // 分割线
                tv_btn.setText("重新投保");
                bindProductClick(tv_btn, item);
            } else if (item.orderStatus == 4) {
                commission.setVisibility(View.GONE);  // 佣金
                tv_btn.setVisibility(View.VISIBLE);  // 按钮
                line.setVisibility(View.VISIBLE);  // 分割线
                tv_btn.setText("重新投保");
                bindProductClick(tv_btn, item);
            } else {
                // Only orderStatus 2 with policyStatus 1 shows income, in the same format as the
                // orderType 1 branch.
                if (item.orderStatus == 2 && item.policyStatus == 1) {
                    commission.setVisibility(View.VISIBLE);  // 佣金
                    tv_btn.setVisibility(View.GONE);  // 按钮
                    line.setVisibility(View.VISIBLE);  // 分割线
                    tv_sum.setText("+" + item.income);
                    tv_source.setText("首期收入");
                } else {
                    commission.setVisibility(View.GONE);
                    tv_btn.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Each bind replaces the previous listener, so a recycled row's button acts on the item it
     * currently shows.
     */
    public final void bindProductClick(View tv_btn, OrderInfo item) {
        tv_btn.setOnClickListener(v -> {
            onProductClick(item, v);
        });
    }

    public final void bindPayLinkClick(TextView tv_btn, OrderInfo item) {
        tv_btn.setOnClickListener(v -> {
            onShareClick(item, v);
        });
    }

    public final void bindManualClick(TextView tv_btn, OrderInfo item) {
        tv_btn.setOnClickListener(v -> {
            onManualClick(item, v);
        });
    }

    private void onManualClick(OrderInfo item, View v) {
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("url", item.manualUrl);
        mContext.startActivity(intent);
    }

    /**
     * 分享
     */
    private void onShareClick(OrderInfo item, View v) {
        Intent intent = new Intent(mContext, ShareActivity.class);
        // The share screen gets a fixed list of three targets and a web-page payload that links to
        // payUrl, with product, holder and fee joined into its description.
        intent.putExtra("target", new String[]{
                "wx",
                "dingding",
                "copy_link"
        });
        intent.putExtra("share_data", new Share.Webpage(
                "您有一笔订单待支付，请及时支付",
                "产品名称: " + item.productName
                        + ";投保人: " + item.holderName
                        + ";保费: " + item.fee,
                item.payUrl,
                item.productImg
        ));

        Bundle options = ActivityOptionsCompat.makeCustomAnimation(mContext, 0, 0).toBundle();
        mContext.startActivity(intent, options);
    }

    /**
     * 重新投保
     */
    private void onProductClick(OrderInfo item, View v) {
        // shareFlag 1 shares the product page to ShareActivity.defaultPlatforms; any other value
        // opens productUrl directly in WebActivity.
        if (item.shareFlag == 1) {
            Intent intent = new Intent(mContext, ShareActivity.class);
            intent.putExtra("target", ShareActivity.defaultPlatforms);
            intent.putExtra("share_data", new Share.Webpage(
                    item.productName, item.productDesc, item.productUrl, item.productImg
            ));

            Bundle options = ActivityOptionsCompat.makeCustomAnimation(mContext, 0, 0).toBundle();
            mContext.startActivity(intent, options);
        } else {
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("url", item.productUrl);
            mContext.startActivity(intent);
        }
    }
}
