/*
 * Top-level tab host fragment, plus static helpers that build tab views and place the fragment
 * into a container. getOrCreate reuses the fragment under the tag "tabRoot", discarding anything
 * else registered there, or creates one whose arguments hold the tab list at layer 0.
 * attachWithArgs then applies any restored tab state, adds the fragment if needed and shows it at
 * once. Both view builders inflate the tab for one index, label it when its data is a String, and
 * set padding and margins so only edge tabs get outer spacing. The lifecycle overrides only call
 * the base class.
 */
package com.briterel.tab;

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
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

import unnamed.TabColors;
import unnamed.TabDefaults;
import unnamed.TabDimens;
import unnamed.TabHostFragment;
import unnamed.TabResIds;
import unnamed.TabResLayouts;
import unnamed.TabSpec;

public final class RootFragment extends TabHostFragment implements LifecycleEventObserver {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface TabCallbacks {

        View createTabView(int index, LayoutInflater inflater, ViewGroup container, List<TabSpec> tabs, int layer);

        boolean onTabSelected(int index, View tabView, int layerCount);

        boolean onTabLongClick(int index, View tabView, int layerCount);

        /**
         * Swipe handling falls back to TabDefaults, so implementers need to supply only the three
         * abstract methods.
         */
        default boolean onTabSwipe(int index, View tabView, int layerCount) {
            return TabDefaults.onTabSwipe(this, index, tabView, layerCount);
        }
    }

    public static RootFragment newInstance2(ArrayList<TabSpec> tabs) {
        RootFragment fag = new RootFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("tabs", tabs);
        // The tab list, layer and position travel in the arguments Bundle, which the
        // FragmentManager keeps when it recreates the fragment.
        args.putInt("layer", 0);
        args.putInt("position", -1);
        fag.setArguments(args);
        return fag;
    }

    public static View createSelectableTabView(LayoutInflater inflater, ViewGroup container,
                                               List<TabSpec> tabs,
                                               int index) {
        // index must be within tabs; otherwise get throws IndexOutOfBoundsException.
        TabSpec tabSpec = tabs.get(index);
        // The view is inflated with attachToRoot false, so the caller must add it to container
        // itself.
        View tabView = inflater.inflate(TabResLayouts.selectable, container, false);
        Context context = inflater.getContext();
        TextView label = tabView.findViewById(TabResIds.label);
        View background = tabView.findViewById(TabResIds.background);
        // 设置 TAB 标签标题
        Object tab = tabSpec.getData();
        // When the data is not a String, the label keeps whatever text the layout gives it.
        if (tab instanceof String) {
            label.setText((String) tab);
        }
        // ColorStateList uses the first matching state set, so the selected entry must precede the
        // empty default set; reversed, the empty set would match every state.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_selected}, // selected
                new int[]{}                                   // default
        };
        int[] colors = new int[]{
                context.getResources().getColor(TabColors.selectedColor), // selected
                Color.parseColor("#333333")                                                               // default
        };
        label.setTextColor(new ColorStateList(states, colors));
        // 设置背景，选中时的颜色
        StateListDrawable stateListDrawable = new StateListDrawable();

