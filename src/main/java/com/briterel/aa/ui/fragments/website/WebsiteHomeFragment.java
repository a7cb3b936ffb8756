/*
 * Shows a configurable website home screen: a banner, up to four tool shortcuts and a one- or
 * two-level tab bar whose tabs host WebsiteContentFragment pages. When the screen is first visible
 * it fetches the site header and then the tab types. Only after both succeed does it store them in
 * the shared preview, build the banner, tools and title bar, and swap in a new RootFragment of
 * tabs. The preview is the shared state: tab callbacks read its header style and theme colors, it
 * is saved across recreation with the selected tab positions, and EventBus edit events replace it
 * and redraw the affected part.
 */
package com.briterel.aa.ui.fragments.website;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.briterel.aa.entry.Share;
import com.briterel.aa.entry.WebsiteBus;
import com.briterel.aa.entry.WebsiteInfo;
import com.briterel.aa.entry.WebsitePreview;
import com.briterel.aa.http.RequestCallback2;
import com.briterel.aa.ui.BaseFragment;
import com.briterel.aa.ui.activities.ShareActivity;
import com.briterel.dldyr.R;
import com.briterel.tab.RootFragment;
import com.youth.banner.Banner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import androidx.core.app.ActivityOptionsCompat;
import unnamed.BannerPageTransformer;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.RequiresNetwork;
import unnamed.LoadingDialog;
import org.greenrobot.eventbus.Subscribe;
import androidx.core.content.ContextCompat;
import unnamed.TabDefaults;
import unnamed.TabEventListener;
import unnamed.TabEventListenerDefaults;
import unnamed.TabHostProvider;
import unnamed.TabSpec;
import androidx.fragment.app.FragmentTransaction;

public class WebsiteHomeFragment extends BaseFragment implements RootFragment.TabCallbacks, TabEventListener, TabHostProvider {

    /**
     * Selected absolute tab index per tab level: slot 0 is the top row and slot 1 the second row.
     * Kept across recreation and handed to each new RootFragment so the same tabs are reselected.
     */
    public final int[] selectPosition = new int[2];
    public RootFragment rootFragment;
    public Banner banner;
    public LinearLayout toolsLayout;
    public View divider;
    public ViewGroup fragmentContainer;
    /**
     * Header, tabs, positions and sample content currently on display. Its header stays null until
     * the tab request succeeds, and every tab view callback reads the header's navBtnStyle and
     * theme.
     */
    public WebsitePreview preview = new WebsitePreview();
    /**
     * Set from the header's editPermit on each successful header load; true only when that value
     * is exactly "1".
     */
    public boolean editable = false;
    /**
     * When true, finishHost does nothing, so a host that embeds this fragment can keep it from
     * closing the screen.
     */
    public boolean suppressFinish;
    public ViewGroup contentLayout;
    public HeaderListener headerListener;

