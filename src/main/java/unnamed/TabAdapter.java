/*
 * Shows a list of Tabbar categories, each row with a name, an edit, a delete and a sort control,
 * and lets rows be reordered through an ItemTouchHelper created in onAttachedToRecyclerView. convert binds each row and
 * its click lambdas read the row's position when clicked; deletions, moves and adds change the list, and
 * deletions and adds report the new count to an optional OnCountChangedListener. isTopLevel
 * chooses which edit screen opens and whether the last remaining item is protected from deletion.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.briterel.aa.entry.WebsiteInfo;
import com.briterel.aa.ui.activities.WebsiteEditActivity;
import com.briterel.dldyr.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class TabAdapter extends BaseQuickAdapter<WebsiteInfo.Tabbar, BaseViewHolder> {

    public boolean isTopLevel;

    public TabAdapter(boolean isTopLevel, List<WebsiteInfo.Tabbar> data) {
        super(R.layout.item_website_tab, data);
        this.isTopLevel = isTopLevel;
    }

    private void onDeleteClicked(int adapterPosition, int pos, View v) {
        // Only a top-level list refuses to become empty; a sub-level list can delete its last
        // item.
        if (getData().size() == 1 && isTopLevel) {
            Toast.makeText(mContext, "最后一个分类无法删除", Toast.LENGTH_SHORT).show();
            return;
        }
        // count is taken before removal. Rebinding starts one row above the removed one because
        // only the last row shows a divider:
        // with 5 rows and no header, deleting at 2 gives count 3 and rebinds rows 1 to 3.
        int count = mData.size() - adapterPosition;
        mData.remove(pos);
        notifyItemRemoved(adapterPosition);
        notifyItemRangeChanged(adapterPosition - 1, count);
        if (changeListener != null)
            changeListener.onCountChanged(mData.size());
    }

    private boolean onSortLongClicked(BaseViewHolder holder, View view) {
        // Vibrates for 70 ms as feedback when the device has a vibrator; returning true consumes
        // the long click.
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(70);
        }
        // itemTouchHelper is null until onAttachedToRecyclerView has run, so the adapter must be attached before a sort
        // handle is long-pressed.
        itemTouchHelper.startDrag(holder);
        return true;
    }

    private void openEditTab(WebsiteInfo.Tabbar tabbar, int pos, View v) {
        // mContext must be an Activity for the cast below; the result returns to that Activity
        // with request code 5, and callback_position holds the index in data without headers.
        Intent intent = new Intent(mContext, WebsiteEditActivity.class);
        intent.putExtra("title", "编辑分类");
        intent.putExtra("type", 14);
        intent.putExtra("hint", "请输入产品分类名称");
        intent.putExtra("callback_data", tabbar);
        intent.putExtra("callback_position", pos);
        ((Activity) mContext).startActivityForResult(intent, 5);
    }

    private void openEditSubTab(WebsiteInfo.Tabbar subTabbar, int pos, View v) {
        // Same screen as openEditTab but with type 15 and request code 14, so the Activity can
        // tell sub-category results apart.
        Intent intent = new Intent(mContext, WebsiteEditActivity.class);
        intent.putExtra("title", "编辑子分类名称");
        intent.putExtra("type", 15);
        intent.putExtra("hint", "请输入子分类名称");
        intent.putExtra("callback_data", subTabbar);
        intent.putExtra("callback_position", pos);
        ((Activity) mContext).startActivityForResult(intent, 14);
    }

    public void moveItem(int fromPosition, int toPosition) {
        // Moves the item one step at a time with adjacent swaps so the items between keep their
        // order: moving from 1 to 3 turns A,B,C,D into A,C,D,B.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(getData(), i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(getData(), i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    public interface OnCountChangedListener {
        void onCountChanged(int count);
    }

    public ItemTouchHelper itemTouchHelper;
    public OnCountChangedListener changeListener;

    public void setChangeListener(OnCountChangedListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void addData(Collection<? extends WebsiteInfo.Tabbar> newData) {
        super.addData(newData);
        if (changeListener != null)
            changeListener.onCountChanged(mData.size());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // A new helper is created each time onAttachedToRecyclerView receives a RecyclerView, using touchCallback.
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public void addItem(WebsiteInfo.Tabbar tabbar) {
        super.addData(tabbar);
        if (changeListener != null)
            changeListener.onCountChanged(mData.size());
    }

    @Override
    public void convert(BaseViewHolder holder, WebsiteInfo.Tabbar item) {
        TextView nameTv = (TextView) holder.getView(R.id.name);
        View editView = holder.getView(R.id.edit);
        View deleteView = holder.getView(R.id.delete);
        View sortView = holder.getView(R.id.sort);
        View divider = holder.getView(R.id.divider);

        nameTv.setText(item.name);
        // The child count is appended only for a non-empty children list.
        if (item.children != null && item.children.size() > 0)
            nameTv.append(" (" + item.children.size() + "个子分类)");

        final int pos = holder.getAdapterPosition();
        // realPos is the index in data; pos still counts header rows.
        final int realPos = pos - getHeaderLayoutCount();
        deleteView.setOnClickListener(v -> onDeleteClicked(holder.getAdapterPosition(),
                holder.getAdapterPosition() - getHeaderLayoutCount(), v));
        // Only the last data row shows its divider.
        if (realPos == getData().size() - 1)
            divider.setVisibility(View.VISIBLE);
        else
            divider.setVisibility(View.GONE);
        sortView.setOnLongClickListener(v -> onSortLongClicked(holder, v));
        if (isTopLevel)
            editView.setOnClickListener(v -> openEditTab(item, holder.getAdapterPosition() - getHeaderLayoutCount(), v));
        else
            editView.setOnClickListener(v -> openEditSubTab(item, holder.getAdapterPosition() - getHeaderLayoutCount(), v));
    }

    public final ItemTouchHelper.Callback touchCallback = new ItemTouchHelper.Callback() {
        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        /**
         * 网格布局与其他布局使用不同的拖拽和侧滑标志
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager
                    || recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            } else {
                return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.RIGHT);
            }
        }

        /**
         * 当拖拽的时候要进行的工作在这里进行
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // These are adapter positions, passed to moveItem unchanged.
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            moveItem(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
        }
    };

}
