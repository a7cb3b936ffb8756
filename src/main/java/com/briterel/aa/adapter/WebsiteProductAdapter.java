/*
 * Binds a category's product list to rows and drives three display states: edit mode (top icon on
 * every row but the first), check mode (a check icon per row, drawn from isChoose) and sorting
 * (drag through an ItemTouchHelper). Changes made through setItems, addItem and
 * setOnDataChangedListener notify the OnDataChangedListener, while drags reach the
 * OnItemMoveListener once per drop. Positions named from/to are adapter positions, which include
 * header rows; a data index is the adapter position minus getHeaderLayoutCount().
 */
package com.briterel.aa.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.WebsiteInfo;
import com.briterel.aa.entry.WebsiteProduct;
import com.briterel.aa.ui.BaseFragment;
import com.briterel.dldyr.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Collections;
import java.util.List;

import unnamed.ImageLoader;

/**
 * The products of one website category: a header (add product), an empty view, selection for
 * deletion and drag sorting. In edit mode a tap edits the product and the top icon moves it to the
 * top; out of it a tap checks the product.
 */
public class WebsiteProductAdapter extends BaseQuickAdapter<WebsiteProduct, BaseViewHolder> {

    public final BaseFragment page;
    public final WebsiteInfo.Theme theme;
    public final String websiteId;
    public final RecyclerView recyclerView;
    /**
     * Starts true, so rows first show the top icon and no check icons.
     */
    public boolean editMode = true;
    public boolean sorting;
    public OnDataChangedListener callback;
    public OnItemMoveListener onItemMoveListener;
    public ItemTouchHelper itemTouchHelper;

    public WebsiteProductAdapter(BaseFragment page, WebsiteInfo.Theme theme, String websiteId, RecyclerView recyclerView) {
        super(R.layout.item_website_product);
        this.page = page;
        this.theme = theme;
        this.websiteId = websiteId;
        this.recyclerView = recyclerView;
    }

    @Override
    protected void convert(BaseViewHolder helper, WebsiteProduct item) {
        helper.setText(R.id.tvName, item.productName);
        helper.setText(R.id.tvPrice, item.price == null ? "" : item.price);
        // A theme colour that Color.parseColor rejects is ignored, and the price keeps its layout
        // colour.
        if (theme != null && !TextUtils.isEmpty(theme.productPriceColor)) {
            try {
                helper.setTextColor(R.id.tvPrice, Color.parseColor(theme.productPriceColor));
            } catch (IllegalArgumentException ignored) {
            }
        }
        // Prefers the mobile image URL and falls back to the generic one only when it is null.
        ImageLoader.load(mContext, item.shortMobImg != null ? item.shortMobImg : item.shortImg, (ImageView) helper.getView(R.id.ivImage));
        helper.setGone(R.id.ivCheck, !editMode);
        helper.setImageResource(R.id.ivCheck, item.isChoose ? R.mipmap.choose_product_checked : R.mipmap.choose_product_unchecked);
        // The top icon is hidden while sorting and on data index 0, since that product is already
        // at the top.
        helper.setGone(R.id.iv, editMode && !sorting && helper.getAdapterPosition() - getHeaderLayoutCount() != 0);
        // The top icon reuses the item click listener, which receives the icon view as v and can
        // tell it from a row tap by that view. getAdapterPosition returns -1 for a row being
        // removed, and the position >= 0 check drops that click.
        helper.getView(R.id.iv).setOnClickListener(v -> {
            int position = helper.getAdapterPosition() - getHeaderLayoutCount();
            if (position >= 0 && getOnItemClickListener() != null) {
                getOnItemClickListener().onItemClick(this, v, position);
            }
        });
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Leaves sorting; true shows the edit state, false the check state. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        this.sorting = false;
        notifyDataSetChanged();
    }

    /** false shows the check boxes (choose for deletion), true hides them again. */
    public void setCheckable(boolean checkable) {
        this.editMode = checkable;
        notifyDataSetChanged();
    }

