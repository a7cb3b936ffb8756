/*
 * Hosts the MDRT section: it loads the list of levels for either the user or a selected group,
 * builds one tab per level, and shows a child fragment for the selected level. Data flows from
 * initData to loadMdrtList, then to setupTabs and showDetailFragment, while MdrtTabListener writes
 * currentIndex and swaps the child on each selection. group and mdrtList are shared state. group
 * decides both the request's dataType and which child fragment is built, and it changes through
 * EventBus events, which arrive only between onViewCreated and onDestroyView.
 */
package com.briterel.aa.ui.fragments.home;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.EventBusDataType;
import com.briterel.aa.entry.Group;
import com.briterel.aa.entry.MDRT;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingFragment;
import com.briterel.aa.ui.activities.LoginActivity;
import com.briterel.dldyr.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.FragmentMdrtContainerBinding;
import unnamed.HttpClient;
import androidx.fragment.app.FragmentTransaction;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public class MDRTContainerFragment extends ViewBindingFragment<FragmentMdrtContainerBinding> {
    public List<MDRT> mdrtList;
    public MdrtTabListener tabListener;
    /**
     * Null means personal data; a non-null group switches both the request and the detail fragment
     * to group mode.
     */
    public Group group = null;
    /**
     * Index into mdrtList of the level whose detail is shown.
     */
    public int currentIndex;

    /**
     * Indexed by level minus 1 and passed to MDRTFinishedFragment; holds the same values as
     * MdrtTabListener.selectedColors.
     */
    public Integer[] levelColors = new Integer[]{
            -16748837, -16755506, -4290304
    };

    public static MDRTContainerFragment newInstance(String groupId) {
        Bundle args = new Bundle();
        args.putString("groupId", groupId);

        MDRTContainerFragment fragment = new MDRTContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // and binding exist.
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public final void initData() {
        String groupId = getArguments().getString("groupId", "");
        // An empty or missing groupId means no group.
        group = TextUtils.isEmpty(groupId) ? null : new Group(groupId);

        // Without a signed-in user no request is made, and the login prompt is shown instead.
        if (UserManager.getInstance().hasUser(requireContext()))
            loadMdrtList();
        else
            showEmptyState();
    }

    public final void loadMdrtList() {

        Map<String, Object> params = new HashMap<>();
        if (group != null) {
            // dataType 2 asks for the group's levels, 1 for the user's own.
            params.put("dataType", 2);
            params.put("groupId", group.getId());
        } else {
            params.put("dataType", 1);
        }

        String url = "https://service.example/api/mdrtUser/listMdrt";
        HttpClient.getInstance().get(url,
                params, new RequestCallback<List<MDRT>>(this) {

                    @Override
                    public void onSuccess(List<MDRT> data) {

                        // A null or empty result becomes a single placeholder with level "0" that
                        // is not reached, so the rest of the flow always has one entry. setupTabs
                        // then hides the tabs, and the detail is either GroupMDRTFragment, which
                        // maps 0 to 1, or MDRTFragment with level 0.
                        if (data == null || data.size() == 0) {
                            data = new ArrayList<>();
                            MDRT mdrt = new MDRT();
                            mdrt.setLevel("0");
                            mdrt.setIsReach("0");
                            data.add(mdrt);
                        }

                        // A blank isReach becomes "0" so showDetailFragment treats the level as
                        // not reached.
                        for (MDRT item : data)
                            if (TextUtils.isEmpty(item.getIsReach())) item.setIsReach("0");

                        setupTabs(data);

                        // The last entry is shown by default, matching the tab setupTabs selects.
                        // Selections fired while setupTabs builds the tabs still see the previous
                        // mdrtList, so the detail is shown again here once the new list and index
                        // are stored.
                        currentIndex = data.size() - 1;
                        mdrtList = data;
                        showDetailFragment();
                    }

                    @Override
                    public void onFailure(int code, int errCode, String msg, String traceId) {
                        super.onFailure(code, errCode, msg, traceId);
                    }
                });
    }

    /**
     * Picks the child by mode. Group mode always uses GroupMDRTFragment. Otherwise a reached level
     * ("1") gets MDRTFinishedFragment with levelColors[level - 1], so level "2" uses index 1, and
     * any other level gets MDRTFragment. replace drops the previous child.
     */
    public final void showDetailFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        MDRT mdrt = mdrtList.get(currentIndex);
        ViewBindingFragment<?> fragment;
        if (group != null) {
            fragment = GroupMDRTFragment.newInstance(mdrt.getLevel(), group.getId());
        } else if (mdrt.getIsReach().equals("1")) {
            int color = levelColors[Integer.parseInt(mdrt.getLevel()) - 1];
            fragment = MDRTFinishedFragment.newInstance(mdrt.getLevel(), color);
        } else {
            fragment = MDRTFragment.newInstance(mdrt.getLevel());
        }
        transaction.replace(R.id.fragmentContainer, fragment, "");
        transaction.commit();
    }

    public final void showEmptyState() {
        View emptyView = ((FragmentMdrtContainerBinding) getBinding()).c.getRoot();
        emptyView.setVisibility(View.VISIBLE);
        TextView title = emptyView.findViewById(butterknife.R.id.text);
        TextView loginButton = emptyView.findViewById(R.id.button);

        // The text follows the login state at call time; initData calls this only without a user,
        // so on that path the login button is shown.
        if (UserManager.getInstance().hasUser(requireContext())) {
            title.setText("暂无数据");
            loginButton.setVisibility(View.GONE);
        } else {
            title.setText("登录后查看详细数据");
            loginButton.setVisibility(View.VISIBLE);
        }


        loginButton.setOnClickListener(this::goToLogin);
    }

    private void goToLogin(View view) {
        LoginActivity.startLoginActivity(requireContext());
    }

    public final void setupTabs(List<MDRT> mdrtList) {

        // A lone placeholder hides b and adds no tabs.
        if (mdrtList.size() == 1 && mdrtList.get(0).getLevel().equals("0")) {
            ((FragmentMdrtContainerBinding) getBinding()).b.setVisibility(View.GONE);
            return;
        } else {
            ((FragmentMdrtContainerBinding) getBinding()).b.setVisibility(View.VISIBLE);
        }

        try {
            String[] titles = new String[]{"MDRT", "COT(内阁会员)", "TOT(顶级会员)"};
            // titles and icons are indexed by level minus 1, so levels must be "1" to "3". A level
            // outside that range, or one that is not numeric, throws; the catch below logs it and
            // no further tabs are added.
            Integer[] icons = new Integer[]{R.mipmap.new_home_mdrt, R.mipmap.new_home_cto, R.mipmap.new_home_mdrt};

            ((FragmentMdrtContainerBinding) getBinding()).b.removeAllTabs();

            // One listener is kept and given the new list, so tab positions index into the current
            // data.
            if (tabListener == null) {
                tabListener = new MdrtTabListener(mdrtList);
            }
            tabListener.setItems(mdrtList);
            ((FragmentMdrtContainerBinding) getBinding()).b.addOnTabSelectedListener(tabListener);
            ((FragmentMdrtContainerBinding) getBinding()).b.setTabRippleColor(ColorStateList.valueOf(Color.WHITE));

            int currentPosition = 0;
            for (MDRT mdrt : mdrtList) {
                TabLayout.Tab tab = ((FragmentMdrtContainerBinding) getBinding()).b.newTab();
                tab.setCustomView(R.layout.new_home_mdrt_tab_item);


                int levelIndex = Integer.parseInt(mdrt.getLevel()) - 1;
                Drawable icon = getResources().getDrawable(icons[levelIndex]);
                // setCompoundDrawablesRelative draws with the drawable's own bounds, so the bounds
                // are set to its minimum size first.
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());

                ((TextView) Objects.requireNonNull(tab.getCustomView()))
                        .setCompoundDrawablesRelative(icon, null, null, null);
                String title = titles[levelIndex];
                ((TextView) Objects.requireNonNull(tab.getCustomView())).setText(title);

                ((FragmentMdrtContainerBinding) getBinding()).b.addTab(tab);
                // TabLayout auto-selects the first tab added to an empty layout; the last tab is
                // then selected explicitly, matching the currentIndex that loadMdrtList sets.
                if (currentPosition == mdrtList.size() - 1)
                    tab.select();
                currentPosition++;
            }

        } catch (Exception e) {
            Log.i("MDRTContainerFragment", "setMDRTTab: " + e.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupChanged(Group group) {
        // An event with an empty id switches back to personal data.
        this.group = (TextUtils.isEmpty(group.getId())) ? null : group;
        loadMdrtList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupChanged(EventBusDataType eventBusDataType) {
        // Only events of type "refresh" trigger a reload.
        if (eventBusDataType.getType().equals("refresh")) {
            loadMdrtList();
        }
    }

    /**
     * Styles each tab by its level and drives the detail fragment from the selected position.
     */
    public class MdrtTabListener implements TabLayout.OnTabSelectedListener {
        public Integer[] selectedBackgrounds = new Integer[]{
                R.drawable.new_home_tab_selected_corner_blue_three,
                R.drawable.new_home_tab_selected_corner_blue_two,
                R.drawable.new_home_tab_selected_corner_yellow
        };

        public Integer[] selectedColors = new Integer[]{
                -16748837, -16755506, -4290304
        };

        public List<MDRT> items;

        private MdrtTabListener(List<MDRT> items) {
            this.items = items;
        }

        public void setItems(List<MDRT> items) {
            this.items = items;
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            try {
                TextView view = ((TextView) tab.getCustomView());
                // The position is mapped to a level through items, and the level to color and
                // background indexes, so level "3" uses index 2. Any exception here is logged.
                int level = Integer.parseInt(items.get(tab.getPosition()).getLevel()) - 1;
                view.setTextColor(selectedColors[level]);
                view.setBackgroundResource(selectedBackgrounds[level]);
                currentIndex = tab.getPosition();
                showDetailFragment();
            } catch (Exception e) {
                Log.i("MDRTContainerFragment", "onTabSelected: " + e.toString());
            }
        }

        /**
         * Tapping the current tab again does nothing, so the child fragment is not rebuilt.
         */
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            try {
                TextView view = ((TextView) tab.getCustomView());
                // Unselected tabs return to one shared gray color and background, whatever their
                // level.
                view.setTextColor(-11445650);
                view.setBackgroundResource(R.drawable.new_home_corner_gray_three);
            } catch (Exception e) {
                Log.i("MDRTContainerFragment", "onTabSelected: " + e.toString());
            }

        }
    }

}
