/*
 * Fills each item_gift_product row from a ProductListBean2: title and description as given, and in
 * R.id.lastNum either the count left, an empty text, or 已领完 (all claimed).
 */
package unnamed;

import android.text.TextUtils;

import com.briterel.aa.entry.ProductListBean2;
import com.briterel.dldyr.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The gift products list (product tab code "01"): title, description and the number left.
 */
public class GiftProductAdapter extends BaseQuickAdapter<ProductListBean2, BaseViewHolder> {

    public GiftProductAdapter() {
        super(R.layout.item_gift_product);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductListBean2 item) {
        helper.setText(R.id.title, item.title);
        helper.setText(R.id.description, item.description);
        // Example: isOpen 1 and lastNum "5" shows 剩余5份; isOpen 1 with null or empty lastNum shows
        // nothing; any other isOpen shows 已领完 whatever lastNum holds.
        if (item.isOpen == 1 && !TextUtils.isEmpty(item.lastNum)) {
            helper.setText(R.id.lastNum, "剩余" + item.lastNum + "份");
        } else {
            helper.setText(R.id.lastNum, item.isOpen == 1 ? "" : "已领完");
        }
    }
}
