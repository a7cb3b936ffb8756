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
import unnamed.ce;
import unnamed.jc3;
import unnamed.zb3;

public class MDRTContainerFragment extends ViewBindingFragment<FragmentMdrtContainerBinding> {
    public List<MDRT> mdrtList;
    public MdrtTabListener tabListener;
    public Group group = null;
    public int currentIndex;

    public Integer[] levelColors = new Integer[]{
            -16748837, -16755506, -4290304
    };

    public static MDRTContainerFragment newInstance(String groupId) {
        Bundle args = new Bundle();
        args.putString("groupId", groupId);

        MDRTContainerFragment fragment = new MDRTContainerFragment();
        fragment.g2(args);
        return fragment;
    }

    @Override
    public void s1(View view, Bundle savedInstanceState) {
        super.s1(view, savedInstanceState);
        zb3.c().p(this);
        initData();
    }

    @Override
    public void Y0() {
        super.Y0();
        zb3.c().r(this);
    }

    public final void initData() {
        String groupId = O().getString("groupId", "");
        group = TextUtils.isEmpty(groupId) ? null : new Group(groupId);

        if (UserManager.getInstance().hasUser(X1()))
            loadMdrtList();
        else
            showEmptyState();
    }

    public final void loadMdrtList() {

        Map<String, Object> params = new HashMap<>();
        if (group != null) {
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

                        if (data == null || data.size() == 0) {
                            data = new ArrayList<>();
                            MDRT mdrt = new MDRT();
                            mdrt.setLevel("0");
                            mdrt.setIsReach("0");
                            data.add(mdrt);
                        }

                        for (MDRT item : data)
                            if (TextUtils.isEmpty(item.getIsReach())) item.setIsReach("0");

                        setupTabs(data);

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

    public final void showDetailFragment() {
        ce transaction = P().l();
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
        transaction.s(R.id.fragmentContainer, fragment, "");
        transaction.h();
    }

    public final void showEmptyState() {
        View emptyView = ((FragmentMdrtContainerBinding) getBinding()).c.getRoot();
        emptyView.setVisibility(View.VISIBLE);
        TextView title = emptyView.findViewById(butterknife.R.id.text);
        TextView loginButton = emptyView.findViewById(R.id.button);

        if (UserManager.getInstance().hasUser(X1())) {
            title.setText("暂无数据");
            loginButton.setVisibility(View.GONE);
        } else {
            title.setText("登录后查看详细数据");
            loginButton.setVisibility(View.VISIBLE);
        }


        loginButton.setOnClickListener(this::goToLogin);
    }

    private void goToLogin(View view) {
        LoginActivity.startLoginActivity(X1());
    }

    public final void setupTabs(List<MDRT> mdrtList) {

        if (mdrtList.size() == 1 && mdrtList.get(0).getLevel().equals("0")) {
            ((FragmentMdrtContainerBinding) getBinding()).b.setVisibility(View.GONE);
            return;
        } else {
            ((FragmentMdrtContainerBinding) getBinding()).b.setVisibility(View.VISIBLE);
        }

        try {
            String[] titles = new String[]{"MDRT", "COT(内阁会员)", "TOT(顶级会员)"};
            Integer[] icons = new Integer[]{R.mipmap.new_home_mdrt, R.mipmap.new_home_cto, R.mipmap.new_home_mdrt};

            ((FragmentMdrtContainerBinding) getBinding()).b.D();

            if (tabListener == null) {
                tabListener = new MdrtTabListener(mdrtList);
            }
            tabListener.setItems(mdrtList);
            ((FragmentMdrtContainerBinding) getBinding()).b.d(tabListener);
            ((FragmentMdrtContainerBinding) getBinding()).b.setTabRippleColor(ColorStateList.valueOf(Color.WHITE));

            int currentPosition = 0;
            for (MDRT mdrt : mdrtList) {
                TabLayout.g tab = ((FragmentMdrtContainerBinding) getBinding()).b.A();
                tab.n(R.layout.new_home_mdrt_tab_item);


                int levelIndex = Integer.parseInt(mdrt.getLevel()) - 1;
                Drawable icon = l0().getDrawable(icons[levelIndex]);
                icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());

                ((TextView) Objects.requireNonNull(tab.e()))
                        .setCompoundDrawablesRelative(icon, null, null, null);
                String title = titles[levelIndex];
                ((TextView) Objects.requireNonNull(tab.e())).setText(title);

                ((FragmentMdrtContainerBinding) getBinding()).b.e(tab);
                if (currentPosition == mdrtList.size() - 1)
                    tab.l();
                currentPosition++;
            }

        } catch (Exception e) {
            Log.i("MDRTContainerFragment", "setMDRTTab: " + e.toString());
        }
    }

    @jc3(threadMode = ThreadMode.MAIN)
    public void onGroupChanged(Group group) {
        this.group = (TextUtils.isEmpty(group.getId())) ? null : group;
        loadMdrtList();
    }

    @jc3(threadMode = ThreadMode.MAIN)
    public void onGroupChanged(EventBusDataType eventBusDataType) {
        if (eventBusDataType.getType().equals("refresh")) {
            loadMdrtList();
        }
    }

    public class MdrtTabListener implements TabLayout.d {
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
        public void b(TabLayout.g tab) {
            try {
                TextView view = ((TextView) tab.e());
                int level = Integer.parseInt(items.get(tab.g()).getLevel()) - 1;
                view.setTextColor(selectedColors[level]);
                view.setBackgroundResource(selectedBackgrounds[level]);
                currentIndex = tab.g();
                showDetailFragment();
            } catch (Exception e) {
                Log.i("MDRTContainerFragment", "onTabSelected: " + e.toString());
            }
        }

        @Override
        public void a(TabLayout.g tab) {
        }

        @Override
        public void c(TabLayout.g tab) {
            try {
                TextView view = ((TextView) tab.e());
                view.setTextColor(-11445650);
                view.setBackgroundResource(R.drawable.new_home_corner_gray_three);
            } catch (Exception e) {
                Log.i("MDRTContainerFragment", "onTabSelected: " + e.toString());
            }

        }
    }

}
