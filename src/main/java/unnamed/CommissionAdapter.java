/*
 * Binds each commission row from the item_commission layout: the policy number, the fields of the
 * main entry, one inflated line per additional entry, and the totals.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briterel.aa.entry.Commission;
import com.briterel.dldyr.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 服务费明细列表：每行是一个保单下的一项收益 (Commission.ViewData)。主明细显示产品、活动、保费、
 * 费率与收益，其余明细逐条列在下方，最后是该项的合计。保单号只在 isShowNo 为 true 的行显示。
 */
public class CommissionAdapter extends BaseQuickAdapter<Commission.ViewData, BaseViewHolder> {

    public CommissionAdapter(Context context) {
        super(R.layout.item_commission);
        mContext = context;
    }

    @Override
    public void convert(BaseViewHolder helper, Commission.ViewData item) {
        helper.setGone(R.id.policyNo, item.isShowNo);
        helper.setText(R.id.policyNo, "保单号：" + item.policyNo);

        // item.mian must not be null; each of its fields is formatted as it is, so a null fee
        // prints "null".
        Commission.Info2 main = item.mian;
        helper.setText(R.id.productName, main.productName);
        helper.setText(R.id.activityName, main.activityName);
        // setGone's flag means visible here, so the activity name is shown only when it is
        // non-empty.
        helper.setGone(R.id.activityName, !TextUtils.isEmpty(main.activityName));
        helper.setText(R.id.fee, String.format("保费：%s元", main.fee));
        // %% prints a literal percent sign: a commission of "5" shows as 费率：5%.
        helper.setText(R.id.commission, String.format("费率：%s%%", main.commission));
        helper.setText(R.id.incomes, main.incomes);

        LinearLayout additional = helper.getView(R.id.additional);
        // Clearing first matters because holders are reused; without it, a recycled row would keep
        // the previous item's extra lines.
        additional.removeAllViews();
        List<Commission.Info2> extras = item.additional;
        if (extras != null) {
            for (Commission.Info2 extra : extras) {
                TextView line = (TextView) View.inflate(mContext, R.layout.item_commission_extra, null);
                // Two spaces separate the name and the amount; a null name gives "  12.00".
                line.setText(String.format("%s  %s", extra.activityName == null ? "" : extra.activityName, extra.incomes));
                additional.addView(line);
            }
        }
        // The container is hidden when the extras list is null or empty.
        additional.setVisibility(additional.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        helper.setText(R.id.totalDesc, item.totalDesc);
        helper.setText(R.id.totalIncomes, item.totalIncomes);
    }
}
