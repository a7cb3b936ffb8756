/*
 * Builds the share-helper screen: on create it starts two requests, one for the tab list and one
 * for the share totals. The tab list becomes a RootFragment tree of ShareHelperFragment pages, and
 * the RootFragment gets its tab views, content views and selection styling from the callback
 * methods here. The sort popup writes sortType and refreshes the current page, which reads the
 * value back through getQueryParams. Share totals and the stats view can arrive in either order,
 * and refreshShareStats joins them. The header menu needs fragment to be set, so it does nothing
 * until the tab list has loaded.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briterel.aa.entry.ShareHelperShare;
import com.briterel.aa.entry.ShareHelperTab;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingActivity;
import com.briterel.aa.ui.fragments.share.ShareHelperFragment;
import com.briterel.dldyr.R;
import com.briterel.tab.RootFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityShareHelperBinding;
import unnamed.RequiresNetwork;
import unnamed.HttpClient;
import unnamed.LoadingDialog;
import unnamed.PopupShareHelperMenuBinding;
import unnamed.PopupShareHelperSortBinding;
import unnamed.QueryParamsOwner;
import unnamed.QueryParamsOwnerDefaults;
import unnamed.ShareHelperContentLayout0Binding;
import unnamed.ShareHelperContentLayout1Binding;
import com.gyf.immersionbar.ImmersionBar;
import unnamed.TabDefaults;
import unnamed.TabEventListener;
import unnamed.TabEventListenerDefaults;
import unnamed.TabHostProvider;
import unnamed.TabSpec;

public class ShareHelperActivity extends ViewBindingActivity<ActivityShareHelperBinding> implements RootFragment.TabCallbacks,
        TabEventListener, TabHostProvider, QueryParamsOwner, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set only when the tab request succeeds with at least one tab; it stays null on failure or an
     * empty list, which is why onMenuItemClick checks it first.
     */
    public RootFragment fragment;
    /**
     * Also used as a child index into the sort popup's option rows, so 0 must stay the first row
     * and 1 the second.
     */
    public int sortType = 1; // 0-最热, 1-最新
    /**
     * Latest totals from loadShareTotal; null until the first successful response, and unchanged
     * by a failed one.
     */
    public ShareHelperShare share;
    /**
     * Bound to the most recently created type-0 content view; each new one replaces the previous,
     * so only that view receives stat updates.
     */
    public ShareHelperContentLayout0Binding statsBinding;

    private void onSettingsClick(PopupWindow popupWindow, View v) {
        startActivity(new Intent(v.getContext(), ShareHelperSettingsActivity.class));
        popupWindow.dismiss();
    }

    private void onGuideClick(PopupWindow popupWindow, View v) {
        Intent intent = new Intent(v.getContext(), WebActivity.class);
        intent.putExtra("url", "https://portal.example/apps/userGuide");
        startActivity(intent);
        popupWindow.dismiss();
    }

    /**
     * Stores the new sort, updates the button label, then refreshes only the current page if it
     * implements QueryParamsOwner; no other page is refreshed here.
     */
    private void onHotSortClick(ShareHelperContentLayout1Binding bi, PopupWindow popupWindow, View v) {
        sortType = 0;
        bi.sortText.setText("最热");
        popupWindow.dismiss();
        if (fragment.getCurrentFragment() instanceof QueryParamsOwner) {
            ((QueryParamsOwner) fragment.getCurrentFragment()).onQueryParamsChanged();
        }
    }

    /**
     * Same steps as onHotSortClick, for sortType 1.
     */
    private void onNewSortClick(ShareHelperContentLayout1Binding bi, PopupWindow popupWindow, View v) {
        sortType = 1;
        bi.sortText.setText("最新");
        popupWindow.dismiss();
        if (fragment.getCurrentFragment() instanceof QueryParamsOwner) {
            ((QueryParamsOwner) fragment.getCurrentFragment()).onQueryParamsChanged();
        }
    }

    /**
     * Position follows the order of the header icons passed in onCreate: 0 search, 1 favorites, 2
     * the overflow menu. Positions 0 and 1 copy the root fragment's tab arguments into the
     * launched activity, so nothing happens before the tabs have loaded.
     */
    private void onMenuItemClick(View anchorView, int position) {
        if (fragment == null) {
            return;
        }

        switch (position) {
            case 0:
                Intent intent = new Intent(anchorView.getContext(), SearchActivity2.class);
                intent.putExtra("search_type", 5);
                // Search type 5 and the current tab arguments go to SearchActivity2 as extras.
                intent.putExtras(fragment.getArguments());
                startActivity(intent);
                break;
            case 1:
                intent = new Intent(anchorView.getContext(), ShareHelperFavoriteActivity.class);
                intent.putExtras(fragment.getArguments());
                startActivity(intent);
                break;
            case 2:
                PopupWindow popupWindow = new PopupWindow(this);
                PopupShareHelperMenuBinding funcBi = PopupShareHelperMenuBinding.inflate(getLayoutInflater());
                funcBi.settingsItem.setOnClickListener(v -> onSettingsClick(popupWindow, v));
                funcBi.guideItem.setOnClickListener(v -> onGuideClick(popupWindow, v));

                // Outside-touchable plus focusable with a non-null background lets a tap outside
                // or the back key dismiss the popup; the item handlers also dismiss it after
                // starting their activity.
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setContentView(funcBi.getRoot());
                popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

                // The negative y offset of dp_12 lifts the popup so it overlaps the bottom of the
                // anchor icon.
                popupWindow.showAsDropDown(anchorView, 0,
                        -getResources().getDimensionPixelOffset(R.dimen.dp_12), Gravity.START);
                break;
        }
    }

    /**
     * The popup is rebuilt on every tap, so the highlighted row always matches the current
     * sortType; with sortType 1 the second child of sortOptions gets the selected colors.
     */
    private void showSortPopup(ShareHelperContentLayout1Binding bi, View v) {
        PopupShareHelperSortBinding content = PopupShareHelperSortBinding.inflate(getLayoutInflater());
        TextView selectedTextView = (TextView) content.sortOptions.getChildAt(sortType);
        selectedTextView.setTextColor(Color.parseColor("#236DFF"));
        selectedTextView.setBackgroundColor(Color.parseColor("#F3F6FB"));

        PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(content.getRoot());
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.showAsDropDown(bi.sortButton, 0, 0, Gravity.START);

        // The listeners capture this popup instance, so each choice dismisses the window it came
        // from.
        content.hotOption.setOnClickListener(v1 -> onHotSortClick(bi, popupWindow, v1));
        content.newestOption.setOnClickListener(v12 -> onNewSortClick(bi, popupWindow, v12));
    }

    @Override
    public View createTabView(int type, LayoutInflater inflater, ViewGroup root, List<TabSpec> tabSpecs, int index) {
        // Type 0 builds selectable tab cells labeled with the ShareHelperTab name; type 1 builds
        // button-style cells from tab_btn_share_helper. Any other type returns null.
        if (type == 0) {
            View itemView = RootFragment.createSelectableTabView(inflater, root, tabSpecs, index);
            TextView textView = (TextView) itemView.findViewById(butterknife.R.id.text);
            // This cast holds because every TabSpec built in loadTabs carries a ShareHelperTab as
            // its data.
            ShareHelperTab tab = (ShareHelperTab) tabSpecs.get(index).getData();
            textView.setText(tab.name);
            textView.setTextColor(Color.parseColor("#3C464F"));
            return itemView;
        } else if (type == 1) {
            TextView itemView = (TextView) inflater.inflate(R.layout.tab_btn_share_helper, root, false);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            // Only the first button gets the dp_15 left margin, so the row starts indented and
            // later buttons keep their layout margins.
            if (index == 0) {
                lp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
            }
            ShareHelperTab tab = (ShareHelperTab) tabSpecs.get(index).getData();
            itemView.setText(tab.name);
            itemView.setTextColor(Color.parseColor("#3C464D"));
            return itemView;
        }
        return null;
    }

    @Override
    public Object getQueryParams() {
        // The first element is the current sortType, so a sort change reaches a page only when
        // that page next asks for these params.
        return new Object[] {sortType, ""};
    }

    @Override
    public boolean onTabSelected(int type, View view, int position) {
        // Type 0 selection recolors the label, enlarges it to sp_16 and makes it bold, then
        // centers the tab when its grandparent is a HorizontalScrollView.
        if (type == 0) {
            TextView textView = (TextView) view.findViewById(butterknife.R.id.text);
            textView.setTextColor(Color.parseColor("#236DFF"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_16));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            view.setSelected(true);

            ViewParent scrollView = view.getParent().getParent();
            if (scrollView instanceof HorizontalScrollView) {
                HorizontalScrollView hsv = (HorizontalScrollView) scrollView;
                int viewWidth = view.getWidth();
                int containerWidth = hsv.getWidth();
                // Scroll x = left − (container/2 − width/2); e.g. left 500, width 100, container
                // 400 gives 500 − (200 − 50) = 350, which puts the tab's middle (550) at the
                // viewport's middle. smoothScrollTo clamps targets past either end, so tabs near
                // the start stay at 0.
                hsv.smoothScrollTo(view.getLeft() - (containerWidth / 2 - viewWidth / 2), 0);
            }

            // Type 0 returns true after styling; type 1 only recolors and returns false, as does
            // any other type.
            return true;
        } else if (type == 1) {
            TextView textView = (TextView) view.findViewById(butterknife.R.id.text);
            textView.setTextColor(Color.parseColor("#236DFF"));
        }

        return false;
    }

    @Override
    public View onTabCreateView(int type, int position, LayoutInflater inflater, ViewGroup root, Bundle bundle) {
        // Every type other than 0 gets layout1, the layout whose sort button is wired in
        // onTabViewCreated.
        if (type == 0) {
            return inflater.inflate(R.layout.share_helper_content_layout0, root, false);
        } else {
            return inflater.inflate(R.layout.share_helper_content_layout1, root, false);
        }
    }

    @RequiresNetwork
    public final void loadTabs() {
        // The loading dialog covers the tab container; it shows the error message on failure and
        // switches to content on any success, even an empty list.
        LoadingDialog dialog = new LoadingDialog(this, getBinding().container, this);
        dialog.showLoading(getResources().getString(R.string.loading));
        Map<String, Object> params = new HashMap<>();
        params.put("platCode", "102");
        HttpClient.getInstance().post("https://portal.example/api/assistants/typeList",
                params, new RequestCallback<List<ShareHelperTab>>() {
            @Override
            public void onFailure(int errorCode, int code, String msg, String debugMsg) {
                super.onFailure(errorCode, code, msg, debugMsg);
                dialog.showError(msg);
            }

            @Override
            public void onSuccess(List<ShareHelperTab> data) {
                super.onSuccess(data);
                dialog.showContent();
                // An empty list leaves fragment null, so no tabs are attached and the header menu
                // stays inert.
                if (data.size() > 0) {
                    ArrayList<TabSpec> fragmentTabSpecs = new ArrayList<>();

                    for (ShareHelperTab tab : data) {
                        TabSpec tabSpec;
                        // A tab with children becomes a scrollable group whose first page is a
                        // clone of the parent renamed 全部, followed by one page per child. For
                        // example, parent A with children B and C yields pages [全部, B, C] in a
                        // group labeled A. Cloning keeps the rename off the parent object, which
                        // stays the group's own data.
                        if (tab.children != null && tab.children.size() > 0) {
                            ArrayList<TabSpec> scrollableTabSpecs = new ArrayList<>();

                            ShareHelperTab allChildrenTab = tab.clone();
                            allChildrenTab.name = "全部";
                            Bundle args = new Bundle();
                            // Each page's ShareHelperTab goes under "tab" in the arguments bundle
                            // given with ShareHelperFragment.
                            args.putParcelable("tab", allChildrenTab);
                            scrollableTabSpecs.add(new TabSpec(allChildrenTab, ShareHelperFragment.class, args));

                            for (ShareHelperTab child : tab.children) {
                                args = new Bundle();
                                args.putParcelable("tab", child);
                                scrollableTabSpecs.add(new TabSpec(child, ShareHelperFragment.class, args));
                            }

                            tabSpec = new TabSpec(tab, scrollableTabSpecs);
                        } else {
                            Bundle args = new Bundle();
                            args.putParcelable("tab", tab);
                            tabSpec = new TabSpec(tab, ShareHelperFragment.class, args);
                        }
                        fragmentTabSpecs.add(tabSpec);
                    }

                    // The returned RootFragment is kept so the menu and sort handlers can reach
                    // the current page and the tab arguments.
                    fragment = RootFragment.attachTo(getSupportFragmentManager(), getBinding().container, fragmentTabSpecs);
                }
            }
        });
    }

    /**
     * Only onSuccess is overridden, so share changes only on a successful response; the new totals
     * are then pushed into the stats view.
     */
    public final void loadShareTotal() {
        HttpClient.getInstance().get("https://portal.example/api/assistants/shareTotal", null,
                new RequestCallback<ShareHelperShare>() {
            @Override
            public void onSuccess(ShareHelperShare data) {
                super.onSuccess(data);
                share = data;
                refreshShareStats();
            }
        });
    }

    /**
     * Called both from the totals callback and from onTabViewCreated, because either may
     * happen first; it writes only once both the totals and the type-0 view exist.
     */
    public final void refreshShareStats() {
        if (statsBinding != null && share != null) {
            statsBinding.sharingDaysText.setText(share.sharingDays);
            statsBinding.shareWeekText.setText(share.shareWeek);
            statsBinding.shareCountText.setText(share.shareCount);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three icon ids must stay in the order onMenuItemClick expects by position.
        getHeaderHelper().bindWithRightIcons(getBinding().getRoot(), backClickListener, "朋友圈助手",
                null, false, new int[] {
                        R.mipmap.share_helper_search_icon,
                        R.mipmap.share_helper_menu_collect_icon,
                        R.mipmap.share_helper_menu_icon
                }, this::onMenuItemClick);
        // The title bar is transparent and set to show the status bar; the status bar controller
        // asks for dark font and no system-window fitting.
        getHeaderHelper().getLayout().setBackgroundColor(Color.TRANSPARENT);
        getHeaderHelper().getLayout().setShowStatusBar(true);

        ImmersionBar bar = ImmersionBar.with(this);
        bar.statusBarDarkFont(true);
        bar.fitsSystemWindows(false);
        bar.init();

        // The two requests are independent; neither waits for the other.
        loadTabs();
        loadShareTotal();
    }

    @Override
    public void onTabViewCreated(int type, View view, Bundle bundle) {
        // Type 1 content gets the sort popup. Type 0 content becomes the stats target and is
        // filled at once if the totals have already arrived.
        if (type == 1) {
            ShareHelperContentLayout1Binding bi = ShareHelperContentLayout1Binding.bind(view);
            bi.sortButton.setOnClickListener(v -> showSortPopup(bi, v));
        } else if (type == 0) {
            statsBinding = ShareHelperContentLayout0Binding.bind(view);
            refreshShareStats();
        }
    }

    @Override
    public void onRefresh() {
        loadShareTotal();
    }

    @Override
    public boolean onTabLongClick(int type, View view, int position) {
        // Reverses onTabSelected for type 0: sp_14 size, normal weight, unselected color and
        // unselected state; the return values follow the same pattern.
        if (type == 0) {
            TextView textView = (TextView) view.findViewById(butterknife.R.id.text);
            textView.setTextColor(Color.parseColor("#3C464F"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_14));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            view.setSelected(false);
            return true;
        } else if (type == 1) {
            TextView textView = (TextView) view.findViewById(butterknife.R.id.text);
            textView.setTextColor(Color.parseColor("#3C464F"));
        }

        return false;
    }

    @Override
    public void onTabStart(int position) {
        // This and the other tab lifecycle callbacks below all forward to TabEventListenerDefaults
        // with this activity.
        TabEventListenerDefaults.onTabStart(this, position);
    }

    @Override
    public void onTabPause(int position) {
        TabEventListenerDefaults.onTabPause(this, position);
    }

    @Override
    public void onTabCreate(int position, Bundle args) {
        TabEventListenerDefaults.onTabCreate(this, position, args);
    }

    @Override
    public boolean onTabSwipe(int type, View view, int position) {
        return TabDefaults.onTabSwipe(this, type, view, position);
    }

    @Override
    public RootFragment.TabCallbacks getTabListener() {
        // The activity itself serves as both the tab callbacks and the event listener for the
        // RootFragment it hosts.
        return this;
    }

    @Override
    public TabEventListener getTabEventListener() {
        return this;
    }

    @Override
    public void onQueryParamsChanged() {
        // Delegates to QueryParamsOwnerDefaults with this activity.
        QueryParamsOwnerDefaults.onQueryParamsChanged(this);
    }

    @Override
    public void onTabStop(int position) {
        TabEventListenerDefaults.onTabStop(this, position);
    }

    @Override
    public void onTabDestroyView(int position) {
        TabEventListenerDefaults.onTabDestroyView(this, position);
    }

    @Override
    public void onTabDestroy(int position) {
        TabEventListenerDefaults.onTabDestroy(this, position);
    }

    @Override
    public void onTabResume(int position) {
        TabEventListenerDefaults.onTabResume(this, position);
    }
}
