/*
 * Binds insurance product list items to a card layout through a quick-adapter base class. For each
 * item, convert builds several parts of the card: a name with an optional colored label tag, a
 * price with a smaller bold-less suffix, tag chips up to the number of child views the layout
 * holds, a commission row chosen by parsing the min and max rates, and entries for product
 * material, a hot tag and a notice. Holders are recycled, so visibility and listeners are set both
 * ways on each bind. The showNonCommission flag, changed through its setter, can hide the
 * commission row, and the click handlers open detail screens or the material URL.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briterel.aa.entry.ProductListBean;
import com.briterel.aa.ui.activities.ProductRateDetailActivity;
import com.briterel.aa.ui.activities.ProductTagDetailActivity;
import com.briterel.dldyr.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 保险产品列表 adapter
 */
public class ProductCardAdapter extends BaseQuickAdapter<ProductListBean, BaseViewHolder> {
    /**
     * Built once in the constructor: an orange stroke, a light fill and a 14dp corner radius. The
     * same instance is then set as the background of every card's button.
     */
    public final GradientDrawable tagBackground = new GradientDrawable();
    /**
     * When false, convert hides the commission row. The title was just set to one of the two
     * checked texts, so the row is hidden whenever this is false.
     */
    public boolean showNonCommission = true;

    public ProductCardAdapter(Context context) {
        super(R.layout.item_fragment_product_content);
        tagBackground.setStroke(ScreenUtils.dpToPx(context, 0.25f), Color.parseColor("#FF5F18"));
        tagBackground.setColor(Color.parseColor("#FFF3ED"));
        tagBackground.setCornerRadius(ScreenUtils.dpToPx(context, 14f));
    }

