/*
 * Backs a RecyclerView of website banners, adding an "add" footer view and drag-to-reorder. A long
 * press outside edit mode removes the footer, vibrates and starts a drag by hand through the
 * ItemTouchHelper. Each move step swaps entries in the data list. When the drag ends, the footer
 * is put back and the edit activity is asked to submit the banners. Edit mode shows check marks
 * and turns off the long press, and selection counts and bulk removal go by each item's isSelected
 * flag. Items with isAdd set are add-slot placeholders: they are drawn invisible and are left out
 * of getBannerList and countBanners.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.WebsiteBanner;
import com.briterel.aa.entry.WebsiteInfo;
import com.briterel.aa.ui.activities.WebsiteEditActivity;
import com.briterel.dldyr.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 自定义的适配器
 */
public class BannerAdapter extends BaseQuickAdapter<WebsiteBanner, BaseViewHolder> {
    /**
     * Built from dragCallback and attached in the constructor. Because long-press dragging is
     * disabled in the callback, a drag begins only when onItemLongPress calls startDrag.
     */
    public final ItemTouchHelper mItemTouchHelper;

    /**
     * Read by convert on every bind. When true, check marks are shown and the long-press listener
     * is cleared, so no drag can start.
     */
    public boolean editMode;

    public BannerAdapter(WebsiteEditActivity activity, RecyclerView recyclerView) {
        super(R.layout.item_website_banner);
        editActivity = activity;
        // dragCallback is a field initializer, so it has already run by this point in the
        // constructor and is not null here.
        mItemTouchHelper = new ItemTouchHelper(dragCallback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void convert(BaseViewHolder helper, WebsiteBanner item) {
        View layout = helper.getView(R.id.banner_layout);
        // A placeholder keeps its slot but hides its content: INVISIBLE, unlike GONE, still takes
        // up layout space.
        if (item.isAdd) {
            layout.setVisibility(View.INVISIBLE);
        } else {
            layout.setVisibility(View.VISIBLE);
            ImageView view = (ImageView) helper.getView(R.id.banner);
            ImageLoader.load(mContext, item.bannerImg, view, R.mipmap.default_loading);
            // getAdapterPosition counts header views, so the guide is shown for whichever item
            // sits at adapter position 1.
            if (helper.getAdapterPosition() == 1) {
                GuideHelper.showGuide(editActivity, view);
            }

            //编辑模式下显示选中标记
            ImageView ivBannerCheck = (ImageView) helper.getView(R.id.ivBannerCheck);
            if (editMode) {
                ivBannerCheck.setVisibility(View.VISIBLE);
                if (item.isSelected) {//选中图标
                    ivBannerCheck.setImageResource(R.mipmap.website_update_banner_check);
                } else {
                    ivBannerCheck.setImageResource(R.mipmap.website_update_banner_uncheck);
                }
            } else {
                ivBannerCheck.setVisibility(View.INVISIBLE);
            }

            // The listener is set or cleared on every bind because item views are recycled.
            // Otherwise a view bound before editMode changed would keep its old long-press
            // behaviour.
            if (!editMode) {
                layout.setOnLongClickListener(v -> onItemLongPress(helper, v));
            } else {
                layout.setOnLongClickListener(null);
            }
        }
    }

    /**
     * Dragging is allowed up and down. RIGHT is returned as a swipe flag, but
     * isItemViewSwipeEnabled returns false, so no swipe starts.
     */
    public final ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.Callback() {
        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // clearView runs when the dragged item is released. The footer that onItemLongPress
            // removed is added back, using the RecyclerView's context cast to Activity, and then
            // the new order is submitted.
            addAddButton((Activity) recyclerView.getContext());
            getEditActivity(BannerAdapter.this).submitBanners();
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            //拖拽方向标志与滑动方向标志
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.RIGHT);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            final int fromPos = viewHolder.getAdapterPosition();
            final int toPos = target.getAdapterPosition();
            dispatchMove(BannerAdapter.this, fromPos, toPos);
            // Returning true tells ItemTouchHelper that the move happened, so the drag goes on
            // from the target's position.
            return true;// true if moved, false otherwise
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int actionState) {
        }
    };

