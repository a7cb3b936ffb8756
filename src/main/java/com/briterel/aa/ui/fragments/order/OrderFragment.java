package com.briterel.aa.ui.fragments.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.briterel.aa.ui.BaseFragment;
import com.briterel.aa.ui.activities.SearchActivity2;
import com.briterel.dldyr.R;
import com.briterel.tab.RootFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.BundleBuilder;
import unnamed.TabEventListener;
import unnamed.TabHostProvider;
import unnamed.TabSpec;
import unnamed.TabStateRestorable;
import com.gyf.immersionbar.ImmersionBar;

public class OrderFragment extends BaseFragment implements RootFragment.TabCallbacks, TabStateRestorable, TabEventListener, TabHostProvider {

    public RootFragment tabRoot;


    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();

        ArrayList<TabSpec> specs = new ArrayList<>();
        BundleBuilder builder = new BundleBuilder();
        builder.put("order_type", 2);
        Bundle arguments = builder.build();
        if (getArguments() != null) {
            if (getArguments().getString("time") != null) {
                arguments.putString("time", getArguments().getString("time"));
            }
        }
        specs.add(new TabSpec("线上订单", OrderTabFragment.class, arguments));

        tabRoot = RootFragment.attachTo(getChildFragmentManager(), (ViewGroup) requireView(), specs);
    }


    @Override
    public void onUserVisible() {
        super.onUserVisible();
        ImmersionBar bar = ImmersionBar.with(this);
        bar.statusBarDarkFont(true);
        bar.fitsSystemWindows(false);
        bar.init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout tabContainer = new FrameLayout(inflater.getContext());
        tabContainer.setId(R.id.container);
        return tabContainer;
    }

    @Nullable
    @Override
    public TabEventListener getTabEventListener() {
        return this;
    }

    @Override
    public View createTabView(int groupIndex, LayoutInflater inflater, ViewGroup container, List<TabSpec> specs, int tabIndex) {
        TextView textView = new TextView(container.getContext());
        textView.setText((String) specs.get(tabIndex).getData());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_15));
        textView.setPadding(
                getResources().getDimensionPixelOffset(R.dimen.dp_15),
                getResources().getDimensionPixelOffset(R.dimen.dp_4),
                getResources().getDimensionPixelOffset(R.dimen.dp_15),
                getResources().getDimensionPixelOffset(R.dimen.dp_4)
        );
        textView.setTextColor(Color.parseColor("#236DFF"));
        if (tabIndex == 0) {

            textView.setBackgroundResource(R.drawable.order_tab_left_shape);
        } else {
            textView.setBackgroundResource(R.drawable.order_tab_right_shape);
        }
        return textView;
    }


    private void openSearch(View view, View v) {
        Intent intent = new Intent(view.getContext(), SearchActivity2.class);
        intent.putExtra("search_type", 2);
        Fragment fragment = tabRoot.getCurrentFragment();
        if (fragment != null) {
            intent.putExtra("order_type", fragment.requireArguments().getInt("order_type"));
        }
        startActivity(intent);
    }

    @Override
    public View onTabCreateView(int groupIndex, int childIndex, LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, parent, false);
        ImageView right = new ImageView(getActivity());
        right.setImageResource(R.mipmap.order_search);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_18), getResources().getDimensionPixelSize(R.dimen.dp_18));
        layoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_15);
        right.setLayoutParams(layoutParams);

        setHeaderViewsWithBack(view, "订单", new View[]{right}, (view2, id) -> {

        });
        getHeaderHelper().getLayout().setShowStatusBar(true);
        right.setOnClickListener((v) -> openSearch(view, v));
        return view;
    }

    @Override
    public boolean restoreTabState(Bundle bundle, int... groupIndices) {
        if (tabRoot != null && isResumed()) {
            tabRoot.restoreTabStack(bundle, groupIndices);
        }
        return false;
    }

    @Override
    public RootFragment.TabCallbacks getTabListener() {
        return this;
    }

    @Override
    public boolean onTabSelected(int tabIndex, View tabView, int lastSelectedIndex) {
        TextView tvTab = (TextView) tabView;
        tvTab.setTextColor(Color.WHITE);
        tabView.setSelected(true);
        return true;
    }

    @Override
    public boolean onTabLongClick(int index, View view, int groupIndex) {
        TextView tvTab = (TextView) view;
        tvTab.setTextColor(Color.parseColor("#236DFF"));
        view.setSelected(false);
        return true;
    }
}
