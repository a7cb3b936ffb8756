package unnamed;

import android.text.TextUtils;
import android.widget.ImageView;

import com.briterel.aa.entry.WebsiteInfo;
import com.briterel.dldyr.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The system tools a website can add to its toolbar. A tool whose icon is already on the toolbar
 * shows as added; the others have an add button (an item child click).
 */
public class ToolbarAdapter extends BaseQuickAdapter<WebsiteInfo.Toolbar, BaseViewHolder> {

    private final List<String> selectedIconUrls;

    public ToolbarAdapter(ArrayList<String> selectedIconUrls) {
        super(R.layout.item_website_toolbar);
        this.selectedIconUrls = selectedIconUrls != null ? selectedIconUrls : new ArrayList<>();
    }

    @Override
    protected void convert(BaseViewHolder helper, WebsiteInfo.Toolbar item) {
        ImageLoader.load(mContext, item.icon, (ImageView) helper.getView(R.id.ivIcon));
        helper.setText(R.id.tvName, item.name);
        helper.setText(R.id.tvDescription, item.description);
        boolean added = !TextUtils.isEmpty(item.icon) && selectedIconUrls.contains(item.icon);
        helper.setText(R.id.tvAdd, added ? "已添加" : "添加");
        helper.getView(R.id.tvAdd).setEnabled(!added);
        if (!added) {
            helper.addOnClickListener(R.id.tvAdd);
        } else {
            helper.getView(R.id.tvAdd).setOnClickListener(null);
        }
    }
}