    /**
     * 拖拽Item。当两个item被交换后，数据集也需要同步更新，这里使用Collections.swap()
     * 对数据源进行位置交换即可。
     *
     * @param from the from position
     * @param to   the to position
     */
    public final void moveItem(int from, int to) {
        // Adjacent swaps shift the item step by step and keep the others in order. Example:
        // from=1, to=3 on [A,B,C,D] swaps (1,2) to give [A,C,B,D], then (2,3) to give [A,C,D,B].
        // When from equals to, the else loop does not run.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(getData(), i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(getData(), i, i - 1);
            }
        }
        // Reports a single move so the view can animate it, instead of rebinding everything.
        notifyItemMoved(from, to);
    }


    /**
     * 是否是编辑界面
     *
     * @return true if it's editing, else not.
     */
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * 删除banner代码
     */
    public void removeBanner(final int index) {
        // index is a data index; an index out of range throws from List.remove. The whole list is
        // then redrawn.
        mData.remove(index);
        notifyDataSetChanged();
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    /**
     * 切换编辑模式
     */
    public void setEditMode(boolean isEdit) {
        this.editMode = isEdit;
        // A full rebind makes convert refresh the check marks and the long-press listeners of
        // every visible item.
        this.notifyDataSetChanged();
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    /**
     * 删除选中的banner
     */
    public void removeSelected() {
        // Removing through the iterator lets matching items be dropped while the data list is
        // being walked; removing inside a for-each would throw ConcurrentModificationException.
        for (Iterator<WebsiteBanner> iterator = getData().iterator(); iterator.hasNext(); ) {
            if (iterator.next().isSelected) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    /**
     * 取选中的banner个数
     */
    public int countSelected() {
        int count = 0;
        for (WebsiteBanner data : getData()) {
            if (data.isSelected) {
                count++;
            }
        }
        return count;
    }

    /**
     * Set only in the constructor. Used for the guide in convert and as the Activity for the
     * footer in setBanners.
     */
    public WebsiteEditActivity editActivity;
    public BannerChangeListener changeListener;

    public void setChangeListener(BannerChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public interface BannerChangeListener {
        void onChanged();
    }

    /**
     * Static helpers give the anonymous dragCallback access to moveItem and editActivity.
     */
    public static void dispatchMove(BannerAdapter adapter, int from, int to) {
        adapter.moveItem(from, to);
    }

    public static WebsiteEditActivity getEditActivity(BannerAdapter adapter) {
        return adapter.editActivity;
    }

    public void replaceBanner(WebsiteInfo.Banner banner, int index) {
        // The replacement is wrapped as unselected and not a placeholder. index is a data index,
        // so the header count is added to get the adapter position to refresh.
        mData.set(index, new WebsiteBanner(banner, false));
        notifyItemChanged(index + getHeaderLayoutCount());
    }

    public boolean addBanner(WebsiteInfo.Banner banner) {
        // Example: 4 banners plus a placeholder (size 5) passes. The placeholder is removed (4),
        // the banner is added (5), and no new placeholder is added. With 5 real banners the call
        // still returns true, but nothing is added. Only a size of 6 or more returns false.
        if (getData().size() <= 5) {
            //移除添加按钮项
            for (int index = 0; index < getData().size(); index++) {
                if (getData().get(index).isAdd) {
                    // Removes through the adapter's remove, not through the list itself. Only the
                    // first placeholder found is removed.
                    remove(index);
                    break;
                }
            }
            if (getData().size() < 5) {//只能是5个banner
                addData(new WebsiteBanner(banner, false));
            }
            if (getData().size() < 5) {//只能是5个banner
                //加一个添加按钮
                addData(new WebsiteBanner(new WebsiteInfo.Banner(), true));
            }
            if (changeListener != null) {
                changeListener.onChanged();
            }
            return true;
        }
        return false;
    }

    public void addBanners(List<WebsiteInfo.Banner> banners) {
        // A null list gives an empty list. The 5 is only the initial capacity.
        List<WebsiteBanner> bannerList = new ArrayList<>(banners == null ? 5 : banners.size());
        for (int i = 0; banners != null && i < banners.size(); ++i) {
            WebsiteInfo.Banner banner = banners.get(i);
            bannerList.add(new WebsiteBanner(banner, false));
        }
        // Replaces the adapter's data with the new list. No placeholder is added here.
        setNewData(bannerList);
        if (changeListener != null) {
            changeListener.onChanged();
        }
    }

    /**
     * 设置banners
     */
    public void setBanners(List<WebsiteInfo.Banner> dataList) {
        // The data is cleared and footers are removed before addAddButton, so at most one add
        // footer comes from this call.
        getData().clear();
        addBanners(dataList);
        removeAllFooterView();
        addAddButton(editActivity);
    }

    public void addAddButton(final Activity activity) {
        // The count includes isAdd placeholders. The footer starts WebsiteEditActivity for a
        // result with request code 11, and the activity handles that result.
        if (getData().size() < 5) {
            final View view = View.inflate(activity, R.layout.layout_activity_website_update_add_banner, null);
            view.setOnClickListener(v -> {
                Intent intent = new Intent(activity, WebsiteEditActivity.class);
                intent.putExtra("title", "添加Banner");
                intent.putExtra("hint", "请输入banner点击跳转地址");
                intent.putExtra("type", 11);
                activity.startActivityForResult(intent, 11);
            });
            addFooterView(view);
        } else {
            removeAllFooterView();
        }
    }


    /**
     * 将列表中的数据转换为WebsiteInfo.Banner的方式返回。
     */
    public List<WebsiteInfo.Banner> getBannerList() {
        List<WebsiteInfo.Banner> dataList = new ArrayList<>();
        for (WebsiteBanner data : getData()) {
            if (!data.isAdd) {
                // WebsiteBanner is added as a WebsiteInfo.Banner, so the returned list holds the
                // adapter's own item objects.
                dataList.add(data);
            }
        }
        return dataList;
    }

    /**
     * Counts only real banners, unlike getData().size(), which also includes placeholders.
     */
    public int countBanners() {
        int count = 0;
        for (WebsiteBanner data : getData()) {
            if (!data.isAdd) {
                count++;
            }
        }
        return count;
    }

    private boolean onItemLongPress(BaseViewHolder holder, View view) {
        // The footer is removed for the length of the drag. clearView adds it back when the item
        // is released. The vibration lasts 70 ms, and only on devices that have a vibrator.
        removeAllFooterView();
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(70);
        }
        mItemTouchHelper.startDrag(holder);
        // Returning true consumes the long click.
        return true;
    }

    /**
     * Gives the same result as countSelected.
     */
    public int countSelectedItems() {
        int count = 0;
        List<WebsiteBanner> dataList = getData();
        for (int index = 0; index < dataList.size(); ++index) {
            if (dataList.get(index).isSelected) {
                count++;
            }
        }
        return count;
    }

}