    /** Lets the rows be dragged; each drop is reported to the OnItemMoveListener. */
    public void startSort() {
        sorting = true;
        if (itemTouchHelper == null) {
            itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
                // Adapter position where the current drag began, -1 between drags; only the first
                // onMove of a drag sets it.
                int from = -1;
                int to = -1;

                @Override
                public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder holder) {
                    // Returning 0 forbids dragging, so the header and empty view never move, and
                    // nothing moves once sorting is false.
                    if (!sorting || holder.getItemViewType() == HEADER_VIEW || holder.getItemViewType() == EMPTY_VIEW) {
                        return 0;
                    }
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                }

                @Override
                public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                    if (target.getItemViewType() == HEADER_VIEW) {
                        return false;
                    }
                    int fromPos = source.getAdapterPosition();
                    int toPos = target.getAdapterPosition();
                    if (from < 0) {
                        from = fromPos;
                    }
                    // Each step moves the row one slot, so from keeps the start and to the latest
                    // slot; dragging adapter row 3 up to 1 calls onMove(3,2) then onMove(2,1),
                    // leaving from=3 and to=1.
                    to = toPos;
                    moveItem(fromPos, toPos);
                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                }

                @Override
                public void clearView(RecyclerView rv, RecyclerView.ViewHolder holder) {
                    super.clearView(rv, holder);
                    // Runs once on drop with the overall move, (3,1) in the trace above, and
                    // reports nothing if the row ends where it started.
                    if (from >= 0 && to >= 0 && from != to && onItemMoveListener != null) {
                        onItemMoveListener.onItemMove(from, to);
                    }
                    from = -1;
                    to = -1;
                }
            });
            // Created and attached only once; later calls just set sorting, which getMovementFlags
            // reads at the start of every drag.
            itemTouchHelper.attachToRecyclerView(recyclerView);
        }
        notifyDataSetChanged();
    }

    public void setItems(List<WebsiteProduct> items) {
        setNewData(items);
        dataChanged();
    }

    public void addItem(int position, WebsiteProduct item) {
        // position is a data index; the insert notification adds the header count to get the
        // adapter position.
        getData().add(position, item);
        notifyItemInserted(position + getHeaderLayoutCount());
        dataChanged();
    }

    /** Moves the product at adapter position from (header rows included) to adapter position to. */
    public void moveItem(int from, int to) {
        List<WebsiteProduct> data = getData();
        int header = getHeaderLayoutCount();
        int start = from - header;
        int end = to - header;
        // Out-of-range or same-slot moves change nothing and send no notification.
        if (start < 0 || end < 0 || start >= data.size() || end >= data.size() || start == end) {
            return;
        }
        // Adjacent swaps shift the product while the others keep their order; with one header,
        // moveItem(3,1) turns data [A,B,C] into [C,A,B] through swap(2,1) then swap(1,0).
        if (start < end) {
            for (int i = start; i < end; i++) {
                Collections.swap(data, i, i + 1);
            }
        } else {
            for (int i = start; i > end; i--) {
                Collections.swap(data, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.callback = listener;
        // Fires at once, so the new listener sees the current data.
        dataChanged();
    }

    public void setOnItemMoveListener(OnItemMoveListener listener) {
        this.onItemMoveListener = listener;
    }

    private void dataChanged() {
        if (callback != null) {
            callback.onUpdated();
        }
    }

    /** Shows a message on the page that holds the list. */
    public void showToast(String message) {
        page.showToastSafely(message);
    }

    /** Redraws the whole list. */
    public void refresh() {
        notifyDataSetChanged();
    }

    /** The page of products the adapter shows: the adapter itself. */
    static WebsiteProductAdapter getPage(WebsiteProductAdapter owner) {
        return owner;
    }

    static OnDataChangedListener getCallback(WebsiteProductAdapter owner) {
        return owner.callback;
    }

    /** Redraws the rows from data position pageNo on, pageSize of them. */
    static void updatePage(WebsiteProductAdapter owner, int pageNo, int pageSize) {
        // pageNo is a data position; only the header offset is added, and pageSize rows from there
        // are redrawn.
        owner.notifyItemRangeChanged(pageNo + owner.getHeaderLayoutCount(), pageSize);
    }

    public interface OnDataChangedListener {
        void onUpdated();
    }

    public interface OnItemMoveListener {
        void onItemMove(int fromPosition, int toPosition);
    }
}