    @Override
    public void finishHost() {
        if (suppressFinish) {
            return;
        }
        super.finishHost();
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        loadHomeInfo();
    }

    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
        if (banner != null) {
            banner.stopAutoPlay();
        }
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        if (banner != null && banner.getVisibility() == View.VISIBLE) {
            banner.startAutoPlay();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restored before super.onCreate runs, so the saved preview and positions are in place
            // for anything the base class starts.
            preview = savedInstanceState.getParcelable("mPreview");
            int[] positions = savedInstanceState.getIntArray("mSelectPosition");
            // Only a two-element array is copied back, matching the two tab levels; any other
            // shape keeps the zeroed defaults.
            if (positions != null && positions.length == 2) {
                selectPosition[0] = positions[0];
                selectPosition[1] = positions[1];
            }
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Fills the preview with a fresh copy of the selected positions and at most the first three
     * items of the current content tab. For example, 5 loaded items become a new list of items 0
     * to 2. With three or fewer items, the adapter's own list is stored. If the current tab is not
     * a content page, the content is an empty list. Requires rootFragment to be set, which happens
     * only after tabs are built.
     */
    public WebsitePreview buildPreview() {
        preview.position = new int[2];
        preview.position[0] = selectPosition[0];
        preview.position[1] = selectPosition[1];
        Fragment fragment = rootFragment.getCurrentFragment();
        if (fragment instanceof WebsiteContentFragment) {
            preview.content = (ArrayList) ((WebsiteContentFragment) fragment).adapter.getData();
            if (preview.content.size() > 3) {
                preview.content = new ArrayList<>(preview.content.subList(0, 3));
            }
        } else {
            preview.content = new ArrayList<>();
        }
        return preview;
    }

    public boolean isEditable() {
        return editable;
    }

    public final void initViews(View root) {
        contentLayout = root.findViewById(R.id.content_layout);
        banner = root.findViewById(R.id.banner);
        banner.setPageTransformer(new BannerPageTransformer());
        toolsLayout = root.findViewById(R.id.tools_layout);
        divider = root.findViewById(R.id.divider);
        fragmentContainer = root.findViewById(R.id.fragment_container);

        // The title shows the loading text until setupHeader replaces it with the website name.
        setHeaderTitleWithBack(root, getString(R.string.loading));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_website_home, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntArray("mSelectPosition", selectPosition);
        outState.putParcelable("mPreview", preview);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        initViews(root);
        // Registered once the views exist and unregistered in onDestroyView, so edit events only
        // arrive while the banner, tools and tab container can be updated.
        EventBus.getDefault().register(this);
    }

    @RequiresNetwork
    public final void loadHomeInfo() {

        final LoadingDialog dialog = new LoadingDialog(requireActivity(), contentLayout, this);
        dialog.setMessage(getString(R.string.loading));

        Map<String, Object> params = new HashMap<>();

        HttpClient.getInstance().get("https://api.example/app/custom/query", params, new RequestCallback2<WebsiteInfo>(this) {
            @Override
            public void onFailure(int errType, int code, String message, String json) {
                super.onFailure(errType, code, message, json);
                dialog.showError(message);
                if (headerListener != null) {
                    headerListener.onHeaderChanged(null);
                }
            }

            @Override
            public void onSuccess(WebsiteInfo bean) {
                super.onSuccess(bean);
                // A missing theme gets a default one, because tab drawing later reads
                // theme.productTypeColor without a null check.
                if (bean.theme == null) {
                    bean.theme = WebsiteInfo.Theme.makeDef();
                }
                // TextUtils.equals tolerates a null editPermit and yields false.
                editable = TextUtils.equals(bean.editPermit, "1");
                loadTabTypes(dialog, bean);
            }
        });
    }

    /**
     * Second request, sent with a fixed version parameter. On success the header and tabs are
     * stored in the preview before the banner, tools and tabs are built, because the tab view
     * callbacks read preview.header while the tabs are being created. A navBtnStyle of 2 selects
     * the single-row tab layout.
     */
    public final void loadTabTypes(LoadingDialog dialog, WebsiteInfo header) {
        final Map<String, Object> params = new HashMap<>();
        params.put("version", "1.3.2");

        HttpClient.getInstance().get("https://api.example/app/custom/queryCustomProductType", params, new RequestCallback2<ArrayList<WebsiteInfo.Tabbar>>(this) {
            @Override
            public void onFailure(int errType, int code, String message, String json) {
                super.onFailure(errType, code, message, json);
                // The dialog may be null, so each use is guarded.
                if (dialog != null) {
                    dialog.showError(message);
                }
            }

            @Override
            public void onSuccess(ArrayList<WebsiteInfo.Tabbar> tabbars) {
                super.onSuccess(tabbars);
                if (dialog != null) {
                    dialog.dismiss();
                }
                preview.header = header;
                preview.tabs = tabbars;
                setupBannerAndTools(header);
                setupTabs(tabbars, header.navBtnStyle == 2);
                if (headerListener != null) {
                    headerListener.onHeaderChanged(header);
                }
            }
        });
    }

    /**
     * Turns the tab list into TabSpecs and replaces the hosted RootFragment. When isSingle, every
     * top-level tab becomes one content page using its own id and any children are ignored.
     * Otherwise a tab with children becomes a group whose child specs each get a page, and a tab
     * without children gets a page of its own. Each page receives its id and the shared preview as
     * arguments.
     */
    public final void setupTabs(List<WebsiteInfo.Tabbar> tabbars, boolean isSingle) {
        ArrayList<WebsiteInfo.Tabbar> myTabbars = new ArrayList<>();
        if (tabbars != null && tabbars.size() > 0) {
            for (int i = 0; i < tabbars.size(); i++) {
                // The tab is cloned before a leading child is inserted. Any tab with children gets
                // a new first child carrying the parent's id, so that child's page queries the
                // parent's id. For example, children A and B become the new child, A, B.
                WebsiteInfo.Tabbar tabbar = tabbars.get(i).clone();
                if (tabbar.children != null && tabbar.children.size() > 0) {
                    tabbar.children.add(0, new WebsiteInfo.Tabbar("全部", tabbar.id));
                }
                myTabbars.add(tabbar);
            }
        }

        ArrayList<TabSpec> tabSpecs = new ArrayList<>();
        if (myTabbars.size() > 0) {
            if (isSingle) {
                for (int i = 0; i < myTabbars.size(); i++) {
                    WebsiteInfo.Tabbar tabbar = myTabbars.get(i);
                    Bundle args = new Bundle();
                    args.putString("id", tabbar.id);
                    args.putParcelable("preview", preview);
                    TabSpec tabSpec = new TabSpec(tabbar.name, WebsiteContentFragment.class, args);
                    tabSpecs.add(tabSpec);
                }
            } else {
                for (int i = 0; i < myTabbars.size(); i++) {
                    WebsiteInfo.Tabbar tabbar = myTabbars.get(i);
                    if (tabbar.children != null && tabbar.children.size() > 0) {
                        ArrayList<TabSpec> children = new ArrayList<>();
                        for (WebsiteInfo.Tabbar child : tabbar.children) {
                            Bundle args = new Bundle();
                            args.putString("id", child.id);
                            args.putParcelable("preview", preview);
                            TabSpec tabSpec = new TabSpec(child.name, WebsiteContentFragment.class, args);
                            children.add(tabSpec);
                        }
                        tabSpecs.add(new TabSpec(tabbar.name, children));
                    } else {
                        Bundle args = new Bundle();
                        args.putString("id", tabbar.id);
                        args.putParcelable("preview", preview);
                        TabSpec tabSpec = new TabSpec(tabbar.name, WebsiteContentFragment.class, args);
                        tabSpecs.add(tabSpec);
                    }
                }
            }
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // After recreation the field is empty, so the earlier RootFragment is found again by its
        // "content" tag.
        if (rootFragment == null) {
            rootFragment = (RootFragment) getChildFragmentManager().findFragmentByTag("content");
        }
        // The earlier tab host is always removed. When the new list is empty nothing replaces it,
        // so the container is left empty.
        if (rootFragment != null) { // 移除上个版本的Fragment
            transaction.remove(rootFragment);
        }
        if (tabSpecs.size() > 0) {
            rootFragment = RootFragment.newInstance2(tabSpecs);
            // Reapplies the remembered per-level positions to the new tab host.
            rootFragment.restoreTabs(selectPosition);
            if (!rootFragment.isAdded()) {
                transaction.add(fragmentContainer.getId(), rootFragment, "content");
            }
            transaction.show(rootFragment);
        }
        transaction.commit();
    }

    /**
     * Swipe handling and the tab lifecycle callbacks below all delegate to shared defaults,
     * passing this fragment as the host.
     */
    @Override
    public boolean onTabSwipe(int which, View selectedTab, int selectedIndex) {
        return TabDefaults.onTabSwipe(this, which, selectedTab, selectedIndex);
    }

    @Override
    public void onTabResume(int which) {
        TabEventListenerDefaults.onTabResume(this, which);
    }

    @Override
    public void onTabStart(int which) {
        TabEventListenerDefaults.onTabStart(this, which);
    }

    @Override
    public void onTabDestroyView(int which) {
        TabEventListenerDefaults.onTabDestroyView(this, which);
    }

    @Override
    public void onTabViewCreated(int which, View tabView, Bundle tabArgs) {
        TabEventListenerDefaults.onTabViewCreated(this, which, tabView, tabArgs);
    }

    @Override
    public void onTabCreate(int which, Bundle tabArgs) {
        TabEventListenerDefaults.onTabCreate(this, which, tabArgs);
    }

    @Override
    public void onTabPause(int which) {
        TabEventListenerDefaults.onTabPause(this, which);
    }

    @Override
    public void onTabDestroy(int which) {
        TabEventListenerDefaults.onTabDestroy(this, which);
    }

    @Override
    public void onTabStop(int which) {
        TabEventListenerDefaults.onTabStop(this, which);
    }

    /**
     * Records the chosen index for its level first, then indexes selectPosition by which, so only
     * levels 0 and 1 fit. In the single-row style and on the second row the view is marked
     * selected here and true is returned. The top row of the two-level style returns false and
     * leaves the view untouched.
     */
    @Override
    public boolean onTabSelected(int which, View tabView, int absoluteIndex) {
        selectPosition[which] = absoluteIndex;

        if (preview.header.navBtnStyle == 2) {
            tabView.setSelected(true);
            return true;
        }
        if (which == 1) {
            tabView.setSelected(true);
            return true;
        }
        return false;
    }

    /**
     * Mirrors onTabSelected: the same two cases clear the selected state and return true, while
     * the top row of the two-level style returns false.
     */
    @Override
    public boolean onTabLongClick(int which, View tabView, int absoluteIndex) {
        if (preview.header.navBtnStyle == 2) {
            tabView.setSelected(false);
            return true;
        }
        if (which == 1) {
            tabView.setSelected(false);
            return true;
        }
        return false;
    }

    /**
     * The single-row style uses its own tab container layout. In the two-level style only the top
     * row keeps the layout's divider, and every lower row hides it.
     */
    @Override
    public View onTabCreateView(int which, int tabCount, LayoutInflater inflater, ViewGroup container, Bundle tabArgs) {
        if (preview.header.navBtnStyle == 2) {
            return inflater.inflate(R.layout.tab_fragment_website_home2, container, false);
        }
        View view = inflater.inflate(R.layout.tab_fragment_website_home, container, false);
        if (which > 0) {
            view.findViewById(R.id.divider).setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * RootFragment reaches its tab and lifecycle callbacks through these getters, and both return
     * this fragment.
     */
    @Override
    public RootFragment.TabCallbacks getTabListener() {
        return this;
    }

    @Override
    public TabEventListener getTabEventListener() {
        return this;
    }

    /**
     * Builds one tab button, styled from the header theme color, with commonColor used when that
     * color cannot be parsed. The single-row style gets a rounded pill: theme color when selected,
     * light grey otherwise. Row 0 gets theme-colored text and indicator when selected. Row 1
     * recolors the layer tab's own background. Any other row gets null.
     */
    @Override
    public View createTabView(int which, LayoutInflater inflater, ViewGroup container, List<TabSpec> tabSpecs, int position) {
        if (preview.header.navBtnStyle == 2) {
            View view = inflater.inflate(R.layout.item_website_tab_btn_single, container, false);
            TextView title = view.findViewById(R.id.text);
            title.setText((String) tabSpecs.get(position).getData());
            StateListDrawable state = new StateListDrawable();
            GradientDrawable drawable1 = new GradientDrawable();
            drawable1.setColor(parseThemeColor(preview.header.theme.productTypeColor, getResources().getColor(R.color.commonColor)));
            drawable1.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.dp_2));
            // The selected state is added before the empty state because a StateListDrawable uses
            // the first entry that matches, and the empty set matches every state.
            state.addState(new int[]{android.R.attr.state_selected}, drawable1);

            GradientDrawable drawable2 = new GradientDrawable();
            drawable2.setColor(getResources().getColor(R.color.colorF2F2F5));
            drawable2.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.dp_2));
            state.addState(new int[]{}, drawable2);

            view.setBackground(state);
            return view;
        }
        if (which == 0) {
            View view = RootFragment.createSelectableTabView(inflater, container, tabSpecs, position);
            TextView text = view.findViewById(R.id.text);
            View indicator = view.findViewById(R.id.indicator);

            // The selected text uses the theme color and the rest dark grey. The order of entries
            // matters here as it does for the drawable states.
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_selected},  // selected
                    new int[]{},                               // default
            };
            int[] colors = new int[]{
                    parseThemeColor(preview.header.theme.productTypeColor, getResources().getColor(R.color.commonColor)),
                    Color.parseColor("#333333"),
            };
            ColorStateList theme = new ColorStateList(states, colors);
            text.setTextColor(theme);

