/*
 * Shows the data center's four time-range pages in a ViewPager2 with a matching TabLayout, or an
 * empty-state panel when no user is signed in. When a user exists, setupPager installs
 * TimePagerAdapter and links swipes to tabs through TabLayoutPageListener. It then calls
 * setupTabs, which links tab taps to pages through ViewPagerTabListener, so the two widgets stay
 * in step both ways. Tab and page index 0 to 3 map to time type 1 to 4, which are the day, week,
 * month and year tabs in that order.
 */
package com.briterel.aa.ui.fragments.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.briterel.aa.data.UserManager;
import com.briterel.aa.ui.ViewBindingFragment;
import com.briterel.aa.ui.activities.LoginActivity;
import com.briterel.dldyr.R;

import java.lang.ref.SoftReference;
import java.util.Objects;

import unnamed.FragmentDataCenterContainerBinding;

public class DataCenterContainerFragment extends ViewBindingFragment<FragmentDataCenterContainerBinding> {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPager();
    }

    /**
     * Handler for the empty-state button: it clears the stored user first, then opens the login
     * screen.
     */
    private void onLoginClicked(View view) {
        // 需要登录
        UserManager.getInstance().clearUser();
        LoginActivity.startLoginActivity(requireContext());
    }

    /**
     * Without a user, no adapter or listeners are installed and the pager stays empty, so only the
     * empty-state panel shows.
     */
    public final void setupPager() {
        if (!UserManager.getInstance().hasUser(requireContext())) {
            showEmptyState();
            return;
        }

        getBinding().viewPager.setAdapter(new TimePagerAdapter(this));
        getBinding().viewPager.registerOnPageChangeCallback(new TabLayoutPageListener(getBinding().tabLayout));

        setupTabs();
    }

    /**
     * The tab listener is added before any tab so that it styles the first tab and moves the pager
     * when that tab is selected. TabLayout selects the first tab added to an empty layout.
     */
    public final void setupTabs() {
        String[] tabs = new String[]{"日", "周", "月", "年"};
        getBinding().tabLayout.addOnTabSelectedListener(new ViewPagerTabListener(getBinding().viewPager));
        // Tab order must match the adapter's page order: the tab at index i shows page i, and that
        // page loads time type i + 1.
        for (String tabText : tabs) {
            TabLayout.Tab tab = getBinding().tabLayout.newTab();
            tab.setCustomView(R.layout.new_home_time_tab_item);
            if (tabText.equals("日")) {
                tab.select();
            }
            ((TextView) Objects.requireNonNull(tab.getCustomView())).setText(tabText);
            getBinding().tabLayout.addTab(tab);
        }
    }

    /**
     * When called from setupPager the user check has just failed, so the login message and button
     * show. The has-user branch only shows a no-data message with the button hidden.
     */
    public final void showEmptyState() {
        View emptyLayout = getBinding().emptyLayout.getRoot();
        emptyLayout.setVisibility(View.VISIBLE);
        TextView message = emptyLayout.findViewById(R.id.text);
        TextView button = emptyLayout.findViewById(R.id.button);

        if (UserManager.getInstance().hasUser(requireContext())) {
            message.setText("暂无数据");
            button.setVisibility(View.GONE);
        } else {
            message.setText("登录后查看详细数据");
            button.setVisibility(View.VISIBLE);
        }
        button.setOnClickListener(this::onLoginClicked);
    }

    // 时间段选项卡
    public static class ViewPagerTabListener implements TabLayout.OnTabSelectedListener {
        /**
         * Holds the pager through a soft reference, so this listener, which the TabLayout keeps,
         * does not hold it strongly.
         */
        public final SoftReference<ViewPager2> pagerRef;

        public ViewPagerTabListener(ViewPager2 viewPager) {
            pagerRef = new SoftReference<>(viewPager);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            TextView text = (TextView) tab.getCustomView();
            text.setTextColor(0xFF236DFF);
            text.setBackgroundResource(R.drawable.new_home_tab_selected_corner_blue);
            // Tab position equals page index, so tapping the third tab shows page 2, the month
            // data with time type 3.
            pagerRef.get().setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            TextView text = (TextView) tab.getCustomView();
            text.setTextColor(0xFF727C8E);
            text.setBackgroundResource(R.drawable.new_home_corner_gray_two);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }

    // 页卡监听
    public static class TabLayoutPageListener extends ViewPager2.OnPageChangeCallback {
        /**
         * Holds the tab layout through a soft reference, so this callback, which the pager keeps,
         * does not hold it strongly.
         */
        public final SoftReference<TabLayout> layoutRef;

        public TabLayoutPageListener(TabLayout tabLayout) {
            layoutRef = new SoftReference<>(tabLayout);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // A tab tap moves the pager, and the pager then calls back here to select the tab that
            // is already selected. That call reaches onTabReselected, which does nothing, so the
            // sync does not loop. Any failure, such as no tab at that position, is ignored.
            try {
                Objects.requireNonNull(layoutRef.get().getTabAt(position)).select();
            } catch (Exception ignore) {
            }
        }
    }

    // 数据显示页
    public static class TimePagerAdapter extends FragmentStateAdapter {
        public TimePagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @Override
        public Fragment createFragment(int position) {
            // Page position 0 to 3 becomes time type 1 to 4, and the empty group id makes each
            // page start without a group. Example: position 1 creates the week page with timeType
            // 2.
            return DataCenterFragment.newInstance(position + 1, "");
        }

        @Override
        public int getItemCount() {
            // Fixed at four to match the four tabs built in setupTabs.
            return 4;
        }
    }
}
