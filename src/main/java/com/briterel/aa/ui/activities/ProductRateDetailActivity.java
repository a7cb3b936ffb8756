/*
 * Displays a product's commission rates in a bottom-anchored, full-width window that is opened
 * through start or startWithTitle. onCreate styles the window and requests the rate detail by
 * product code. On success, setDetail collects the agency and group commission lists into
 * commissions and, only when both exist, builds a tab strip. selectTab(0) then draws the first
 * list as a table: one row per commission item, with nested columns for guarantee, payment period
 * and rate levels. A tab click redraws the table from the matching commissions entry.
 */
package com.briterel.aa.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briterel.aa.entry.ProductRateDetail;
import com.briterel.aa.http.RequestCallback;
import com.briterel.dldyr.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.HttpClient;
import unnamed.LoadingDialog;
import unnamed.ScreenUtils;
import unnamed.TagDrawable;
import unnamed.TagSpan;

public class ProductRateDetailActivity extends FragmentActivity {
    @BindView(R.id.llRoot)
    public LinearLayout mLlRoot;
    @BindView(R.id.nav_layout)
    public LinearLayout mNavLayout;
    @BindView(R.id.nestedScrollView)
    public NestedScrollView mNestedScrollView;
    @BindView(R.id.productName)
    public TextView productName;
    @BindView(R.id.activityName)
    public TextView activityName;
    @BindView(R.id.time)
    public TextView time;
    @BindView(R.id.iv_delete)
    public ImageView ivDelete;
    @BindView(R.id.ll_root_container)
    public LinearLayout llRootContainer;
    @BindView(R.id.horizontalScrollView)
    public HorizontalScrollView horizontalScrollView;

    /**
     * Drops trailing zeros and keeps at most two decimals, e.g. 12.50 becomes "12.5", 10.0 becomes
     * "10" and 3.456 becomes "3.46".
     */
    public DecimalFormat decimalFormat = new DecimalFormat("0.##");
    /**
     * Tab item views in the same order as commissions, so a view's index here is also the index of
     * the list it shows.
     */
    public final List<View> tabViews = new ArrayList<>();
    /**
     * Filled by setDetail with up to two lists, agency first, then group; selectTab indexes into
     * it.
     */
    public List<List<ProductRateDetail.Commission>> commissions = new ArrayList<>();
    public LoadingDialog loader;
    /**
     * Light background with rounded top corners, built in onCreate.
     */
    public GradientDrawable grayDrawable;

    public static void start(Context context, String productId, String productName) {
        startWithTitle(context, productId, productName, null);
    }

