package com.briterel.aa.ui.activities;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.ui.fragments.message.MsgFragment;
import com.briterel.dldyr.R;
import com.briterel.tab.RootFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AlertDialogFactory;
import unnamed.BundleBuilder;
import unnamed.ScreenUtils;
import unnamed.TabDefaults;
import unnamed.TabEventListener;
import unnamed.TabEventListenerDefaults;
import unnamed.TabHostProvider;
import unnamed.TabSpec;

public class MessageActivity extends BaseActivity
        implements RootFragment.TabCallbacks, TabEventListener, TabHostProvider, MsgFragment.UnreadListener {

    public final ArrayList<TabSpec> tabs = new ArrayList<>();
    public RootFragment rootFragment;
    public final Map<String, View> tipViews = new HashMap<>();
    public boolean firstLoad = true;

    private void showMarkAllReadDialog(View view, int position) {
        final MsgFragment fragment = (MsgFragment) rootFragment.getCurrentFragment();
        AlertDialogFactory.AlertDialogFactoryBuilder builder = new AlertDialogFactory.AlertDialogFactoryBuilder(this);
        String title = fragment != null ? fragment.getArguments().getString("title") : "当前页面";
        builder.setMessage(String.format("确定一键已读%s内的全部消息吗？", title));
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            dialog.dismiss();
            if (fragment != null) {
                fragment.markAllRead();
            }
        });
        builder.create().show();
    }

    // ========== MsgFragment.UnreadListener ==========

    @Override
    public void onUnreadCountChanged(int count, String title) {
        View view = tipViews.get(title);
        if (view != null) {
            view.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        if (!firstLoad) {
            return;
        }
        View view1 = rootFragment.getView();
        if (view1 == null) return;
        // Keep every message page alive once the pager is available
        ViewGroup container = view1.findViewById(R.id.container);
        if (container instanceof ViewPager) {
            ViewPager viewPager = (ViewPager) container;
            viewPager.setOffscreenPageLimit(tabs.size());
            firstLoad = false;
        }
    }

    @Override
    public View onTabCreateView(int tabId, int position, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_message, container, false);
    }

    @Override
    public View createTabView(int tabId, LayoutInflater inflater, ViewGroup container,
                              List<TabSpec> tabItems, int position) {
        TabSpec tabItem = tabItems.get(position);
        View view = inflater.inflate(R.layout.item_message_tab, container, false);
        Context context = inflater.getContext();
        TextView textView = view.findViewById(R.id.text);
        View indicatorView = view.findViewById(R.id.indicator);
        View tipView = view.findViewById(R.id.tips);

        GradientDrawable tipDrawable = new GradientDrawable();
        tipDrawable.setColor(Color.parseColor("#F44C32"));
        tipDrawable.setCornerRadius(ScreenUtils.dpToPx(3f));
        tipView.setBackground(tipDrawable);
        tipView.setVisibility(View.INVISIBLE);

        Object item = tabItem.getData();
        if (item instanceof String) {
            String titleStr = (String) item;
            textView.setText(titleStr);
            String key = textView.getText().toString();
            tipViews.put(key, tipView);
        }
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected},
                new int[]{}
        };
        int[] colors = new int[]{
                Color.parseColor("#333333"),
                Color.parseColor("#666666")
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        textView.setTextColor(colorStateList);
        StateListDrawable indicatorDrawable = new StateListDrawable();
        GradientDrawable selectedDrawable = new GradientDrawable();
        selectedDrawable.setColor(context.getResources().getColor(R.color.tab_selected_color));
        selectedDrawable.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen.tab_indicator_radius));
        indicatorDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        Drawable unSelectedDrawable = ContextCompat.getDrawable(context, R.color.transparent);
        indicatorDrawable.addState(new int[]{}, unSelectedDrawable);
        indicatorView.setBackground(indicatorDrawable);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(view.getLayoutParams());
        layoutParams.weight = 1;
        layoutParams.width = 0;
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public boolean onTabSwipe(int tabId, View tabView, int position) {
        return TabDefaults.onTabSwipe(this, tabId, tabView, position);
    }

    // ========== 生命周期 ==========

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout contentView = new FrameLayout(this);
        contentView.setId(R.id.container);
        setContentView(contentView);

        buildTabs();
        rootFragment = RootFragment.attachTo(getSupportFragmentManager(), contentView, tabs);
    }

    @Override
    public void onTabViewCreated(int tabId, View contentView, Bundle args) {
        setHeaderItems("消息中心", new String[]{"一键已读"},
                (view, position) -> showMarkAllReadDialog(view, position));
    }

    @Override
    public boolean onTabLongClick(int tabId, View tabView, int position) {
        TextView textView = tabView.findViewById(R.id.text);
        textView.setTextSize(15);
        return false;
    }

    @Override
    public boolean onTabSelected(int tabId, View tabView, int position) {
        TextView textView = tabView.findViewById(R.id.text);
        textView.setTextSize(16);
        return false;
    }

    // ========== TabEventListenerDefaults ==========

    @Override
    public void onTabDestroyView(int tabId) {
        TabEventListenerDefaults.onTabDestroyView(this, tabId);
    }

    @Override
    public void onTabPause(int tabId) {
        TabEventListenerDefaults.onTabPause(this, tabId);
    }

    @Override
    public void onTabResume(int tabId) {
        TabEventListenerDefaults.onTabResume(this, tabId);
    }

    @Override
    public void onTabCreate(int tabId, Bundle args) {
        TabEventListenerDefaults.onTabCreate(this, tabId, args);
    }

    @Override
    public void onTabStop(int tabId) {
        TabEventListenerDefaults.onTabStop(this, tabId);
    }

    @Override
    public void onTabStart(int tabId) {
        TabEventListenerDefaults.onTabStart(this, tabId);
    }

    @Override
    public void onTabDestroy(int tabId) {
        TabEventListenerDefaults.onTabDestroy(this, tabId);
    }

    @Override
    public RootFragment.TabCallbacks getTabListener() {
        return MessageActivity.this;
    }

    @Override
    public TabEventListener getTabEventListener() {
        return MessageActivity.this;
    }

    // ========== 私有方法 ==========

    public final void buildTabs() {
        tabs.clear();
        tabs.add(new TabSpec(
                "服务提醒",
                MsgFragment.class,
                new BundleBuilder()
                        .putString("title", "服务提醒")
                        .putInt("type", 1)
                        .build()
        ));
        tabs.add(new TabSpec(
                "商品公告",
                MsgFragment.class,
                new BundleBuilder()
                        .putString("title", "商品公告")
                        .putInt("type", 2)
                        .build()
        ));
        tabs.add(new TabSpec(
                "系统通知",
                MsgFragment.class,
                new BundleBuilder()
                        .putString("title", "系统通知")
                        .putInt("type", 3)
                        .build()
        ));
    }
}