    /**
     * Null or unparsable input falls into the catch and gives 0. For example, "12.5" gives 12.5f,
     * while "abc" or null gives 0.
     */
    public final float parseFloatOrZero(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return 0;
        }
    }
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup vg, int type) {
        BaseViewHolder holder = super.onCreateViewHolder(vg, type);
        View view = holder.itemView;
        return holder;
    }

    /**
     * notifyDataSetChanged rebinds all rows, so cards already on screen reapply the new flag.
     */
    public void setShowNonCommission(boolean showNonCommission) {
        this.showNonCommission = showNonCommission;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder helper, ProductListBean item) {
        SpannableStringBuilder productName = new SpannableStringBuilder();
        String productLabel = item.getProductLabel();
        // The title is reset on every bind because a recycled holder may still show the other
        // title. A label containing 互联网 then switches it.
        helper.setText(R.id.serviceFeeTitle, "直佣");
        if (!TextUtils.isEmpty(productLabel)) {
            if (productLabel.contains("互联网")) {
                helper.setText(R.id.serviceFeeTitle, "推广费");
            }
            productName.append(productLabel);

            //标签文字颜色
            String labelColor = item.getPLabelColor();
            String labelTextColor = item.getPLabelTextColor();
            int textColor = 0;
            // Color.parseColor throws on null, empty or unknown text, so each color falls back to
            // a fixed default.
            try {
                textColor = Color.parseColor(labelTextColor);
            } catch (Exception e) {
                textColor = Color.parseColor("#F47A00");
            }
            int fillColor = 0;
            try {
                fillColor = Color.parseColor(labelColor);
            } catch (Exception e) {
                fillColor = Color.parseColor("#FFEDDB");
            }
            TagDrawable.TagDrawableBuilder tagBuilder = new TagDrawable.TagDrawableBuilder();
            tagBuilder.setTextSize(ScreenUtils.spToPx(mContext, 13f));//字体大小
            tagBuilder.setTextColor(textColor);//字体颜色
            tagBuilder.setText(productLabel);//字体文案
            tagBuilder.setHorizontalPadding(ScreenUtils.dpToPx(mContext, 3f));//水平内边距
            tagBuilder.setBackgroundColor(fillColor);//填充色
            tagBuilder.setVerticalPadding(ScreenUtils.dpToPx(mContext, 2f));//垂直内边距
            TagDrawable tagDrawable = tagBuilder.build();
            TagSpan tagSpan = new TagSpan(mContext, tagDrawable);
            // The span covers exactly the label characters at the start of the builder. The
            // appended space then separates the tag from the product name.
            productName.setSpan(tagSpan, 0, productLabel.length(), 1);
            productName.append(" ");
        }
        productName.append(item.getProductName());
        helper.setText(R.id.productName, productName);

        SpannableStringBuilder price = new SpannableStringBuilder();
        price.append(item.getInsureCost()).append("元起");
        // The suffix 元起 is two characters, so length - 2 marks its start. For example, "199" gives
        // "199元起" with length 5: indices 3 to 5 are shrunk, and 0 to 3 are bold.
        int length = price.length();
        price.setSpan(SpanFactory.relativeSize(0.667f), length - 2, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        price.setSpan(new StyleSpan(Typeface.BOLD), 0, item.getInsureCost().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        helper.setText(R.id.companyName, item.getCompanyName());
        helper.setText(R.id.content, item.getProductDescription());
        helper.setText(R.id.price, price);

        ViewGroup tagLayout = (ViewGroup) helper.getView(R.id.tag_layout);
        List<String> tags = item.tags == null ? new ArrayList<>() : item.tags;
        // The layout holds a fixed set of tag TextViews. Child i shows tags[i] if it exists and is
        // otherwise GONE. With 3 children and 2 tags, children 0 and 1 show and child 2 is hidden.
        // Tags beyond the child count are not shown.
        for (int i = 0; i < tagLayout.getChildCount(); i++) {
            TextView tagView = (TextView) tagLayout.getChildAt(i);
            if (tags.size() - 1 >= i) {//从第一个开始,如果索引小于tag总数,显示
                tagView.setText(tags.get(i));
                tagView.setVisibility(View.VISIBLE);
            } else {
                tagView.setVisibility(View.GONE);
            }
        }
        TextView contentView = (TextView) helper.getView(R.id.content);
        // The description gets 2 lines only when no tag row takes space.
        if (tags.size() > 0) {
            tagLayout.setVisibility(View.VISIBLE);
            contentView.setMaxLines(1);
            tagLayout.setOnClickListener(v -> openTagDetail(item, v));
        } else {
            tagLayout.setVisibility(View.GONE);
            contentView.setMaxLines(2);
        }

        ImageView imageView = (ImageView) helper.getView(R.id.image);
        ImageLoader.load(imageView.getContext(), item.getImageUrl(), imageView, R.mipmap.default_rectangle_loading);

        View serviceFee = helper.getView(R.id.llServiceFee);
        //当max和min都等于0时,不显示手续费文案
        if (parseFloatOrZero(item.getMin()) == parseFloatOrZero(item.getMax()) && parseFloatOrZero(item.getMin()) == 0) {
            serviceFee.setVisibility(View.GONE);
        }
        //min与max相等且不为0时,显示一个数值
        else if (parseFloatOrZero(item.getMin()) == parseFloatOrZero(item.getMax())) {
            serviceFee.setVisibility(View.VISIBLE);
            helper.setText(R.id.commission, String.format("%s%s", item.getMax(), "%"));
        }
        //min与max不相等时,显示最高值
        else if (parseFloatOrZero(item.getMin()) != parseFloatOrZero(item.getMax())) {
            serviceFee.setVisibility(View.VISIBLE);
            helper.setText(R.id.commission, String.format("最高%s%s", item.getMax(), "%"));
        }

        // The same view as serviceFee. Its click opens rate details with the label read at bind
        // time, whether or not the row is visible.
        View llServiceFee = helper.getView(R.id.llServiceFee);
        llServiceFee.setOnClickListener(v -> openRateDetail(item, productLabel, v));
        //不显示服务费且存在产品资料时,显示产品资料入口
        if (llServiceFee.getVisibility() == View.GONE && !TextUtils.isEmpty(item.getMaterialUrl())) {//查看产品资料
            View.OnClickListener clickListener = v -> openMaterial(item, v);
            helper.getView(R.id.productInformation).setVisibility(View.VISIBLE);
            helper.getView(R.id.productInformation).setOnClickListener(clickListener);
        } else {
            helper.getView(R.id.productInformation).setVisibility(View.INVISIBLE);
            helper.getView(R.id.productInformation).setOnClickListener(null);
        }

        //不显示佣金时,隐藏直佣/推广费相关文案
        TextView titleView = (TextView) helper.getView(R.id.serviceFeeTitle);
        boolean isNonCommission = TextUtils.equals(titleView.getText(), "直佣")
                || TextUtils.equals(titleView.getText(), "推广费");
        if (isNonCommission && !showNonCommission) {
            llServiceFee.setVisibility(View.GONE);
        }

        //热题标签(如果tag有字,则显示,否则GONE)
        TextView tagView = (TextView) helper.getView(R.id.hotTag);
        if (!TextUtils.isEmpty(item.getTitleLabel())) {
            tagView.setText(item.getTitleLabel());
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }

        helper.setText(R.id.noticeMsg, item.getNoticeMsg());
        // The notice row shows only when the message is non-empty.
        helper.setVisible(R.id.llNoticeMsg, !TextUtils.isEmpty(item.getNoticeMsg()));

        helper.getView(R.id.btn).setBackground(tagBackground);
        View.OnClickListener clickListener = v -> openInsuranceDetail(item, v);
        helper.getView(R.id.btn).setOnClickListener(clickListener);
    }

    private void openTagDetail(ProductListBean bean, View view) {
        // mContext is cast to Activity, so the adapter must be created with an Activity context or
        // this click throws ClassCastException.
        ProductTagDetailActivity.open((Activity) mContext, bean.getProductCode(), bean.getUrl(), bean.getMaterialUrl(), 2, bean.getSupportApp());
    }

    private void openRateDetail(ProductListBean bean, String productLabel, View view) {
        ProductRateDetailActivity.startWithTitle(mContext, bean.getProductCode(), bean.getProductName(), productLabel);
    }

    private void openMaterial(ProductListBean bean, View view) {
        ActivityActionLauncher.getInstance().openUrl(mContext, bean.getMaterialUrl());
    }

    private void openInsuranceDetail(ProductListBean bean, View view) {
        // Uses the same Activity cast as the tag-detail path, and passes a fixed title string for
        // the opened screen.
        ProductTagDetailActivity.fetchAndOpen((Activity) mContext, bean.getProductCode(), bean.getUrl(), bean.getMaterialUrl(), 1, "投保流程", bean.getSupportApp());
    }
}