            StateListDrawable state = new StateListDrawable();
            GradientDrawable drawable1 = new GradientDrawable();
            drawable1.setColor(parseThemeColor(preview.header.theme.productTypeColor, getResources().getColor(R.color.commonColor)));
            drawable1.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.dp_2));
            state.addState(new int[]{android.R.attr.state_selected}, drawable1);
            Drawable drawable2 = ContextCompat.getDrawable(requireContext(), R.color.transparent);

            state.addState(new int[]{}, drawable2);

            indicator.setBackground(state);
            return view;
        }
        if (which == 1) {
            View view = RootFragment.createLayerTabView(inflater, container, tabSpecs, position);

            TextView text = view.findViewById(R.id.text);
            int themeColor = parseThemeColor(preview.header.theme.productTypeColor, getResources().getColor(R.color.commonColor));
            // The layer tab background's first three state drawables are tinted with the theme
            // color through reflection. Entries 1 and 2 also get alpha 25 out of 255, about ten
            // percent, so they show as a faint wash of the same color. An entry that is missing or
            // not a GradientDrawable is skipped.
            if (text.getBackground() instanceof StateListDrawable) {
                Drawable drawable = reflectStateDrawable((StateListDrawable) text.getBackground(), 0);
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setColor(themeColor);
                }
                drawable = reflectStateDrawable((StateListDrawable) text.getBackground(), 1);
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setColor(themeColor);
                    drawable.setAlpha(25);
                }
                drawable = reflectStateDrawable((StateListDrawable) text.getBackground(), 2);
                if (drawable instanceof GradientDrawable) {
                    ((GradientDrawable) drawable).setColor(themeColor);
                    drawable.setAlpha(25);
                }
            }

            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_selected},  // selected
                    new int[]{},                               // default
            };
            // Inverted from row 0: white text on the selected, fully tinted background, and
            // theme-colored text otherwise.
            int[] colors = new int[]{
                    Color.WHITE,
                    parseThemeColor(preview.header.theme.productTypeColor, getResources().getColor(R.color.commonColor)),
            };
            ColorStateList theme = new ColorStateList(states, colors);
            text.setTextColor(theme);

            return view;
        }
        return null;
    }

    /**
     * Looks up getStateDrawable by reflection on the drawable's runtime class and calls it with
     * the given index. Any exception, such as a missing method, gives null, and callers then skip
     * tinting that entry.
     */
    public final Drawable reflectStateDrawable(StateListDrawable state, int index) {
        try {
            Method getStateDrawableMethod = state.getClass().getDeclaredMethod("getStateDrawable", int.class);
            return (Drawable) getStateDrawableMethod.invoke(state, index);
        } catch (Exception e) {
            // reflection failed; the caller leaves this state untinted
        }
        return null;
    }

    /**
     * Also refreshes the title bar. The banner is hidden when the list is null or empty; otherwise
     * it shows each entry's bannerImg in order. The tool row is always cleared before it is
     * refilled, so repeated calls never stack views.
     */
    public final void setupBannerAndTools(WebsiteInfo bean) {
        setupHeader(bean);
        if (bean.banner == null || bean.banner.size() == 0) {
            banner.setVisibility(View.GONE);
        } else {
            banner.setVisibility(View.VISIBLE);
            // banner clicks do nothing
            banner.setOnBannerListener(position -> {
            });
            ArrayList<String> images = new ArrayList<>(bean.banner.size());
            for (WebsiteInfo.Banner bnr : bean.banner) {
                images.add(bnr.bannerImg);
            }
            banner.update(images);
        }
        if (bean.toolbar == null || bean.toolbar.size() == 0) {
            toolsLayout.removeAllViews();
            toolsLayout.setVisibility(View.GONE);
        } else {
            toolsLayout.removeAllViews();
            toolsLayout.setVisibility(View.VISIBLE);
            // At most four tools are shown, each with weight 1 and zero width so they split the
            // row evenly. For example, 6 tools give 4 cells, each a quarter of the width.
            for (int i = 0; i < Math.min(4, bean.toolbar.size()); i++) {
                final WebsiteInfo.Toolbar item = bean.toolbar.get(i);
                View view = getLayoutInflater().inflate(R.layout.item_home_type_navigation, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                TextView title = view.findViewById(R.id.title);
                ImageView image = view.findViewById(R.id.image);
                title.setText(item.name);
                ImageLoader.display(getActivity(), item.icon, image);

                // tool clicks do nothing
                view.setOnClickListener(v -> {
                });
                toolsLayout.addView(view, lp);
            }
        }

        // The divider hides only when both the banner list and the toolbar list are empty.
        if ((bean.toolbar == null || bean.toolbar.size() == 0)
                && (bean.banner == null || bean.banner.size() == 0)) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
    }

    public final void setupHeader(WebsiteInfo bean) {
        // Sets the website name as the title with one share icon; tapping it opens the share
        // screen.
        setHeaderIconsWithBack(getView(), bean.websiteName, new int[]{R.drawable.base_action_bar_share_menu_bg_selector}, (view, index) -> openShare(view, index));
        getHeaderHelper().getLayout().setMenuColor(getResources().getColor(R.color.black));
    }

    /**
     * Shares the current preview header as a webpage using its name, share description, index URL
     * and share icon. It reads preview.header at tap time, so later edit events are reflected.
     * Passing 0 for both animation resources starts the activity without a transition.
     */
    private void openShare(View view, int position) {
        Intent intent = new Intent(getActivity(), ShareActivity.class);
        intent.putExtra("target", ShareActivity.defaultPlatforms);
        WebsiteInfo header = preview.header;
        intent.putExtra("share_data", new Share.Webpage(header.websiteName, header.wechatShareDescribe, header.indexUrl, header.wechatShareIcon));
        startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(requireActivity(), 0, 0).toBundle());
    }

    /**
     * Returns the parsed color, or dft for any input Color.parseColor rejects, including null. For
     * example, "#FF0000" yields opaque red and "abc" yields dft.
     */
    public static int parseThemeColor(String colorString, int dft) {
        try {
            return Color.parseColor(colorString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dft;
    }

    public void setHeaderListener(HeaderListener headerListener) {
        this.headerListener = headerListener;
    }

    public void setSuppressFinish(boolean suppressFinish) {
        this.suppressFinish = suppressFinish;
    }

    /**
     * Delivered on the main thread, so it may touch views directly. Events without a preview or
     * header are ignored. Otherwise the whole preview is replaced and the listener is told about
     * the new header. Then the type picks what to redraw: 0 the title bar, 1 and 5 the tabs, 3 and
     * 4 the banner, tools and title bar. Other types only replace the preview and notify the
     * listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(WebsiteBus event) {
        if (event.getPreview() == null) {
            return;
        }
        if (event.getPreview().header == null) {
            return;
        }

        preview = event.getPreview();
        if (headerListener != null && event.getPreview().header != null) {
            headerListener.onHeaderChanged(event.getPreview().header);
        }

        if (event.getType() == 0) {
            setupHeader(event.getPreview().header);
        } else if (event.getType() == 1) {
            preview.header.theme = event.getPreview().header.theme;
            setupTabs(preview.tabs, event.getPreview().header.navBtnStyle == 2);
        } else if (event.getType() == 3) {
            preview.header.banner = event.getPreview().header.banner;
            setupBannerAndTools(event.getPreview().header);
        } else if (event.getType() == 4) {
            preview.header.toolbar = event.getPreview().header.toolbar;
            setupBannerAndTools(preview.header);
        } else if (event.getType() == 5) {
            preview.tabs = event.getPreview().tabs;
            preview.header.navBtnStyle = event.getPreview().header.navBtnStyle;
            setupTabs(preview.tabs, preview.header.navBtnStyle == 2);
        }
    }

    /**
     * Told about the header after each successful load or edit event, and given null when the
     * header request fails.
     */
    public interface HeaderListener {
        void onHeaderChanged(WebsiteInfo headerInfo);
    }
}
