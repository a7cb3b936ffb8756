/*
 * Shows a product library screen built from a tree of tabs loaded from the server. On first
 * visibility it posts to a theme tree endpoint and turns each returned ProductTab into a TabSpec.
 * Branches become tab groups, and leaves become ProductContentFragment pages that carry the tab as
 * a parcelable. It then attaches a RootFragment into the binding container. A "firstTypeId"
 * argument picks a top-level tab, either right after loading or on a later visibility, and is then
 * blanked. The eye toggle publishes its state through an activity-scoped LoginViewModel, and the
 * tab callbacks style two tab view types and wire the filter menu.
 */
package com.briterel.aa.ui.fragments.product;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.ProductTab;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingFragment;
import com.briterel.aa.ui.activities.SearchActivity2;
import com.briterel.dldyr.R;
import com.briterel.tab.RootFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ProductFragmentBinding;
import unnamed.BundleBuilder;
import unnamed.LoadingDialog;
import unnamed.LoginViewModel;
import androidx.lifecycle.ViewModelProvider;
import unnamed.RequiresNetwork;
import unnamed.TabEventListener;
import unnamed.HttpClient;
import unnamed.TabSpec;
import unnamed.TabHostProvider;
import com.gyf.immersionbar.ImmersionBar;

public class ProductFragment extends ViewBindingFragment<ProductFragmentBinding>
        implements RootFragment.TabCallbacks,
        TabEventListener, TabHostProvider {


    /**
     * tab事件监听
     */
    @Override
    public TabEventListener getTabEventListener() {
        // The fragment itself handles tab events, so callbacks such as onTabViewCreated below come
        // back to this instance.
        return this;
    }

    @Override
    public RootFragment.TabCallbacks getTabListener() {
        return this;
    }

    /**
     * Starts open. Each tap on the eye icon flips it and pushes the new value to the shared view
     * model.
     */
    public boolean eyeOpen = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHeaderCaption(view, "产品库");
        getHeaderHelper().getLayout().setShowStatusBar(true);
        getBinding().search.setOnClickListener(v -> openSearch(view, v));
        // Scoping the provider to the activity means other components in the same activity that
        // fetch LoginViewModel this way get the same instance and see the eye state changes.
        LoginViewModel viewModel = new ViewModelProvider(getActivity(), new ViewModelProvider.NewInstanceFactory()).get(LoginViewModel.class);
        ImageView eyeView = (ImageView) view.findViewById(R.id.ivEye);
        // The toggle appears only when UserManager reports a stored user for this context;
        // otherwise it is removed from layout.
        eyeView.setVisibility(UserManager.getInstance().hasUser(getContext())?View.VISIBLE:View.GONE);
        eyeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eyeOpen = !eyeOpen;
                eyeView.setImageResource(eyeOpen ? R.mipmap.eye_open : R.mipmap.eye_close);
                viewModel.liveData.setValue(eyeOpen);
            }
        });
    }

    private void openSearch(View view, View v) {
        Intent intent = new Intent(view.getContext(), SearchActivity2.class);
        intent.putExtra("search_type",4);
        startActivity(intent);
    }

    /**
     * Both stay null until loadTabs succeeds. onUserVisible and showFilterMenu check for null
     * before using them.
     */
    public List<ProductTab> tabs;
    public RootFragment tabFragment;

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Tabs are requested once per fragment. Later visibility only reapplies a pending
        // firstTypeId.
        loadTabs();
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        Bundle args = getArguments();
        if (args != null) {
            String firstTypeId = args.getString("firstTypeId");
            if (!TextUtils.isEmpty(firstTypeId)) {
                // If the tab host or its current page does not exist yet, the argument is left
                // untouched so the onSuccess in loadTabs can still apply it.
                if (tabFragment != null && tabFragment.getCurrentFragment() != null) {
                    if (tabs != null) {
                        int index = -1;
                        // The loop does not stop at a match, so the last matching id wins. For
                        // example, if ids at positions 1 and 3 both match, index ends as 3.
                        for (int i = 0; i < tabs.size(); i++) {
                            if (TextUtils.equals(firstTypeId, tabs.get(i).id)) {
                                index = i;
                            }
                        }
                        if (index != -1) {
                            tabFragment.restoreTabs(index);
                        }
                        // The argument is blanked even when no tab matched, so an unknown id is
                        // dropped rather than retried on every visibility.
                        args.putString("firstTypeId", "");
                    }
                }
            }
        }
        // The status bar style is reapplied on each visibility, with dark icons and content not
        // fitted to system windows.
        ImmersionBar statusBarHelper = ImmersionBar.with(this);
        statusBarHelper.statusBarDarkFont(true);
        statusBarHelper.fitsSystemWindows(false);
        statusBarHelper.init();
    }


    @RequiresNetwork
    public final void loadTabs() {
        Map<String, Object> params = new HashMap<>();
        // The loading view covers the tab container until the request ends. On failure it switches
        // to an error message instead of dismissing.
        LoadingDialog loadingDialog = new LoadingDialog(getActivity(), getBinding().container, this);
        loadingDialog.showLoading(getString(R.string.loading));
        HttpClient.getInstance().post("https://agency.wts999.com/app/productBase/getThemeTree", params, new RequestCallback<List<ProductTab>>(this) {
            @Override
            public void onFailure(int status, int code, String message, String data) {
                super.onFailure(status, code, message, data);
                loadingDialog.showError(message);
            }

            @Override
            public void onSuccess(List<ProductTab> data) {
                loadingDialog.dismiss();
                tabs = data;

                String tab1Id = "";
                {
                    // The argument may have been set before any tabs existed, so it is read here
                    // as well. It is blanked only when it holds a non-empty id.
                    Bundle args = ProductFragment.this.getArguments();
                    if (args != null) {
                        tab1Id = args.getString("firstTypeId");
                        if (!TextUtils.isEmpty(tab1Id)) {
                            args.putString("firstTypeId", "");
                        }
                    }
                }

                int index = -1;
                ArrayList<TabSpec> tabSpecs = new ArrayList<>(data.size());
                for (int i = 0; i < data.size(); i++) {
                    ProductTab productTab = data.get(i);
                    if (TextUtils.equals(tab1Id,productTab.id)) {
                        index = i;
                    }
                    TabSpec tabSpec = buildTab(productTab);
                    tabSpecs.add(tabSpec);
                }
                // The tab host lives in the child fragment manager. It must be attached before
                // restoreTabs can select the requested top-level index.
                tabFragment = RootFragment.attachTo(ProductFragment.this.getChildFragmentManager(),getBinding().container,tabSpecs);
                if (index != -1) {
                    tabFragment.restoreTabs(index);
                }
            }
        });
    }

    /**
     * Builds the spec recursively. A tab with a non-empty children list becomes a group whose
     * specs come from its children. Any other tab becomes a ProductContentFragment page whose
     * "tab" argument showFilterMenu reads back. For example, theme A with children B and C yields
     * a group A holding two page specs, B and C.
     */
    public final TabSpec buildTab(ProductTab tab){
        if (tab.children!=null && tab.children.size()!=0){
            ArrayList<TabSpec> tabSpecs = new ArrayList<>();
            for (ProductTab productTab:tab.children){
                tabSpecs.add(buildTab(productTab));
            }
            return new TabSpec(tab,tabSpecs);
        }else {
            BundleBuilder builder = new BundleBuilder();
            builder.putParcelable("tab",tab);
            return new TabSpec(tab,ProductContentFragment.class,builder.build());
        }
    }

    @Override
    public void onTabViewCreated(int tabType, View containerView, Bundle savedState) {
        // Only type 0 containers use tab_product_layout, which holds the filter button.
        if (tabType == 0) {
            View filterBtn = containerView.findViewById(R.id.filter);
            filterBtn.setOnClickListener(view -> onFilterClick(view));
        }
    }

    private void onFilterClick(View view) {
        showFilterMenu();
    }

    /**
     * The current page is cast to ProductContentFragment, which holds because buildTab creates
     * only that class for leaf pages. Without a tab host or current page, the menu is shown with
     * no arguments and no result listener.
     */
    public final void showFilterMenu() {
        MenuFragment menuFragment = new MenuFragment();
        ProductContentFragment fragment = null;
        if (tabFragment != null) {
            fragment = (ProductContentFragment) tabFragment.getCurrentFragment();
            if (fragment != null) {
                ProductTab tab = fragment.getArguments().getParcelable("tab");
                BundleBuilder builder = new BundleBuilder();
                builder.putInt("TOTAL", fragment.getTotalCount());
                builder.putParcelable("tab", tab);
                builder.putList("SELECTED_TAG", fragment.getTagIds());
                builder.putList("SELECTED_COMPANY", fragment.getCompanyCodes());
                menuFragment.setArguments(builder.build());
                ProductContentFragment finalFragment = fragment;
                // Filter results go straight to the page that was current when the menu opened,
                // through its updateData.
                menuFragment.setFilterResultListener(finalFragment::updateData);
            }
        }
        menuFragment.showIn(getChildFragmentManager(), "filterMenu");
    }

    @Override
    public View onTabCreateView(int type, int position, LayoutInflater inflater, ViewGroup container, Bundle args) {
        // Type 1 and type 0 inflate their own container layouts. Any other type gets null.
        if (type == 1) {
            return inflater.inflate(R.layout.tab_product_layout1, container, false);
        } else if (type == 0) {
            return inflater.inflate(R.layout.tab_product_layout, container, false);
        }
        return null;
    }

    @Override
    public View createTabView(int type, LayoutInflater inflater, ViewGroup parent, List<TabSpec> tabSpecs, int position) {
        if (type == 1) {
            View tabView = inflater.inflate(R.layout.item_product_tab_btn, parent, false);

            TextView text = (TextView) tabView.findViewById(R.id.text);
            text.setText(((ProductTab) tabSpecs.get(position).getData()).name);

            StateListDrawable drawable = new StateListDrawable();

            // Radii come as x/y pairs for the top-left, top-right, bottom-right and bottom-left
            // corners. So only the top-left and bottom-right corners are rounded by dp_10.
            float[] out_radius = new float[]{
                    getResources().getDimensionPixelOffset(R.dimen.dp_10), getResources().getDimensionPixelOffset(R.dimen.dp_10),
                    0, 0,
                    getResources().getDimensionPixelOffset(R.dimen.dp_10), getResources().getDimensionPixelOffset(R.dimen.dp_10),
                    0, 0
            };

            GradientDrawable rect = new GradientDrawable();
            rect.setColor(Color.parseColor("#236DFF"));
            rect.setCornerRadii(out_radius);
            // StateListDrawable uses the first state set that matches. The selected state must
            // therefore be added before the empty set, which matches every state.
            drawable.addState(new int[]{android.R.attr.state_selected}, rect);

            rect = new GradientDrawable();
            rect.setColor(Color.parseColor("#E7EFFF"));
            rect.setCornerRadii(out_radius);
            drawable.addState(new int[]{}, rect);
            //带状态的背景
            tabView.setBackground(drawable);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
            // Only the first button gets a left margin, and every button gets a dp_15 right
            // margin, so neighbouring buttons sit dp_15 apart.
            if (position == 0) {
                params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
            }
            params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
            params.topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_10);
            tabView.setLayoutParams(params);
            return tabView;
        } else if (type == 0) {
            View tabView = RootFragment.createSelectableTabView(inflater, parent, tabSpecs, position);
            TextView text = (TextView) tabView.findViewById(R.id.text);
            text.setText(((ProductTab) tabSpecs.get(position).getData()).name);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            tabView.setPadding(0, 0, 0, 0);
            // Text tabs are spaced by left margins, with a trailing margin after the last one. For
            // three tabs the left margins are dp_15, dp_30 and dp_30, and the third also gets a
            // dp_15 right margin.
            if (position == 0) {
                params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
            } else {
                params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_30);
            }
            if (tabSpecs.size() - 1 == position) {
                params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dp_15);
            }
            tabView.setLayoutParams(params);

            return tabView;
        }
        return null;
    }

    @Override
    public boolean onTabSelected(int tabViewType, View tabView, int position) {
        if (tabViewType == 0) {
            TextView tabText = tabView.findViewById(R.id.text);
            tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tabText.setTextColor(Color.parseColor("#333333"));
            // getDimensionPixelSize already returns pixels, so the size is set in PX units to
            // avoid scaling it a second time.
            tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_18));
        }
        return false;
    }

    @Override
    public boolean onTabLongClick(int tabViewType, View tabView, int position) {
        // Restores the plain type 0 look: normal weight, lighter grey text at sp_16, the
        // counterpart of onTabSelected.
        if (tabViewType == 0) {
            TextView tabText = tabView.findViewById(R.id.text);
            tabText.setTextColor(Color.parseColor("#555555"));
            tabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_16));
        }
        return false;
    }
}