        // The selected background is a rounded rectangle in the selected colour, with the corner
        // radius from TabDimens; the empty state set added after it is the fallback, following the
        // same ordering rule.
        GradientDrawable normalGd = new GradientDrawable();
        normalGd.setColor(context.getResources().getColor(TabColors.selectedColor));
        normalGd.setCornerRadius(context.getResources().getDimensionPixelOffset(TabDimens.cornerRadius));
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, normalGd); // 设置selected状态的图片
        Drawable defaultD = ContextCompat.getDrawable(context, TabColors.unselectedBackground);
        stateListDrawable.addState(new int[]{}, defaultD); //设置default状态的图片

        background.setBackground(stateListDrawable);
        // 设置 padding、margin
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);

        // Left and right padding are replaced with tabPadding, while top and bottom keep the
        // layout's values.
        tabView.setPadding(context.getResources().getDimensionPixelOffset(TabDimens.tabPadding),
                tabView.getPaddingTop(),
                context.getResources().getDimensionPixelOffset(TabDimens.tabPadding),
                tabView.getPaddingBottom());

        // Every tab gets a left margin and only the last also gets a right one, so neighbours are
        // one tabMargin apart. With three tabs and 8 px, that is 8 before the first, 8 between
        // each pair and 8 after the last.
        lp.leftMargin = context.getResources().getDimensionPixelOffset(TabDimens.tabMargin);
        if (tabs.size() - 1 == index) {
            lp.rightMargin = context.getResources().getDimensionPixelOffset(TabDimens.tabMargin);
        }
        tabView.setLayoutParams(lp);
        return tabView;
    }

    public static View createLayerTabView(LayoutInflater inflater,
                                          ViewGroup container,
                                          List<TabSpec> tabs,
                                          int index) {
        TabSpec tabSpec = tabs.get(index);
        // Layer tabs use their own layout, get left padding only (right padding is set to 0) and
        // no state-based colours or background.
        View tabView = inflater.inflate(TabResLayouts.layer, container, false);
        Context context = inflater.getContext();

        TextView label = tabView.findViewById(TabResIds.label);

        Object tab = tabSpec.getData();
        if (tab instanceof String) {
            label.setText((String) tab);
        }

        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);

        tabView.setPadding(context.getResources().getDimensionPixelOffset(TabDimens.layerPadding),
                tabView.getPaddingTop(),
                0,
                tabView.getPaddingBottom());

        // Only the first tab gets a left edgeMargin and only the last a right one, leaving inner
        // tabs without margins; a single tab receives both.
        if (index == 0) {
            lp.leftMargin = context.getResources().getDimensionPixelOffset(TabDimens.edgeMargin);
        }
        if (tabs.size() - 1 == index) {
            lp.rightMargin = context.getResources().getDimensionPixelOffset(TabDimens.edgeMargin);
        }
        tabView.setLayoutParams(lp);
        return tabView;
    }

    /**
     * 获取或者创建主页 RootFragment 的实例
     */
    public static RootFragment getOrCreate(FragmentManager fragmentManager, ArrayList<TabSpec> tabs) {
        Fragment fragment = fragmentManager.findFragmentByTag("tabRoot");
        // Anything else under "tabRoot" is removed synchronously so the new instance can take the
        // tag; commitNow throws if the manager has already saved its state.
        if (!(fragment instanceof RootFragment)) {
            if (fragment != null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(fragment);
                transaction.commitNow();
            }
            fragment = null;
        }
        if (fragment == null) {
            // A new instance is returned unattached; attachWithArgs performs the add.
            return newInstance2(tabs);
        } else {
            return (RootFragment) fragment;
        }
    }

    public static RootFragment attachTo(FragmentManager fragmentManager, ViewGroup parent, ArrayList<TabSpec> tabs) {
        // Attaches without restoring anything: null state and no layer indices.
        return attachWithArgs(fragmentManager, parent, tabs, null);
    }

    /**
     * 添加主页（RootFragment：Tab 主页选项卡）并显示
     */
    public static RootFragment attachWithArgs(FragmentManager fragmentManager, ViewGroup parent, ArrayList<TabSpec> tabs, Bundle restoreState, int... restoreLayerIndices) {
        RootFragment rootFragment = getOrCreate(fragmentManager, tabs);
        // Restoring tab state happens before the add transaction, including the null state passed
        // by attachTo.
        rootFragment.restoreTabStack(restoreState, restoreLayerIndices);
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // A fragment already added is only shown, because adding it again would throw.
        if (!rootFragment.isAdded()) {
            transaction.add(parent.getId(), rootFragment, "tabRoot");
        }
        transaction.show(rootFragment);
        // Commits synchronously and tolerates saved state, so the fragment is attached and visible
        // when this returns.
        transaction.commitNowAllowingStateLoss();
        return rootFragment;
    }

}
