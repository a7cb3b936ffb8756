/*
 * Binds a website's product items to a list row: image, name, profile, price and up to two
 * buttons. When a theme is set, its price and button colours are applied to the text. setTheme
 * swaps the theme and rebinds every row. Colour strings are parsed one by one, and empty or
 * unparsable ones are skipped.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.briterel.aa.entry.WebsiteContent;
import com.briterel.aa.entry.WebsiteInfo;
import com.briterel.dldyr.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The products of a website category as the website shows them: picture, name, profile, price and
 * up to two buttons, coloured by the website's theme.
 */
public class WebsiteContentAdapter extends BaseQuickAdapter<WebsiteContent, BaseViewHolder> {

    private final Activity activity;
    private WebsiteInfo.Theme theme;

    public WebsiteContentAdapter(Activity activity, WebsiteInfo.Theme theme) {
        super(R.layout.item_website_content);
        this.activity = activity;
        this.theme = theme;
    }

    public void setTheme(WebsiteInfo.Theme theme) {
        this.theme = theme;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, WebsiteContent item) {
        // The mobile image is used when it is non-null; otherwise the regular short image is
        // loaded.
        ImageLoader.load(activity, item.shortMobImg != null ? item.shortMobImg : item.shortImg, (ImageView) helper.getView(R.id.ivImage));
        helper.setText(R.id.tvName, item.productName);
        helper.setText(R.id.tvProfile, item.profile);
        // A null price is shown as empty text.
        helper.setText(R.id.tvPrice, item.price == null ? "" : item.price);
        // With BaseQuickAdapter's setGone, true means visible, so each button shows only when its
        // label is non-empty.
        helper.setGone(R.id.buttonOne, !TextUtils.isEmpty(item.buttonOne));
        helper.setText(R.id.buttonOne, item.buttonOne);
        helper.setGone(R.id.buttonTwo, !TextUtils.isEmpty(item.buttonTwo));
        helper.setText(R.id.buttonTwo, item.buttonTwo);
        // Without a theme the text colours from the layout are left as they are.
        if (theme != null) {
            setColor(helper, R.id.tvPrice, theme.productPriceColor);
            setColor(helper, R.id.buttonOne, theme.productBtnColor);
            setColor(helper, R.id.buttonTwo, theme.productBtnColor);
        }
    }

    /**
     * Sets a text colour from a colour string; an empty string is skipped, and one that
     * Color.parseColor rejects is ignored, leaving the current colour.
     */
    private static void setColor(BaseViewHolder helper, int viewId, String color) {
        if (TextUtils.isEmpty(color)) {
            return;
        }
        try {
            helper.setTextColor(viewId, Color.parseColor(color));
        } catch (IllegalArgumentException ignored) {
        }
    }
}
