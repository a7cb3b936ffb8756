/*
 * Shows product preview cards in a RecyclerView through BaseQuickAdapter. onCreateViewHolder sizes
 * and styles each new card once, from the screen width and the compactLayout flag. convert then
 * fills a card per NewProductBean: image, onboard time, commission and subsidy labels, the urge
 * status button, and click handlers. Clicking a card opens the product URL, and clicking the
 * service fee row opens a rate detail screen.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.NewProductBean;
import com.briterel.aa.ui.activities.ProductRateDetailActivity;
import com.briterel.dldyr.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class ProductPreviewAdapter extends BaseQuickAdapter<NewProductBean, BaseViewHolder> {
    /**
     * When true, each card takes 42% of the screen width instead of half of the width left after
     * padding.
     */
    public boolean compactLayout = false;
    public Activity activity;
    /**
     * Text color for the status label before the product has been urged; urgedTextColor, a lighter
     * grey, is used after.
     */
    public int normalTextColor = Color.parseColor("#4E4E4E");
    public int urgedTextColor  = Color.parseColor("#B6B6B6");

    public ProductPreviewAdapter(Activity activity) {
        this(activity,false);
    }

    public ProductPreviewAdapter(Activity activity,boolean compactLayout) {
        super(R.layout.item_new_product_preview);
        this.activity = activity;
        this.compactLayout = compactLayout;
    }

    /**
     * Styling is done here rather than in convert, so it runs once per created holder instead of
     * on every rebind.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        BaseViewHolder holder = super.onCreateViewHolder(parent, i);

        // view types 273 and 819 keep their default layout
        if (i != 273 && i != 819) {
            View itemView = holder.itemView;
            ImageView imageView = (ImageView) itemView.findViewById(R.id.productImage);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Gap in pixels between cards, used both for the width maths and for the right and
            // bottom margins.
            int padding = ScreenUtils.dpToPx(activity, 13);
            if (compactLayout){
                layoutParams.width = (int) (ScreenUtils.getScreenWidth(activity) * 0.42f);
            }else {
                // Subtracts three gaps and halves the rest; for a 1080 px screen at density 3,
                // padding is 39 px, so the width is (1080 - 117) * 0.5 = 481 px, while compact
                // would give 1080 * 0.42 = 453 px.
                layoutParams.width = (int) ((ScreenUtils.getScreenWidth(activity) - padding * 3) * 0.5f);
            }
            // Height copies width, so the product image is always square.
            layoutParams.height = layoutParams.width;
            imageView.setLayoutParams(layoutParams);

            // The card is as wide as its image; the cast assumes the item view sits directly in a
            // RecyclerView.
            RecyclerView.LayoutParams tv = (RecyclerView.LayoutParams)itemView.getLayoutParams();
            tv.width = layoutParams.width;
            tv.rightMargin = tv.bottomMargin = padding;
            itemView.setLayoutParams(tv);

            // A 1 dp light grey border with 5 dp rounded corners forms the card outline.
            GradientDrawable tv1 = new GradientDrawable();
            tv1.setStroke(ScreenUtils.dpToPx(activity, 1), Color.parseColor("#eeeeee"));
            tv1.setCornerRadius(ScreenUtils.dpToPx(activity, 5));
            itemView.setBackground(tv1);

            TextView tv2 = (TextView) itemView.findViewById(R.id.tvStatus);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor("#f5f7fa"));
            drawable.setCornerRadius(ScreenUtils.dpToPx(activity, 15));
            tv2.setBackground(drawable);
        }
        return holder;
    }

    @Override
    public void convert(BaseViewHolder holder, final NewProductBean item) {
        if (item == null){
            return;
        }
        holder.setText(R.id.estimatedOnboardTime, item.getEstimatedOnboardTime());
        ImageView imageView = (ImageView) holder.getView(R.id.productImage);
        ImageLoader.load(imageView.getContext(), item.getPresellImg(), imageView);

        // 最高佣金
        int commissionNum = item.getCommissionNum();
        String maxCommission = item.getMaxCommission();
        // The label shows only with at least one commission and a value that is neither empty nor
        // "0"; setGone's flag means visible, so true shows it.
        if (commissionNum >= 1 && !TextUtils.isEmpty(maxCommission) && !TextUtils.equals(maxCommission, "0")){
            holder.setGone(R.id.llMaxCommission, true);
            // One commission shows the bare percent, as "5%"; more than one adds the "最高" (up to)
            // prefix, as "最高5%".
            if (commissionNum == 1){
                holder.setText(R.id.tvCommission, String.format("%s%s", maxCommission, "%"));
            } else {
                holder.setText(R.id.tvCommission, String.format("最高%s%s", maxCommission, "%"));
            }
        } else {
            holder.setGone(R.id.llMaxCommission, false);
        }


        // 最高补贴
        int subsidyCommissionNum = item.getSubsidyCommissionNum();
        String maxSubsidyCommission = item.getMaxSubsidyCommission();
        if (subsidyCommissionNum >= 1 && !TextUtils.isEmpty(maxSubsidyCommission) && !TextUtils.equals(maxSubsidyCommission, "0")){
            holder.setGone(R.id.llMaxSubsidyCommission, true);
            if (subsidyCommissionNum == 1){
                holder.setText(R.id.tvSubsidyCommission, String.format("%s%s", maxSubsidyCommission, "%"));
            } else {
                holder.setText(R.id.tvSubsidyCommission, String.format("最高%s%s", maxSubsidyCommission, "%"));
            }
        } else {
            holder.setGone(R.id.llMaxSubsidyCommission, false);
        }

        // 服务费
        if (commissionNum < 1 && subsidyCommissionNum < 1){
            holder.getView(R.id.llServiceFee).setOnClickListener(null);
        } else {
            holder.getView(R.id.llServiceFee).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //服务费说明页
                    ProductRateDetailActivity.start(activity, item.getProductCode(), item.getName());
                }
            });
        }

        //加急状态展示
        TextView statusTv = (TextView) holder.getView(R.id.tvStatus);
        // Text and color both follow isIsUrge: "已催" in the light color once urged, "催上架" in the
        // darker color otherwise.
        holder.setText(R.id.tvStatus, item.isIsUrge() ? "已催" : "催上架");
        holder.setTextColor(R.id.tvStatus, item.isIsUrge() ? urgedTextColor : normalTextColor);
        // Registers the status view for the adapter's child-click callback, so handling the urge
        // tap is left to whoever listens on the adapter.
        holder.addOnClickListener(R.id.tvStatus);

        // 跳转详情
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebPageLauncher.open(activity, item.getUrl());
            }
        });
    }
}
