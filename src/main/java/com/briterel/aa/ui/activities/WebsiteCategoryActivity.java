/*
 * Edits a two-level tree of website categories, where each main category owns a list of
 * sub-categories, and saves the whole tree to a server. Two editing grids show the main categories
 * and the selected category's subs. Two preview strips show only the named entries of each.
 * mainAdapter's data and subCategoryLists are kept index-aligned, and selectedIndex picks the pair
 * shown. The shared placeholder addItem is appended as an "add" tile in normal mode and removed in
 * delete/sort or rename mode. uploadCategories strips it, posts the tree, and on success
 * broadcasts an updated copy of the preview over EventBus.
 */
package com.briterel.aa.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.WebsiteBus;
import com.briterel.aa.entry.WebsiteInfo;
import com.briterel.aa.entry.WebsitePreview;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import unnamed.AlertDialogFactory;
import androidx.appcompat.app.AlertDialog;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpClient;
import unnamed.JsonUtils;
import unnamed.KeyboardUtils;
import unnamed.LoadingDialog;

/**
 * Handles taps on the two sub-category toggle labels through onClick; the other listeners are
 * anonymous classes.
 */
public class WebsiteCategoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Preview strip of named main categories; its adapter is created on the first
     * refreshCategoryLists call.
     */
    public RecyclerView tabRecyclerView;
    /**
     * Preview strip of the selected category's named sub-categories; refreshCategoryLists and
     * updateSubcategoryToggle both set its visibility.
     */
    public RecyclerView tabChildRecyclerView;

    public TextView includeSubcategoriesText;
    public TextView noSubcategoriesText;

    /**
     * Editing grids: the main grid's data starts as preview.tabs with the placeholder appended,
     * and the sub grid's data is reset by refreshSubCategories.
     */
    public CategoryGroupAdapter mainAdapter;
    public CategoryGroupAdapter subAdapter;

    public CategoryTabAdapter tabAdapter;
    public ChildTabAdapter tabChildAdapter;

    public TextView editButton;

    /**
     * Read from the intent in onCreate; onCreate and uploadCategories read its header, and
     * onSuccess clones it.
     */
    public WebsitePreview preview;

    // 是否重命名模式
    public boolean isRenaming = false;
    // 是否删除模式
    public boolean isDeleteMode = false;

    // 当前选中的大分类
    public int selectedIndex = 0;

    public View subCategoryLayout;

    /**
     * One sub-list per real main category, index-aligned with mainAdapter's data; delete, drag and
     * insert in the main grid each update both lists together.
     */
    public ArrayList<ArrayList<WebsiteInfo.Tabbar>> subCategoryLists = new ArrayList<>();

    /**
     * Reused buffers, cleared and refilled with only the named entries each time before being
     * handed to the preview strip adapters.
     */
    public ArrayList<WebsiteInfo.Tabbar> visibleSubCategories = new ArrayList<>();

    public ArrayList<WebsiteInfo.Tabbar> visibleMainCategories = new ArrayList<>();

    // 列表末尾的“新增”占位项
    public WebsiteInfo.Tabbar addItem = new WebsiteInfo.Tabbar();

    /**
     * Pending choice sent as navBtnStyle (true is 1, false is 2); the toggle's selected state
     * shows the last saved value, and a failed upload resets this flag from it.
     */
    public boolean includeSubcategories = true;

    /**
     * One adapter class serves both grids; isMainList is passed to both providers so their click
     * handlers act on the right grid and lists.
     */
    public class CategoryGroupAdapter extends MultipleItemRvAdapter<WebsiteInfo.Tabbar, BaseViewHolder> {

        public boolean isMainList;

        public CategoryGroupAdapter(boolean isMainList) {
            super(null);
            this.isMainList = isMainList;
            // Must run after isMainList is assigned, because registerItemProvider reads it to
            // build the providers.
            finishInitialize();
        }

        @Override
        public void registerItemProvider() {
            mProviderDelegate.registerProvider(new CategoryAdapter(isMainList));
            mProviderDelegate.registerProvider(new AddCategoryAdapter(isMainList));
        }

        @Override
        public int getViewType(WebsiteInfo.Tabbar data) {
            // Any entry with a null or empty name, including the placeholder, renders as the add
            // tile; named entries render as category tiles.
            if (data == null || TextUtils.isEmpty(data.name)) {
                return 2;
            }
            return 1;
        }
    }

    /**
     * Binds a named category tile; the edit and delete icons are shown only in rename and delete
     * mode respectively.
     */
    public class CategoryAdapter extends BaseItemProvider<WebsiteInfo.Tabbar, BaseViewHolder> {

        public boolean isMain;

        public CategoryAdapter(boolean isMain) {
            this.isMain = isMain;
        }

        @Override
        public int layout() {
            return R.layout.item_website_category;
        }

        @Override
        public int viewType() {
            return 1;
        }

        @Override
        public void convert(BaseViewHolder holder, WebsiteInfo.Tabbar item, int position) {
            holder.setText(R.id.categoryName, item.name);
            holder.setVisible(R.id.edit, isRenaming);
            holder.setVisible(R.id.delete, isDeleteMode);
            if (isMain) {
                // Only main tiles get the selected style, compared against the tile's current
                // position rather than the bind-time position argument.
                holder.setBackgroundRes(R.id.llBg, selectedIndex == holder.getAbsoluteAdapterPosition() ? R.drawable.common_blue_stroke_bg : R.drawable.common_gray_stroke_bg);
                holder.setTextColor(R.id.categoryName, selectedIndex == holder.getAbsoluteAdapterPosition() ? Color.parseColor("#236DFF") : Color.parseColor("#666666"));
            } else {
                holder.setBackgroundRes(R.id.llBg, R.drawable.common_gray_stroke_bg);
                holder.setTextColor(R.id.categoryName, Color.parseColor("#666666"));
            }
            holder.getView(R.id.edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at click time, so the dialog targets the right item even
                    // after drags have moved the tile.
                    showNameDialog(false, isMain ? mainAdapter : subAdapter, holder.getAbsoluteAdapterPosition());
                }
            });
            holder.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMain) {
                        // 只剩一个分类时不能删除
                        int size = mainAdapter.getData().size();
                        // size counts only real categories, because entering delete mode removes
                        // the placeholder; deleting the last remaining one is refused.
                        if (size == 1) {
                            showToastAsync("产品分类不可全部删除");
                            return;
                        }
                        // The parallel sub-list is removed first, at the same index, so
                        // subCategoryLists stays aligned with the main data.
                        int adapterPosition = holder.getAdapterPosition();
                        subCategoryLists.remove(adapterPosition);
                        // Worked case: with three categories and index 2 selected, deleting index
                        // 2 selects 0. Deleting a selected item that isn't last keeps the index,
                        // which then points at the item that shifted into its place.
                        if (adapterPosition == selectedIndex) {
                            // 删除的是最后一个分类时 选中第一个
                            if (selectedIndex == size - 1) {
                                selectedIndex = 0;
                            }
                        } else if (adapterPosition < selectedIndex) {
                            // 删除的位置在选中项之前 选中索引减一
                            selectedIndex--;
                        }
                        // Removes by object rather than index; refreshSubCategories then reads
                        // subCategoryLists at the adjusted selectedIndex.
                        mainAdapter.getData().remove(item);
                        mainAdapter.notifyDataSetChanged();
                        refreshSubCategories();
                        refreshCategoryLists();
                    } else {
                        // Sub deletions edit subAdapter's data, which refreshSubCategories set
                        // from subCategoryLists.get(selectedIndex).
                        subAdapter.getData().remove(item);
                        subAdapter.notifyDataSetChanged();
                        refreshCategoryLists();
                    }
                }
            });
            // Tapping a main tile selects it, reloads the sub grid and strips, and centers the
            // matching tab; sub tiles and the already-selected tile ignore it.
            holder.getView(R.id.llBg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isMain) {
                        return;
                    }
                    int absoluteAdapterPosition = holder.getAbsoluteAdapterPosition();
                    if (selectedIndex == absoluteAdapterPosition) {
                        return;
                    }
                    selectedIndex = absoluteAdapterPosition;
                    mainAdapter.notifyDataSetChanged();
                    refreshSubCategories();
                    refreshCategoryLists();
                    // moveToMiddle returns early when the tab's view isn't laid out, so the scroll
                    // first brings the tab near the viewport.
                    tabRecyclerView.scrollToPosition(selectedIndex);
                    moveToMiddle(selectedIndex, tabRecyclerView);
                }
            });
        }

    }

    /**
     * Binds the placeholder "add" tile; its click opens the name dialog in add mode at the
     * placeholder's own position.
     */
    public class AddCategoryAdapter extends BaseItemProvider<WebsiteInfo.Tabbar, BaseViewHolder> {

        public boolean isMain;

        public AddCategoryAdapter(boolean isMain) {
            this.isMain = isMain;
        }

        @Override
        public int layout() {
            return R.layout.item_website_add_category;
        }

        @Override
        public int viewType() {
            return 2;
        }

        @Override
        public void convert(BaseViewHolder holder, WebsiteInfo.Tabbar tabbar, int position) {
            View addCategory = holder.getView(R.id.addCategory);
            addCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNameDialog(true, isMain ? mainAdapter : subAdapter, holder.getAbsoluteAdapterPosition());
                }
            });
        }
    }

    /**
     * Shows the add/rename dialog for the item at position. In add mode that item is the
     * placeholder, so the dialog starts from its name and saving inserts a new item instead. With
     * empty data it returns before showing anything.
     */
    public final void showNameDialog(boolean isAddMode, CategoryGroupAdapter adapter, int position) {
        if (adapter.getData().size() == 0) {
            return;
        }
        WebsiteInfo.Tabbar item = adapter.getData().get(position);
        View contentView = View.inflate(this, R.layout.dialog_website_category_edit_name, null);
        AlertDialogFactory.AlertDialogFactoryBuilder builder = new AlertDialogFactory.AlertDialogFactoryBuilder(this);
        builder.setStyle(R.style.InputDialog);
        builder.setView(contentView);
        AlertDialogFactory dialog = builder.create();
        dialog.show();
        ((TextView) contentView.findViewById(R.id.title)).setText(isAddMode ? "新增" : "重命名");

        TextView tips = contentView.findViewById(R.id.tips);
        // Counter text is the current length over 5; for example, a three-character name shows
        // "3/5".
        tips.setText(String.format("%s/5", item.name.length()));

        EditText contentInput = contentView.findViewById(R.id.input);
        contentInput.setText(item.name);
        contentInput.setSelection(item.name.length());
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed on every edit, so the counter follows typing, clearing and pasting.
                tips.setText(String.format("%s/5", s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The clear icon empties the input, which also resets the counter to "0/5" through the
        // watcher.
        contentView.findViewById(R.id.delete).setOnClickListener(v -> contentInput.setText(""));
        View cancelView = contentView.findViewById(R.id.negativeButton);
        View saveView = contentView.findViewById(R.id.positiveButton);
        cancelView.setOnClickListener(v -> cancelNameDialog(contentInput, cancelView, dialog, v));
        // The mode, adapter and position captured here tell saveCategoryName where to apply the
        // result.
        saveView.setOnClickListener(v -> saveCategoryName(contentInput, saveView, dialog, item, isAddMode, adapter, position, v));
    }

    /**
     * Hides the keyboard first and dismisses the dialog 150 ms later, so the keyboard starts
     * closing before the dialog's window goes away.
     */
    private void cancelNameDialog(EditText editText, View anchor, AlertDialogFactory dialog, View view) {
        hideSoftInput(editText);
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 150);
    }

    /**
     * Validates and applies the entered name; a blank or whitespace-only name shows a toast and
     * leaves the dialog open.
     */
    private void saveCategoryName(EditText editText, View anchor, AlertDialogFactory dialog, WebsiteInfo.Tabbar item, boolean isAddMode, CategoryGroupAdapter adapter, int position, View view) {
        String newName = editText.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            showToastAsync("分类名不能为空");
            return;
        }
        hideSoftInput(editText);
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                // An unchanged name closes the dialog with no further effect.
                if (TextUtils.equals(newName, item.name)) {
                    return;
                }
                // Adding uploads at once with an insertion; renaming only edits the local item,
                // which reaches the server with the next full upload.
                if (isAddMode) {
                    uploadCategories(true, newName, adapter);
                } else {
                    item.name = newName;
                    adapter.notifyItemChanged(position);
                    refreshCategoryLists();
                }
            }
        }, 150);
    }

    /**
     * Renders the main-category preview strip; the tab whose position equals selectedIndex is
     * drawn larger, bold and darker. Positions match main-data indices because only the trailing
     * placeholder is filtered out.
     */
    public class CategoryTabAdapter extends BaseQuickAdapter<WebsiteInfo.Tabbar, BaseViewHolder> {

        public CategoryTabAdapter() {
            super(R.layout.item_website_update_category_tab);
        }

        @Override
        public void convert(BaseViewHolder holder, WebsiteInfo.Tabbar tabbar) {
            TextView tab = holder.getView(R.id.tab);
            TextPaint paint = tab.getPaint();
            // editButton serves only as a source of Resources here, so it must already be assigned
            // when tabs bind.
            paint.setTextSize(selectedIndex == holder.getAbsoluteAdapterPosition() ? editButton.getResources().getDimensionPixelSize(R.dimen.sp_17) : editButton.getResources().getDimensionPixelSize(R.dimen.sp_14));
            tab.setTextColor(Color.parseColor(selectedIndex == holder.getAbsoluteAdapterPosition() ? "#3C464F" : "#666666"));
            tab.setTypeface(Typeface.defaultFromStyle(selectedIndex == holder.getAbsoluteAdapterPosition() ? Typeface.BOLD : Typeface.NORMAL));
            tab.setText(tabbar.name);
        }
    }

    /**
     * Sub-category preview strip with its own selection, independent of the editing grids.
     */
    public class ChildTabAdapter extends BaseQuickAdapter<WebsiteInfo.Tabbar, BaseViewHolder> {

        public int selectedPosition = 0;

        public ChildTabAdapter() {
            super(R.layout.item_product_second_type);
        }

        public void setSelectedPosition(int pos) {
            selectedPosition = pos;
            notifyDataSetChanged();
        }

        @Override
        public void setNewData(List<WebsiteInfo.Tabbar> data) {
            // Each new sub list starts with its first entry selected, so a stale index from a
            // longer list never carries over.
            selectedPosition = 0;
            super.setNewData(data);
        }

        @Override
        public void convert(BaseViewHolder holder, WebsiteInfo.Tabbar secondTypeDTO) {
            TextView textView = holder.getView(R.id.name);
            textView.setText(secondTypeDTO.name);
            textView.setSelected(holder.getAdapterPosition() == selectedPosition);
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }
    }

    /**
     * Long-press drag reordering for the main grid; swiping is not enabled.
     */
    public ItemTouchHelper mainItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Any non-idle state (idle is 0) means a drag has started, so the device gives a short
            // 70 ms vibration.
            if (actionState != 0) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(70);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Outside delete/sort mode the flags are zero, so long-presses start no drag.
            if (!isDeleteMode) {
                return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
            }
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            View itemView = source.itemView;
            List<WebsiteInfo.Tabbar> data = mainAdapter.getData();
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(data, i, i + 1);
                    Collections.swap(subCategoryLists, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(data, i, i - 1);
                    Collections.swap(subCategoryLists, i, i - 1);
                }
            }
            // Keeps the selection on the same category. For example, with 2 selected, moving 0 to
            // 3 shifts the selected item up, so selectedIndex becomes 1; moving 3 to 1 shifts it
            // down, so it becomes 3.
            if (fromPosition == selectedIndex) {
                selectedIndex = toPosition;
            } else if (fromPosition < selectedIndex && toPosition >= selectedIndex) {
                selectedIndex--;
            } else if (fromPosition > selectedIndex && toPosition <= selectedIndex) {
                selectedIndex++;
            }
            mainAdapter.notifyItemMoved(fromPosition, toPosition);
            refreshCategoryLists();
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }
    });

    /**
     * Same drag behaviour for the sub grid, reordering only subAdapter's data because subs have no
     * lists of their own.
     */
    public ItemTouchHelper subItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState != 0) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(70);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (!isDeleteMode) {
                return ItemTouchHelper.Callback.makeMovementFlags(0, 0);
            }
            return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            List<WebsiteInfo.Tabbar> data = subAdapter.getData();
            int fromPosition = source.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(data, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(data, i, i - 1);
                }
            }
            subAdapter.notifyItemMoved(fromPosition, toPosition);
            refreshCategoryLists();
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }
    });

    /**
     * Shows the selected category's sub-list in the sub grid. The placeholder is removed in edit
     * modes and appended once otherwise, and the contains check prevents duplicates. selectedIndex
     * must be a valid index into subCategoryLists.
     */
    public final void refreshSubCategories() {
        ArrayList<WebsiteInfo.Tabbar> datas = subCategoryLists.get(selectedIndex);
        if (isDeleteMode || isRenaming) {
            datas.remove(addItem);
        } else {
            if (!datas.contains(addItem)) {
                datas.add(addItem);
            }
        }
        subAdapter.setNewData(datas);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_website_update_tab);
        setHeaderTitle(getIntent().getStringExtra("title"));
        preview = getIntent().getParcelableExtra("preview");

        tabRecyclerView = findViewById(R.id.tabRecyclerView);
        tabChildRecyclerView = findViewById(R.id.tabChildRecyclerView);

        subCategoryLayout = findViewById(R.id.subCategoryLayout);

        includeSubcategoriesText = findViewById(R.id.tvIncludeSubcategories);
        noSubcategoriesText = findViewById(R.id.tvNoSubcategories);

        includeSubcategoriesText.setOnClickListener(this);
        includeSubcategoriesText.setSelected(true);
        noSubcategoriesText.setOnClickListener(this);
        // navBtnStyle 1 means sub-categories are shown; any other value is treated as not shown.
        includeSubcategories = preview.header.navBtnStyle == 1;
        updateSubcategoryToggle(includeSubcategories);

        RecyclerView subCategoryRecyclerView = findViewById(R.id.subCategoryRecyclerView);
        subItemTouchHelper.attachToRecyclerView(subCategoryRecyclerView);
        subAdapter = new CategoryGroupAdapter(false);
        subCategoryRecyclerView.setAdapter(subAdapter);

        RecyclerView mainCategoryRecyclerView = findViewById(R.id.mainCategoryRecyclerView);
        mainItemTouchHelper.attachToRecyclerView(mainCategoryRecyclerView);
        mainAdapter = new CategoryGroupAdapter(true);

        ArrayList<WebsiteInfo.Tabbar> mainDataList = preview.tabs;
        // A null children list becomes an empty one, so every main category has a sub-list at the
        // same index.
        for (int i = 0, size = mainDataList.size(); i < size; i++) {
            ArrayList<WebsiteInfo.Tabbar> subs = mainDataList.get(i).children;
            if (subs == null) {
                subs = new ArrayList<>();
            }
            subCategoryLists.add(subs);
        }
        // The placeholder is appended after the sub-lists are built, so the main data has one more
        // entry than subCategoryLists.
        mainDataList.add(addItem);
        mainAdapter.setNewData(mainDataList);
        mainCategoryRecyclerView.setAdapter(mainAdapter);
        refreshSubCategories();

        refreshCategoryLists();

        editButton = findViewById(R.id.tvEdit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "完成" label means an edit mode is active, so this tap saves and exits.
                // Otherwise the menu enters delete/sort mode (option 0) or rename mode (option 1),
                // and either one removes the placeholder from both grids.
                if (TextUtils.equals("完成", editButton.getText())) {
                    uploadCategories(false, null, null);
                } else {
                    showOptionMenu((dialog, which) -> {
                        dialog.dismiss();
                        if (which == 0) {
                            isDeleteMode = true;
                            KeyboardUtils.hideSoftInput(WebsiteCategoryActivity.this, findViewById(R.id.llCategoryLayout));
                        } else if (which == 1) {
                            isRenaming = true;
                        }
                        mainAdapter.getData().remove(addItem);
                        mainAdapter.notifyDataSetChanged();
                        subAdapter.getData().remove(addItem);
                        subAdapter.notifyDataSetChanged();
                        editButton.setText("完成");
                    }, "删除/排序", "重命名");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Creates the two strip adapters on first use, then rebuilds both strips from the current main
     * data and the selected sub-list, skipping empty-named entries.
     */
    public final void refreshCategoryLists() {
        if (tabRecyclerView.getAdapter() == null) {
            tabAdapter = new CategoryTabAdapter();
            tabRecyclerView.setAdapter(tabAdapter);
            tabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Tapping a strip tab selects that main category as a grid tile would, but
                    // here only the strip, main grid and sub grid are refreshed.
                    if (selectedIndex != position) {
                        selectedIndex = position;
                        tabAdapter.notifyDataSetChanged();
                        mainAdapter.notifyDataSetChanged();
                        refreshSubCategories();
                    }
                    moveToMiddle(position, tabRecyclerView);
                    ArrayList<WebsiteInfo.Tabbar> sources = subCategoryLists.get(selectedIndex);
                    visibleSubCategories.clear();
                    for (int i = 0; i < sources.size(); i++) {
                        if (!TextUtils.isEmpty(sources.get(i).name)) {
                            visibleSubCategories.add(sources.get(i));
                        }
                    }
                    tabChildAdapter.setNewData(visibleSubCategories);
                }
            });
        }
        if (tabChildRecyclerView.getAdapter() == null) {
            tabChildAdapter = new ChildTabAdapter();
            tabChildRecyclerView.setAdapter(tabChildAdapter);
            tabChildAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Strip selection only; it changes no editing data.
                    if (tabChildAdapter.getSelectedPosition() != position) {
                        tabChildAdapter.setSelectedPosition(position);
                    }
                    moveToMiddle(position, tabChildRecyclerView);
                }
            });
        }
        List<WebsiteInfo.Tabbar> tabs = mainAdapter.getData();
        visibleMainCategories.clear();
        for (int i = 0; i < tabs.size(); i++) {
            if (!TextUtils.isEmpty(tabs.get(i).name)) {
                visibleMainCategories.add(tabs.get(i));
            }
        }
        // The sub strip shows only when there is a named main category and the include toggle is
        // selected, which reflects the last saved choice.
        if (visibleMainCategories.size() > 0 && includeSubcategoriesText.isSelected()) {
            tabChildRecyclerView.setVisibility(View.VISIBLE);
        } else {
            tabChildRecyclerView.setVisibility(View.GONE);
        }
        tabAdapter.setNewData(visibleMainCategories);
        ArrayList<WebsiteInfo.Tabbar> sources = subCategoryLists.get(selectedIndex);
        visibleSubCategories.clear();
        for (int i = 0; i < sources.size(); i++) {
            if (!TextUtils.isEmpty(sources.get(i).name)) {
                visibleSubCategories.add(sources.get(i));
            }
        }
        tabChildAdapter.setNewData(visibleSubCategories);
    }

    /**
     * Saves the tree to the server, first inserting insertName when needInsert is set. This
     * mutates adapter data before the request, so both callbacks restore the placeholder or roll
     * back. Callers not inserting pass null for the name and adapter.
     */
    public final void uploadCategories(boolean needInsert, String insertName, CategoryGroupAdapter insertAdapter) {
        if (needInsert) {
            WebsiteInfo.Tabbar insertItem = new WebsiteInfo.Tabbar();
            insertItem.name = insertName;
            if (insertAdapter == mainAdapter) {
                subCategoryLists.add(new ArrayList<>());
            }
            // Inserts just before the trailing placeholder; for example, [A, B, +] has size 3, so
            // the new item goes in at 2, giving [A, B, New, +].
            insertAdapter.getData().add(insertAdapter.getData().size() - 1, insertItem);
        }
        ArrayList<WebsiteInfo.Tabbar> mainList = collectCategoriesForSave();
        JSONArray jsonArray = new JSONArray();
        try {
            // If the Gson round trip throws, the empty array created above is sent instead.
            jsonArray = new JSONArray(JsonUtils.getGson().toJson(mainList));
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show(getString(R.string.modifying));

        final String url = "https://agency.site.example/app/custom/updateCustomProductType";

        Map<String, Object> params = new HashMap<>();
        params.put("websiteId", preview.header.id);
        params.put("navBtnStyle", !includeSubcategories ? 2 : 1);
        params.put("data", jsonArray);

        HttpClient.getInstance().post(url, params, new RequestCallback<ArrayList<WebsiteInfo.Tabbar>>(this) {
            @Override
            public void onFailure(int httpCode, int apiCode, String apiMsg, String apiError) {
                super.onFailure(httpCode, apiCode, apiMsg, apiError);
                loadingDialog.dismiss();
                showToastAsync(apiMsg);
                if (needInsert) {
                    insertAdapter.getData().remove(insertAdapter.getData().size() - 1);
                    if (insertAdapter == mainAdapter) {
                        subCategoryLists.remove(subCategoryLists.size() - 1);
                    }
                }
                includeSubcategories = includeSubcategoriesText.isSelected();
                if (!isDeleteMode && !isRenaming) {
                    mainAdapter.getData().add(addItem);
                    mainAdapter.notifyDataSetChanged();
                    subAdapter.getData().add(addItem);
                    subAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onSuccess(ArrayList<WebsiteInfo.Tabbar> data) {
                loadingDialog.dismiss();
                showToastAsync("保存成功");
                WebsitePreview cloneData = WebsiteCategoryActivity.this.preview.clone();
                cloneData.header.navBtnStyle = includeSubcategories ? 1 : 2;
                cloneData.tabs = data;
                EventBus.getDefault().post(new WebsiteBus(cloneData, 5));
                updateSubcategoryToggle(includeSubcategories);
                // Inserts stay in normal mode; other saves came from the finish button or a
                // toggle, so they leave both edit modes and restore the edit label.
                if (needInsert) {
                    insertAdapter.notifyDataSetChanged();
                    refreshCategoryLists();
                } else {
                    // 退出编辑模式
                    if (isDeleteMode) {
                        isDeleteMode = false;
                    }
                    if (isRenaming) {
                        isRenaming = false;
                    }
                    editButton.setText("编辑");
                }
                // The placeholder is re-added in every success path because the save stripped it
                // from the main data and from every sub-list.
                mainAdapter.getData().add(addItem);
                mainAdapter.notifyDataSetChanged();
                subAdapter.getData().add(addItem);
                subAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Prepares the payload in place: the placeholder is stripped from the main data and from every
     * sub-list, and each sub-list becomes children of the main category at the same index. Callers
     * must re-add the placeholder afterwards.
     */
    public final ArrayList<WebsiteInfo.Tabbar> collectCategoriesForSave() {
        ArrayList<WebsiteInfo.Tabbar> mainList = (ArrayList<WebsiteInfo.Tabbar>) mainAdapter.getData();
        removeAddItem(mainList);
        for (int i = 0; i < mainList.size(); i++) {
            // After the placeholder is stripped, the main list and subCategoryLists have equal
            // length, so index i pairs each category with its subs.
            ArrayList<WebsiteInfo.Tabbar> sourceSubList = subCategoryLists.get(i);
            removeAddItem(sourceSubList);
            mainList.get(i).children = sourceSubList;
        }
        return mainList;
    }

    /**
     * Compares by identity, so only the shared placeholder is removed and other empty-named
     * entries stay; removing through the iterator keeps the loop valid while the list shrinks.
     */
    public final void removeAddItem(List<WebsiteInfo.Tabbar> list) {
        Iterator<WebsiteInfo.Tabbar> itemIterator = list.iterator();
        while (itemIterator.hasNext()) {
            WebsiteInfo.Tabbar tabbar = itemIterator.next();
            if (tabbar == addItem) {
                itemIterator.remove();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == includeSubcategoriesText) {
            if (includeSubcategoriesText.isSelected()) {
                return;
            }
            includeSubcategories = true;
            uploadCategories(false, null, null);
        } else if (v == noSubcategoriesText) {
            if (noSubcategoriesText.isSelected()) {
                return;
            }
            includeSubcategories = false;
            uploadCategories(false, null, null);
        }
    }

    /**
     * Applies one choice to both toggle labels, keeping their selected states opposite, and shows
     * or hides the sub editing area and the sub preview strip.
     */
    public final void updateSubcategoryToggle(boolean includeSub) {
        includeSubcategoriesText.setSelected(includeSub);
        noSubcategoriesText.setSelected(!includeSub);
        // 包含子分类按钮样式
        includeSubcategoriesText.setBackgroundResource(includeSub ? R.drawable.common_blue_28_bg : R.drawable.common_gray_28_bg);
        includeSubcategoriesText.setTextColor(includeSub ? getResources().getColor(R.color.white) : getResources().getColor(R.color.color666666));
        // 不需要子分类按钮样式
        noSubcategoriesText.setBackgroundResource(includeSub ? R.drawable.common_gray_28_bg : R.drawable.common_blue_28_bg);
        noSubcategoriesText.setTextColor(includeSub ? getResources().getColor(R.color.color666666) : getResources().getColor(R.color.white));
        // 子分类编辑区
        subCategoryLayout.setVisibility(includeSub ? View.VISIBLE : View.GONE);
        tabChildRecyclerView.setVisibility(includeSub ? View.VISIBLE : View.GONE);
    }

    /**
     * Scrolls so the item's center meets the screen's horizontal center. For example, left 600 and
     * right 800 give center 700, and on a 1080 px wide screen that scrolls by 700 - 540 = 160 px.
     * It returns if the item's view isn't laid out.
     */
    public final void moveToMiddle(int valueIndex, RecyclerView recyclerView) {
        View view = recyclerView.getLayoutManager().findViewByPosition(valueIndex);
        if (view == null) {
            System.out.println("moveToMiddle" + "  view == null   " + valueIndex);
            return;
        }
        int pixelOffsets = view.getRight() + view.getLeft();
        recyclerView.smoothScrollBy(pixelOffsets / 2 - (getResources().getDisplayMetrics().widthPixels / 2), 0);
    }

    /**
     * Shows a bottom-anchored two-option menu. titleStrings needs at least two entries, and the
     * listener gets index 0 or 1 and must dismiss the dialog itself.
     */
    public final void showOptionMenu(DialogInterface.OnClickListener onClickListener, String... titleStrings) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View contentView = getLayoutInflater().inflate(R.layout.website_option_menu_layout, null);
        builder.setView(contentView);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        contentView.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
        ViewGroup option0 = contentView.findViewById(R.id.option0);
        ((TextView) option0.getChildAt(0)).setText(titleStrings[0]);
        option0.setOnClickListener(v -> {
            if (onClickListener != null) onClickListener.onClick(dialog, 0);
        });

        ViewGroup option1 = contentView.findViewById(R.id.option1);
        ((TextView) option1.getChildAt(0)).setText(titleStrings[1]);
        option1.setOnClickListener(v -> {
            if (onClickListener != null) onClickListener.onClick(dialog, 1);
        });

        Window window = dialog.getWindow();
        // Window features must be requested before the dialog's content is installed, so this
        // comes before show.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.windowAnimations = R.style.BottomInAndOutStyle;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
}