    /**
     * @param commissionType 佣金类型，传递空或其他值时显示为宣传推广奖励生效时间，传递”经代“时显示为直接佣金生效时间
     */
    public static void startWithTitle(Context context, String productId, String productName, String commissionType) {
        final Intent intent = new Intent(context, ProductRateDetailActivity.class);
        intent.putExtra("PRODUCT_ID", productId);
        intent.putExtra("PRODUCT_NAME", productName);
        // TextUtils.equals treats a null commissionType as not equal, so start always gets the
        // second title.
        intent.putExtra("ACTIVITY_TITLE", TextUtils.equals(commissionType, "经代") ? "直接佣金生效时间" : "宣传推广奖励生效时间");
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Disables the transition animation when the activity closes.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the content view so the window uses this style's animations.
        getWindow().getAttributes().windowAnimations = R.style.ProductRateStyle;
        setContentView(R.layout.activity_product_rate_detail);
        LinearLayout llRoot = findViewById(R.id.llRoot);
        GradientDrawable gradientDrawable = new GradientDrawable();
        int radius = ScreenUtils.dpToPx(this, 10f);
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top two corners are rounded.
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        gradientDrawable.setColor(Color.WHITE);
        llRoot.setBackground(gradientDrawable);

        radius = ScreenUtils.dpToPx(this, 5f);
        grayDrawable = new GradientDrawable();
        grayDrawable.setColor(Color.parseColor("#EBEDF2"));
        grayDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        // Binding happens after setContentView because the annotated fields are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        // Anchoring the window to the bottom at full width makes it sit like a sheet over the
        // previous screen.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        final String productCode = getIntent().getStringExtra("PRODUCT_ID");
        ivDelete.setVisibility(View.VISIBLE);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loader = new LoadingDialog(this, llRoot, this);
        loader.show(getString(R.string.loading));
        final Map<String, Object> params2 = new HashMap<>();
        params2.put("productCode", productCode);
        HttpClient.getInstance().get("https://backend.example/app/productRateDetail", params2, new RequestCallback<ProductRateDetail>(this) {
            @Override
            public void onSuccess(ProductRateDetail response) {
                // The product name comes from the intent, not from the response.
                productName.setText(getIntent().getStringExtra("PRODUCT_NAME"));
                productName.setVisibility(View.VISIBLE);

                final ProductRateDetail.ActivityInfo activityInfo = response.activityInfo;
                if (activityInfo != null) {
                    activityName.setText(String.format("活动名称：%s", activityInfo.title));
                    time.setText(String.format("%s：%s 至 %S",
                            getIntent().getStringExtra("ACTIVITY_TITLE"),
                            activityInfo.startTime, activityInfo.endTime));
                    activityName.setVisibility(View.GONE);
                    time.setVisibility(View.VISIBLE);
                }

                // setDetail must run first, since selectTab reads the commissions list that it
                // fills.
                setDetail(response);
                selectTab(0);
                // onDestroy nulls loader, so a response arriving after the activity is gone skips
                // the dismiss.
                if (loader != null) {
                    loader.dismiss();
                }
            }

            @Override
            public void onFailure(int errCode, int errSubCode, String errMsg, String body) {
                super.onFailure(errCode, errSubCode, errMsg, body);

                if (loader != null) {
                    loader.dismiss();
                }
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(ProductRateDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loader != null) {
            loader.dismiss();
            loader = null;
        }
    }

    public final TextView createCell(CharSequence text, int width) {
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(12);
        // Empty or null text shows "--" so blank cells still read as present.
        tv.setText(TextUtils.isEmpty(text) ? "--" : text);
        tv.setWidth(width);
        tv.setTextColor(Color.parseColor("#17233D"));
        return tv;
    }

    public final void setDetail(ProductRateDetail data) {
        final List<String> tabs = new ArrayList<>();
        if (data.agency != null) {
            // Lists are appended in a fixed order, agency then group, matching the tab order built
            // below.
            commissions.add(data.agency);
            tabs.add("业务员推广费");
        }
        if (data.group != null) {
            commissions.add(data.group);
            tabs.add("团队长提点");
        }
        // Tabs appear only when both lists exist; with just one, commissions holds that single
        // list, no tab strip is shown and selectTab(0) still draws it.
        if (data.agency == null || data.group == null) {
            return;
        }
        mNavLayout.setVisibility(View.VISIBLE);
        mNavLayout.removeAllViews();
        // A one-element array lets the click listeners read and update the shared selected index.
        final int[] selectIndex = new int[]{0};
        for (int index = 0, sz = tabs.size(); index < sz; index++) {
            final View itemView = getLayoutInflater().inflate(R.layout.item_search_tab_btn, null);
            TextView textView = itemView.findViewById(R.id.text);
            textView.setText(tabs.get(index));
            // Measuring with unspecified specs gives the text's natural width, used below for the
            // tab width.
            textView.measure(0, 0);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped view's position in tabViews is the commissions index to show;
                    // tapping the selected tab does nothing.
                    final int pos = tabViews.indexOf(v);
                    if (pos == selectIndex[0]) {
                        return;
                    }
                    // The new tab is enlarged and the old one shrunk by resizing their paints,
                    // then the table is rebuilt for pos.
                    v.setSelected(true);
                    ((TextView) v.findViewById(R.id.text))
                            .getPaint().setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_16));
                    final View oldIndicatorView = tabViews.get(selectIndex[0]);
                    ((TextView) oldIndicatorView.findViewById(R.id.text))
                            .getPaint().setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_14));
                    tabViews.get(selectIndex[0]).setSelected(false);
                    selectIndex[0] = pos;
                    selectTab(pos);
                }
            });

            tabViews.add(itemView);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            // Every tab except the last gets a 15dp gap on its right.
            if (index != sz - 1) {
                lp.rightMargin = ScreenUtils.dpToPx(this, 15f);
            }
            // Tab width is the measured text width plus 30dp of padding, overriding WRAP_CONTENT.
            lp.width = textView.getMeasuredWidth() + ScreenUtils.dpToPx(this, 30f);
            mNavLayout.addView(itemView, lp);
        }
        // Marks the first tab selected at the large text size, since no click has happened yet.
        if (tabViews.size() > 0) {
            tabViews.get(selectIndex[0]).setSelected(true);
            ((TextView) tabViews.get(selectIndex[0]).findViewById(R.id.text))
                    .getPaint().setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_16));
        }
    }

    public final void selectTab(int position) {
        // Resets both scroll positions and clears the old table before drawing the new one, so the
        // early returns leave an empty table.
        mNestedScrollView.scrollTo(0, 0);
        llRootContainer.removeAllViews();
        horizontalScrollView.scrollTo(0, 0);
        if (this.commissions.size() == 0) {
            return;
        }
        final List<ProductRateDetail.Commission> data = this.commissions.get(position);
        if (data == null || data.size() == 0) {
            return;
        }
        // The largest commisionNum across all rows sets how many rate columns the header shows; if
        // it is 0 nothing is drawn.
        int maxGuaranteeCount = 0;
        for (ProductRateDetail.Commission item : data) {
            if (maxGuaranteeCount < item.commisionNum) {
                maxGuaranteeCount = item.commisionNum;
            }
        }
        if (maxGuaranteeCount == 0) {
            return;
        }
        // Three fixed columns plus at most three rate columns share the screen width less 14dp and
        // 4px; e.g. a 1080px screen at density 3 gives (1080 - 42 - 4) / 6 = 172px per cell, while
        // 2 rate columns give 1034 / 5 = 206px.
        int cellWidth = maxGuaranteeCount > 3 ?
                (ScreenUtils.getScreenWidth(this) - ScreenUtils.dpToPx(this, 14) - 4) / (3 + 3) :
                (ScreenUtils.getScreenWidth(this) - ScreenUtils.dpToPx(this, 14) - 4) / (maxGuaranteeCount + 3);
        // With more than three rate columns the cells keep the six-column width and the table
        // scrolls horizontally.
        horizontalScrollView.setHorizontalScrollBarEnabled(maxGuaranteeCount > 3);

        ViewGroup titleLayout = findViewById(R.id.titleLayout);
        // Every header cell gets the same width as the body cells so columns line up.
        for (int index = 0, count = titleLayout.getChildCount(); index < count; index++) {
            ViewGroup.LayoutParams lp = titleLayout.getChildAt(index).getLayoutParams();
            lp.width = cellWidth;
            titleLayout.getChildAt(index).setLayoutParams(lp);
        }
        TextView[] textView = new TextView[]{
                titleLayout.findViewById(R.id.tv2),
                titleLayout.findViewById(R.id.tv3),
                titleLayout.findViewById(R.id.tv4),
                titleLayout.findViewById(R.id.tv5),
                titleLayout.findViewById(R.id.tv6)
        };
        // Shows one header label per rate column; the last one gets a full border, the others are
        // open on the right.
        for (int index = 0; index < maxGuaranteeCount; index++) {
            textView[index].setVisibility(View.VISIBLE);
            textView[index].setBackgroundResource(index == maxGuaranteeCount - 1 ?
                    R.drawable.stroke_f7f8fa : R.drawable.stroke_left_top_bottom_f7f8fa);
        }
        for (int index = maxGuaranteeCount; index < textView.length; index++) {
            textView[index].setVisibility(View.GONE);
        }

        int paddingH = ScreenUtils.dpToPx(this, 3);
        int paddingV = ScreenUtils.dpToPx(this, 5);

        // Each commission item becomes one horizontal row: its product name cell, then a vertical
        // stack of guarantee blocks.
        for (int rowIndex = 0, sz = data.size(); rowIndex < sz; rowIndex++) {
            final ProductRateDetail.Commission item = data.get(rowIndex);
            final SpannableStringBuilder ssb = new SpannableStringBuilder();
            final LinearLayout line = new LinearLayout(this);
            // Rows after the first start with a small tag-styled label drawn by TagSpan, followed
            // by a space before the product name.
            if (rowIndex != 0) {
                final String text = "附";
                ssb.append(text);
                TagDrawable.TagDrawableBuilder builder = new TagDrawable.TagDrawableBuilder();
                builder.setTextSize(ScreenUtils.spToPx(this, 11));
                builder.setTextColor(Color.parseColor("#FF9300"));
                builder.setText(text);
                builder.setHorizontalPadding(ScreenUtils.dpToPx(this, 2));
                builder.setBackgroundColor(Color.parseColor("#FFEFD9"));
                builder.setVerticalPadding(ScreenUtils.dpToPx(this, 2));
                builder.setStrokeWidth(ScreenUtils.dpToPx(.7f));
                builder.setStrokeColor(Color.parseColor("#FFDAA7"));
                final TagDrawable drawable = builder.build();
                ssb.setSpan(new TagSpan(this, drawable), 0, text.length(), 1);
                ssb.append(" ");
            }
            ssb.append(item.productName);
            TextView tv = createCell(ssb, cellWidth);
            tv.setIncludeFontPadding(false);
            tv.setPadding(paddingH, paddingV, paddingH, paddingV);
            tv.setBackgroundResource(R.drawable.stroke_left_bottom2);
            line.addView(tv, new ViewGroup.LayoutParams(cellWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            LinearLayout layout2 = new LinearLayout(this);
            layout2.setOrientation(LinearLayout.VERTICAL);

            line.addView(layout2, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Each guarantee block is its description cell beside a vertical stack of payment
            // rows.
            final List<ProductRateDetail.Guarantee> guaranteeList = item.guaranteeList;
            for (int column = 0; column < guaranteeList.size(); column++) {
                final ProductRateDetail.Guarantee guarantee = guaranteeList.get(column);
                String guaranteeDesc = guarantee.guaranteeValueDesc;
                TextView guaranteeCell = createCell(guaranteeDesc, cellWidth);
                guaranteeCell.setLayoutParams(new LinearLayout.LayoutParams(cellWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                guaranteeCell.setBackgroundResource(R.drawable.stroke_left_bottom2);
                LinearLayout layout3 = new LinearLayout(this);
                layout3.setOrientation(LinearLayout.VERTICAL);
                layout3.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                LinearLayout layout = new LinearLayout(this);
                layout.addView(guaranteeCell);
                layout.addView(layout3);

                if (!TextUtils.isEmpty(guaranteeDesc)) {
                    TextUtils.equals(guaranteeDesc, "-");
                }
                final List<ProductRateDetail.Payment> rateList;
                // A guarantee with no payList gets only its description cell.
                if ((rateList = guarantee.payList) != null) {
                    for (int subRow = 0; subRow < rateList.size(); subRow++) {
                        final ProductRateDetail.Payment rateItem = rateList.get(subRow);
                        // 缴费期
                        final String payValueDesc = rateItem.payValueDesc;
                        // 活动激励佣金
                        final String actCommission = rateItem.actCommission;
                        // 佣金等级
                        List<String> commissionList = rateItem.values;
                        LinearLayout ll3 = new LinearLayout(this);
                        ll3.setOrientation(LinearLayout.HORIZONTAL);
                        // Zero height with weight 1 makes the payment rows split their guarantee
                        // block's height evenly.
                        ll3.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                0, 1));
                        TextView payCell = createCell(payValueDesc, cellWidth);
                        payCell.setBackgroundResource(R.drawable.stroke_left_bottom2);
                        ll3.addView(payCell, new LinearLayout.LayoutParams(cellWidth, ViewGroup.LayoutParams.MATCH_PARENT));

                        for (int rateIndex = 0; rateIndex < commissionList.size(); rateIndex++) {
                            // Each value must be a numeric string; Double.parseDouble throws
                            // otherwise.
                            double commissionRate = Double.parseDouble(commissionList.get(rateIndex));
                            String rateText = decimalFormat.format(commissionRate);
                            CharSequence commission;
                            // Only the first rate level carries the activity bonus; e.g. a rate of
                            // 12.5 with actCommission "3" shows "12.5%+3%", with "+3%" colored.
                            if (rateIndex == 0 && !TextUtils.isEmpty(actCommission)) {
                                // 高亮展示
                                final String text = rateText + "%";
                                final String text2 = text + "+" + actCommission + "%";
                                SpannableString ss = new SpannableString(text2);
                                // 设置颜色
                                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorFF5426)),
                                        text.length(), text2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                commission = ss;
                            } else {
                                // A zero rate shows as "0%"; any other rate shows the formatted
                                // number plus "%".
                                commission = commissionRate == 0.0d ? "0%" : (rateText + "%");
                            }
                            TextView rateCell = createCell(commission, cellWidth);
                            // The last rate cell gets a border on its right edge to close the row.
                            rateCell.setBackgroundResource(rateIndex == commissionList.size() - 1 ? R.drawable.stroke_left_right_bottom_white : R.drawable.stroke_left_bottom2);
                            ll3.addView(rateCell,
                                    new LinearLayout.LayoutParams(cellWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                        }
                        // Keeps each payment row at least 31dp tall even when its cells are short.
                        ll3.setMinimumHeight(ScreenUtils.dpToPx(31));
                        layout3.addView(ll3);
                    }
                }
                layout2.addView(layout, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

                // With a single guarantee, its block is stretched to the product name cell's
                // height when the name wraps taller, so the row's columns line up.
                if (guaranteeList.size() == 1) {
                    layout.measure(0, 0);
                    tv.measure(0, 0);
                    if (layout.getMeasuredHeight() < tv.getMeasuredHeight()) {
                        ViewGroup.LayoutParams lp = layout.getLayoutParams();
                        lp.height = tv.getMeasuredHeight();
                        layout.setLayoutParams(lp);
                    }
                }
            }
            llRootContainer.addView(line);
        }
    }
}
