/*
 * Builds and drives a home screen: on view creation it configures the status bar, wires the tabs,
 * scroll fading, click handlers and the first child fragment, then fires independent HTTP requests
 * whose callbacks fill banners, a toolbar grid, a notice carousel, a notice bar, an unread badge,
 * a group list, birthday text and course progress. Pull-to-refresh reruns the same requests. Login
 * state and a stored authToken decide which extra requests go out. The chosen group is held in
 * currentGroup, shared by the group toggle, the picker and child-fragment creation, and each
 * change is broadcast on the default EventBus.
 */
package com.briterel.aa.ui.fragments.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.EventBusDataType;
import com.briterel.aa.entry.Group;
import com.briterel.aa.entry.HomeInfo;
import com.briterel.aa.entry.HomeNew;
import com.briterel.aa.entry.NewHomeCourseEntity;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.RequestCallback2;
import com.briterel.aa.ui.ViewBindingFragment;
import com.briterel.aa.ui.activities.LoginActivity;
import com.briterel.aa.ui.activities.MessageActivity;
import com.briterel.aa.ui.activities.SearchActivity2;
import com.briterel.aa.util.NewPlanBookUtils;
import com.briterel.dldyr.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;
import unnamed.BannerHolder;
import org.greenrobot.eventbus.EventBus;
import unnamed.FragmentNewHomeBinding;
import androidx.fragment.app.FragmentTransaction;
import unnamed.GroupPickerDialog;
import unnamed.HttpClient;
import com.gyf.immersionbar.ImmersionBar;
import unnamed.ScreenUtils;
import unnamed.NoOpPageChangeListener;
import unnamed.PrefsHelper;
import unnamed.StatusBarUtil;
import unnamed.HomeToolbarAdapter;
import unnamed.ViewHolderCreator;
import unnamed.WebPageLauncher;

public class NewHomeFragment extends ViewBindingFragment<FragmentNewHomeBinding> implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Null means the personal view. It is set by selectGroup or the groupData click and cleared by
     * the selfData click; showTabFragment reads it to pick the id given to the child fragment.
     */
    private Group currentGroup = null;
    /**
     * Wall-clock millis of the last accepted changeGroup tap, used to drop taps that come within
     * 300 ms of it.
     */
    private long lastGroupClickTime = 0;
    /**
     * Filled by loadGroupList, which clears it first so a refresh replaces the groups instead of
     * appending; handed to the group picker as its data.
     */
    private List<Group> groupList = new ArrayList<>();
    /**
     * Taken from the birthday response and appended to the schedule assistant address; stays empty
     * until that response arrives, and it is only requested when logged in.
     */
    private String entryTime = "";
    /**
     * 0 shows the data center fragment and any other value the MDRT container; written by
     * MainTabListener on selection.
     */
    private int currentTab = 0;

    /**
     * Created in initViews before any request is sent, so showToolbar always finds an adapter to
     * feed.
     */
    private HomeToolbarAdapter toolbarAdapter;

    /**
     * Scroll listener passed by method reference, so its parameters match the scroll-change
     * callback. scrollY is mapped over 300 px to an alpha, e.g. 150 gives 0.5 and anything from
     * 300 up clamps to 1, while values under 0.01 (below 3 px) snap to 0. Math.abs turns a
     * negative overscroll into a positive fade as well.
     */
    private void updateTitleBarAlpha(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        float alpha = Math.abs(scrollY / (float) 300);
        if (alpha > 1) {
            alpha = 1;
        } else if (alpha < 0.01) {
            alpha = 0;
        }
        // Blends from fully transparent white to opaque white by the alpha, so the bar becomes
        // solid only at 300 px of scroll.
        int color = (int) colorEvaluator.evaluate(alpha, Color.parseColor("#00FFFFFF"), 0xFFFFFFFF);
        getBinding().titleBar.setBackgroundColor(color);
        // The search bar drawable flips at the halfway point, i.e. at 150 px of scroll.
        if (alpha < 0.5) {
            getBinding().searchBar.setBackgroundResource(R.drawable.new_home_search_bar_white);
        } else {
            getBinding().searchBar.setBackgroundResource(R.drawable.new_home_search_bar_gray);
        }
    }

    /**
     * position indexes the same list whose images were given to the banner, so the clicked page
     * and its Banner entry line up.
     */
    private void openBannerUrl(List<HomeInfo.Banner> data, int position) {
        WebPageLauncher.open(getContext(), data.get(position).getUrl());
    }

    /**
     * One evaluator shared by every scroll event; the annotation only silences the restricted-API
     * lint for this class.
     */
    @SuppressLint("RestrictedApi")
    private ArgbEvaluator colorEvaluator = new ArgbEvaluator();

    /**
     * Type 10 items open the plan book with their productIds; every other type opens the item's
     * url in a web page.
     */
    private void openHomeItem(ArrayList<HomeNew> data, int position) {
        if (data.get(position).type == 10) {
            NewPlanBookUtils.startPlanBook(getActivity(), data.get(position).productIds);
        } else {
            WebPageLauncher.open(getContext(), data.get(position).url);
        }
    }

    /**
     * Called by the picker's select listener. It updates the label with name and member count and
     * stores the group, then posts it so EventBus subscribers switch to it. The toggle styling and
     * groupLayout visibility are left as they are.
     */
    private void selectGroup(Group group) {
        getBinding().groupName.setText(group.getName() + "（" + group.getNum() + "人)");
        currentGroup = group;
        EventBus.getDefault().post(group);
    }

    private void loadCourseInfo(String authToken) {
        String requestUrl;
        // The token is added as a query parameter only when non-empty; otherwise the bare endpoint
        // is called.
        if (TextUtils.isEmpty(authToken)) {
            requestUrl = "https://api.example/api/course/queryCourseInfo";
        } else {
            requestUrl = "https://api.example/api/course/queryCourseInfo" + "?authToken=" + authToken;
        }
        HttpClient.getInstance().get(requestUrl, new HashMap<>(), new RequestCallback<NewHomeCourseEntity>(this) {
            @Override
            public void onSuccess(NewHomeCourseEntity data) {
                // Any exception here, such as a progress string that is null or not a number,
                // stops the remaining updates silently. Views already set keep their new text.
                try {
                    getBinding().courseCount.setText(data.getCompleteCourse() + "/" + data.getTotalCourse() + "关");
                    getBinding().starCount.setText(data.getCurrentStar() + "/" + data.getTotalStar());
                    // A fractional progress is truncated, e.g. "42.7" becomes 42.
                    getBinding().courseProgress.setProgress((int) Float.parseFloat(data.getProgress()));
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onFailure(int code, int subCode, String msg, String requestId) {
                super.onFailure(code, subCode, msg, requestId);
            }
        });
    }

    private void loadGroupList() {
        HttpClient.getInstance().get("https://api.example/api/data/queryGroupList", new HashMap<>(), new RequestCallback<List<Group>>(this) {
            @Override
            public void onSuccess(List<Group> data) {
                groupList.clear();
                groupList.addAll(data);
            }

            @Override
            public void onFailure(int code, int subCode, String msg, String requestId) {
                super.onFailure(code, subCode, msg, requestId);
            }
        });
    }


    /**
     * The response is read as a raw map with both values cast to String. entryTime is stored
     * before the text is built, so it survives even if display fails. A missing num makes
     * showBirthdayText throw on equals, and the catch leaves the text unchanged.
     */
    private void loadBirthdays() {
        HttpClient.getInstance().get("https://api.example/api/schedule/queryMonthBirth", new HashMap<>(), new RequestCallback<HashMap>(this) {
            @Override
            public void onSuccess(HashMap data) {
                try {
                    String num = (String) data.get("num");
                    entryTime = (String) data.get("entryTime");
                    showBirthdayText(num);
                } catch (Exception ignored) {
                }

            }

            @Override
            public void onFailure(int code, int subCode, String msg, String requestId) {
                super.onFailure(code, subCode, msg, requestId);
            }
        });
    }



    @SuppressLint("SetTextI18n")
    private void showBirthdayText(String birthdayNum) {
        if (birthdayNum.equals("0")) {
            getBinding().birthdayText.setText("本月暂无客户过生日");
            return;
        }
        SpannableString newSpanString = new SpannableString("本月有 " + birthdayNum + " 位客户过生日");
        int start = "本月有 ".length();
        int end = start + birthdayNum.length();
        newSpanString.setSpan(new ForegroundColorSpan(Color.parseColor("#F5FF00")), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        getBinding().birthdayText.setText(newSpanString);
    }

    /**
     * Sends no parameters. On failure an empty string goes to showNoticeBar, where JSON parsing
     * fails and the layout is hidden, so a failed request never leaves an old notice showing.
     */
    private void loadNotice() {
        String url = "https://api.example/api/policyRenew/queryNotice";
        HttpClient.getInstance().get(url, null, new RequestCallback<String>(this) {
            @Override
            public void onSuccess(String data) {
                showNoticeBar(data);
            }

            @Override
            public void onFailure(int code, int subCode, String msg, String requestId) {
                super.onFailure(code, subCode, msg, requestId);
                showNoticeBar("");
            }
        });
    }

    /**
     * Each call builds a new child fragment and replaces whatever is in the container. The group
     * id is fixed at creation time and is empty when no group is chosen. commit is asynchronous,
     * so the swap happens on a later frame.
     */
    private void showTabFragment() {
        ViewBindingFragment fragment;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        if (currentTab == 0) {
            fragment = DataCenterFragment.newInstance(1, currentGroup == null ? "" : currentGroup.getId());
        } else {
            fragment = MDRTContainerFragment.newInstance(currentGroup == null ? "" : currentGroup.getId());
        }
        transaction.replace(R.id.fragmentContainer, fragment, "");
        transaction.commit();
    }

    /**
     * The badge shows the exact count for 1 to 99 and "99+" above that (e.g. 150). Zero, negatives
     * and failures make it INVISIBLE rather than GONE, so the surrounding layout keeps its space.
     */
    private void loadUnreadCount() {
        String url = "https://api.example/app/newMsg/existNotReadMsg";
        HttpClient.getInstance().post(url, null, new RequestCallback<Integer>(this) {
            @Override
            public void onSuccess(Integer data) {
                if (data > 0) {
                    getBinding().unreadCount.setVisibility(View.VISIBLE);
                    if (data > 99) {
                        getBinding().unreadCount.setText("99+");
                    } else {
                        getBinding().unreadCount.setText(String.valueOf(data));
                    }
                } else {
                    getBinding().unreadCount.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(int code, int subCode, String msg, String requestId) {
                super.onFailure(code, subCode, msg, requestId);
                getBinding().unreadCount.setVisibility(View.INVISIBLE);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void showGroupPicker(List<Group> list, Group currentGroup) {
        GroupPickerDialog dialog = new GroupPickerDialog(requireContext());
        dialog.setData(list, currentGroup);
        dialog.setOnSelectListener(this::selectGroup);
        dialog.setOnDismissListener(() -> {
        });
    }

    /**
     * Sizes one banner dot: 12 dp wide when selected, 6 dp otherwise, always 3 dp tall. It returns
     * early when the fragment is detached, because dp conversion needs a context.
     */
    public void updateIndicatorSize(ImageView imageView) {
        if (getContext() == null) return;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Dots created in code have no params yet, so wrap_content params are created here and
        // then overwritten with fixed sizes.
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
        }

        if (imageView.isSelected()) {
            layoutParams.width = (int) ScreenUtils.dpToPx(getContext(), 12);
        } else {
            layoutParams.width = (int) ScreenUtils.dpToPx(getContext(), 6);
        }
        layoutParams.height = (int) ScreenUtils.dpToPx(getContext(), 3);

        // The 5 dp right margin is applied only when the params support margins, which holds for
        // the params created above.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).rightMargin = (int) ScreenUtils.dpToPx(getContext(), 5);
        }

        imageView.setLayoutParams(layoutParams);
    }

    /**
     * The listener is registered before the tabs are added, so TabLayout's automatic selection of
     * the first added tab passes through MainTabListener, which styles that tab and sets
     * currentTab to 0.
     */
    private void setupTabs() {
        String[] tabs = new String[]{"数据中心", "MDRT"};


        getBinding().mainTab.addOnTabSelectedListener(new MainTabListener());
        getBinding().mainTab.setTabRippleColor(ColorStateList.valueOf(Color.WHITE));


        for (int i = 0; i < tabs.length; i++) {
            String tabTitle = tabs[i];
            final TabLayout.Tab tab = getBinding().mainTab.newTab();
            tab.setCustomView(R.layout.new_home_main_tab_item);
            TextView tvTab = tab.getCustomView().findViewById(R.id.text);
            View indicator = tab.getCustomView().findViewById(R.id.indicator);
            tvTab.setText(tabTitle);

            // The first tab's indicator is made visible directly, so it shows even before any
            // selection callback.
            if (i == 0) {
                indicator.setVisibility(View.VISIBLE);
            }

            getBinding().mainTab.addTab(tab);
        }
    }

    /**
     * Only the exact string "1" shows a section; any other value hides it. Each flag must be
     * non-null because equals is called on it, and there is no catch around this in the home page
     * callback.
     */
    private void updateSectionVisibility(HomeInfo data) {
        if (data.getShowCourse().equals("1")) {
            getBinding().courseLayout.setVisibility(View.VISIBLE);
        } else {
            getBinding().courseLayout.setVisibility(View.GONE);
        }

        if (data.getShowSchedule().equals("1")) {
            getBinding().scheduleLayout.setVisibility(View.VISIBLE);
        } else {
            getBinding().scheduleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Dark status bar icons, with content drawn under the status bar; setupScrollEffects pads
        // the banner and search bar by the status bar height to compensate.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true);
        immersionBar.fitsSystemWindows(false);
        immersionBar.init();
        // Views, adapter and listeners must exist before loadAllData, because its callbacks write
        // straight into them.
        initViews();
        loadAllData();
    }

    /**
     * Home page, messages, unread count and notice are always requested. Groups and birthdays are
     * requested only for a logged-in user. Course info is requested when logged in or when a token
     * is stored, and an empty token is passed through as-is.
     */
    private void loadAllData() {
        loadHomePage();
        loadMessages();
        loadUnreadCount();
        loadNotice();

        final boolean isLogin = UserManager.getInstance().hasUser(requireActivity());
        if (isLogin) {
            loadGroupList();
            loadBirthdays();
        }

        String authToken = PrefsHelper.getInstance().getString("authToken", "");
        if (isLogin || !TextUtils.isEmpty(authToken)) {
            loadCourseInfo(authToken);
        }
    }

    /**
     * Order matters: the adapter is attached before any data arrives, and showTabFragment runs
     * last so the child fragment starts with the currentGroup value held at that point.
     */
    private void initViews() {
        toolbarAdapter = new HomeToolbarAdapter();
        getBinding().toolbarList.setAdapter(toolbarAdapter);

        setupTabs();
        setupScrollEffects();
        setupClickListeners();
        updateEmployeeVisibility();

        getBinding().refreshLayout.setOnRefreshListener(this);

        showTabFragment();
    }

    @Override
    public void onRefresh() {

        loadHomePage();
        loadMessages();
        loadUnreadCount();
        loadNotice();

        final boolean isLogin = UserManager.getInstance().hasUser(requireActivity());
        if (isLogin) {
            loadGroupList();
            loadBirthdays();
            EventBus.getDefault().post(new EventBusDataType("refresh"));

        }

        String authToken = PrefsHelper.getInstance().getString("authToken", "");
        if (isLogin || !TextUtils.isEmpty(authToken)) {
            loadCourseInfo(authToken);
        }
    }

    private void setupScrollEffects() {
        // 获取状态栏高度并设置 padding
        StatusBarUtil.setStatusBarPadding(requireContext(), getBinding().banner);
        StatusBarUtil.setStatusBarPadding(requireContext(), getBinding().searchBar);

        // Scroll fading is driven entirely by updateTitleBarAlpha on every scroll change.
        getBinding().scrollView.setOnScrollChangeListener(this::updateTitleBarAlpha);

    }


    /**
     * A null or empty list hides both the banner and its dots. Otherwise the dots are rebuilt from
     * scratch, one per banner, so their count always equals the page count, and the first dot
     * starts selected to match setCurrentItem(0).
     */
    private void showBanners(List<HomeInfo.Banner> data, boolean refreshPersonal) {
        if (data != null && data.size() != 0) {

            getBinding().bannerIndicator.setVisibility(View.VISIBLE);
            getBinding().banner.setVisibility(View.VISIBLE);

            List<String> urlList = new ArrayList<>();

            // Without clearing, each refresh would add another full set of dots.
            getBinding().bannerIndicator.removeAllViews();
            int index = 0;
            for (HomeInfo.Banner banner : data) {
                urlList.add(banner.getImg());
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(R.drawable.home_banner_indicator_selecter);
                if (index == 0) {
                    imageView.setSelected(true);
                }
                updateIndicatorSize(imageView);
                getBinding().bannerIndicator.addView(imageView);
                index++;
            }
            getBinding().banner.setHolderCreator(new BannerHolder());
            getBinding().banner.setPages(urlList);
            getBinding().banner.setCurrentItem(0);
            getBinding().banner.start();
            getBinding().banner.setOnItemClickListener(i -> {
                openBannerUrl(data, i);
            });

            // 设置指示器
            getBinding().banner.setOnPageChangeListener(new NoOpPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Exactly one dot, the one whose index equals the page position, is marked
                    // selected; each dot is resized because selection changes its width.
                    int childCount = getBinding().bannerIndicator.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        ImageView indicator = (ImageView) getBinding().bannerIndicator.getChildAt(i);
                        if (indicator != null) {
                            indicator.setSelected(i == position);
                            updateIndicatorSize(indicator);
                        }
                    }
                }
            });

        } else {
            getBinding().bannerIndicator.setVisibility(View.GONE);
            getBinding().banner.setVisibility(View.GONE);
        }
    }


    /**
     * Requests the first page with up to 100 entries. On success it stops the spinner and fills
     * banners, toolbar and section visibility from the same response.
     */
    private void loadHomePage() {
        Map<String, Object> param = new HashMap<>();
        param.put("pageNo", 1);
        param.put("pageSize", 100);

        HttpClient.getInstance().postJson("https://api.example/app/module/initHomePage", param, new RequestCallback2<HomeInfo>(this) {
            @Override
            public void onSuccess(HomeInfo data) {
                getBinding().refreshLayout.setRefreshing(false);
                //banner
                showBanners(data.getBanner(), true);
                showToolbar(data.getToolbar());
                updateSectionVisibility(data);

            }

            @Override
            public void onFailure(int code, int subCode, String msg, String requestId) {
                super.onFailure(code, subCode, msg, requestId);
                getBinding().refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * More than 8 items gives 5 columns, otherwise 4; e.g. 9 items fill one row of 5 and one of 4,
     * while 8 items form two rows of 4. The cast requires the list's layout manager to be a
     * GridLayoutManager.
     */
    private void showToolbar(List<HomeInfo.Toolbar> data) {
        if (data == null || data.size() == 0) {
            getBinding().toolbarList.setVisibility(View.GONE);

        } else {
            getBinding().toolbarList.setVisibility(View.VISIBLE);
            GridLayoutManager layoutManager = ((GridLayoutManager) getBinding().toolbarList.getLayoutManager());
            if (data.size() > 8) {
                layoutManager.setSpanCount(5);
            } else {
                layoutManager.setSpanCount(4);
            }
            toolbarAdapter.setItems(data);

        }
    }


    /**
     * Asks for the first page with at most three messages, which feed the notice carousel.
     */
    private void loadMessages() {
        HashMap<String, Object> param = new HashMap<>();
        param.put("pageNo", 1);
        param.put("pageSize", 3);

        HttpClient.getInstance().postList("https://api.example/app/mechanIndex/msg/list", param, new RequestCallback<ArrayList<HomeNew>>(this) {
            @Override
            public void onSuccess(ArrayList<HomeNew> data) {
                getBinding().refreshLayout.setRefreshing(false);
                showNotices(data);

            }

            @Override
            public void onFailure(int code, int subCode, String msg, String requestId) {
                super.onFailure(code, subCode, msg, requestId);
                getBinding().refreshLayout.setRefreshing(false);

            }
        });
    }

    /**
     * A null or empty list hides the carousel. Otherwise the pages, the stacked-card transformer
     * with a 9 dp offset and click handling are set before start(). A clicked index is looked up
     * in the same list.
     */
    private void showNotices(ArrayList<HomeNew> data) {
        if (data != null && data.size() != 0) {
            getBinding().noticeBanner.setVisibility(View.VISIBLE);
            getBinding().noticeBanner.setHolderCreator(new NoticeBinder());
            getBinding().noticeBanner.setPages(data);
            getBinding().noticeBanner.setCurrentItem(0);
            getBinding().noticeBanner.setPageTransformer(true, new NoticePageTransformer(ScreenUtils.dpToPx(requireActivity(), 9)));
            getBinding().noticeBanner.setOnItemClickListener(i -> openHomeItem(data, i));
            getBinding().noticeBanner.setDelayTime(3);
            getBinding().noticeBanner.start();
        } else {
            getBinding().noticeBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Expects JSON with show, all and url. A missing or zero show hides the bar, and any parse
     * error hides it too, including the empty string sent on request failure. all is inserted into
     * an HTML string resource.
     */
    private void showNoticeBar(String rsp) {
        try {
            JSONObject json = new JSONObject(rsp);
            final int all = json.optInt("all");
            final int show = json.optInt("show", 0);
            String noticeUrl = json.optString("url");
            if (show == 0) {
                getBinding().noticeLayout.setVisibility(View.GONE);
                return;
            }

            getBinding().noticeLayout.setVisibility(View.VISIBLE);
            getBinding().noticeText.setText(Html.fromHtml(getResources().getString(R.string.home_notice_tips, String.valueOf(all))));
            // Closing only hides the view; the next load shows the bar again if the server still
            // reports it.
            getBinding().noticeClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBinding().noticeLayout.setVisibility(View.GONE);
                }
            });

            // Opens the notice page and then hides the bar, so it does not remain after returning.
            getBinding().noticeCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebPageLauncher.open(getContext(), noticeUrl);
                    getBinding().noticeLayout.setVisibility(View.GONE);
                }
            });

        } catch (Exception e) {
            getBinding().noticeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Every listed view routes to this fragment's onClick, which branches on the view id.
     */
    private void setupClickListeners() {
        getBinding().searchBar.setOnClickListener(this);
        getBinding().kefu.setOnClickListener(this);
        getBinding().message.setOnClickListener(this);
        getBinding().selfData.setOnClickListener(this);
        getBinding().groupData.setOnClickListener(this);
        getBinding().changeGroup.setOnClickListener(this);
        getBinding().trainingCenter.setOnClickListener(this);
        getBinding().scheduleAssistant.setOnClickListener(this);
    }

    /**
     * Employees have nonEmployeeLayout hidden. With no stored user the layout's own visibility is
     * left untouched.
     */
    private void updateEmployeeVisibility() {
        if (UserManager.getInstance().getUser() == null) {
            return;
        }
        boolean isEmployee = UserManager.getInstance().getUser().isEmployee();
        int parentVisibility = isEmployee ? View.GONE : View.VISIBLE;
        getBinding().nonEmployeeLayout.setVisibility(parentVisibility);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.searchBar) {
            Intent intent = new Intent(requireContext(), SearchActivity2.class);
            intent.putExtra("search_type", 4);
            startActivity(intent);
        } else if (v.getId() == R.id.kefu) {
            WebPageLauncher.open(getContext(), "https://api.example/apps/kefu");
        } else if (v.getId() == R.id.message) {
            boolean isLogin = UserManager.getInstance().hasUser(requireActivity());
            if (isLogin) {
                startActivity(new Intent(requireActivity(), MessageActivity.class));
            } else {
                LoginActivity.startLoginActivity(requireActivity());
            }
        } else if (v.getId() == R.id.selfData) {
            getBinding().groupData.setBackgroundResource(R.drawable.new_home_corner_gray_three);
            getBinding().groupData.setTextColor(0xFF515A6E);
            getBinding().selfData.setBackgroundResource(R.drawable.new_home_corner_blue_two);
            getBinding().selfData.setTextColor(0xFFFFFFFF);
            getBinding().groupLayout.setVisibility(View.GONE);
            currentGroup = null;

            Group emptyGroup = new Group();
            EventBus.getDefault().post(emptyGroup);
        } else if (v.getId() == R.id.groupData) {
            // With no group picked yet, it falls back to the user's own group, and only when that
            // user has a non-null groupId.
            if (currentGroup == null) {

                if (UserManager.getInstance().getUser() != null && UserManager.getInstance().getUser().getGroupId() != null) {
                    currentGroup = new Group();
                    currentGroup.setId(UserManager.getInstance().getUser().getGroupId());
                    currentGroup.setName(UserManager.getInstance().getUser().getGroupName());
                    currentGroup.setNum(UserManager.getInstance().getUser().getGroupNum());
                }
            }
            // With no group available the tap does nothing, and the toggle styling stays on
            // personal.
            if (currentGroup == null) return;
            EventBus.getDefault().post(currentGroup);

            getBinding().selfData.setBackgroundResource(R.drawable.new_home_corner_gray_three);
            getBinding().selfData.setTextColor(0xFF515A6E);
            getBinding().groupData.setBackgroundResource(R.drawable.new_home_corner_blue_two);
            getBinding().groupData.setTextColor(0xFFFFFFFF);

            getBinding().groupName.setText(currentGroup.getName() + "（" + currentGroup.getNum() + "人)");
            getBinding().groupLayout.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.changeGroup) {
            // Debounce: taps within 300 ms of the last accepted one are dropped, e.g. a second tap
            // 200 ms later is ignored. Only accepted taps update the timestamp.
            if (System.currentTimeMillis() - lastGroupClickTime < 300) {
                return;
            }
            lastGroupClickTime = System.currentTimeMillis();
            showGroupPicker(groupList, currentGroup);
        } else if (v.getId() == R.id.trainingCenter) {
            String authToken = PrefsHelper.getInstance().getString("authToken", "");
            boolean isLogin = UserManager.getInstance().hasUser(requireActivity());

            // Needs either a logged-in user or a stored token. With only a token the userId sent
            // is "0".
            if (!isLogin && TextUtils.isEmpty(authToken)) {
                LoginActivity.startLoginActivity(requireActivity());
            } else {
                String userId = isLogin ? UserManager.getInstance().getUser().getUserId() : "0";
                String url = "https://api.example/apps/course/curriculumCenter" + "?userId=" + userId;
                WebPageLauncher.open(getContext(), url);
            }
        } else if (v.getId() == R.id.scheduleAssistant) {
            if (UserManager.getInstance().hasUser(requireActivity())) {
                // entryTime may still be empty if the birthday response has not arrived.
                WebPageLauncher.open(getContext(), "https://api.example/apps/schedule" + "?entryTime=" + entryTime);
            } else {
                LoginActivity.startLoginActivity(requireActivity());
            }
        }
    }

    /**
     * Creates and fills the carousel's notice cards. bind casts the page data to HomeNew, so the
     * carousel must be fed HomeNew items, as showNotices does.
     */
    public static class NoticeBinder implements ViewHolderCreator<View> {

        @Override
        public View createView(Context context, Object data) {
            return View.inflate(context, R.layout.item_new_home_notice, null);
        }

        @Override
        public void bind(Context context, Object data, View view) {
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView content = (TextView) view.findViewById(R.id.content);
            // The shadow container is made non-clickable so it does not consume taps meant for the
            // card.
            view.findViewById(R.id.mShadowLayout).setClickable(false);

            HomeNew item = (HomeNew) data;
            title.setText(item.title);
            content.setText(item.msgContent);


        }
    }

    /**
     * Stacks upcoming notice cards behind the current one. Pages already passed (position below 0)
     * are reset to their plain state. Each later page is pulled left by its own width times
     * position, so it sits over the current page, then pushed right and down by pageOffset times
     * position. For example, with width 300 and offset 27 at position 1, translationX is -273 and
     * translationY is 27.
     */
    public static class NoticePageTransformer implements ViewPager.PageTransformer {
        /**
         * The default is always replaced, since the only constructor assigns it.
         */
        private float pageOffset = 10f;

        public NoticePageTransformer(float pageOffset) {
            this.pageOffset = pageOffset;
        }

        @Override
        public void transformPage(View page, float position) {
            TextView title = (TextView) page.findViewById(R.id.title);
            Log.i("NoticePageTransformer", "page:" + title.getText() + "-----position:" + position);
            if (position < 0) {
                page.setAlpha(1);
                page.setTranslationX(0);
                page.setTranslationY(0f);
                page.setVisibility(View.VISIBLE);
            } else {
                page.setVisibility(View.VISIBLE);
                page.setTranslationX(-page.getWidth() * position + pageOffset * position);

                page.setTranslationY((pageOffset * position));
                // Pages up to one step ahead stay opaque; further ones fade as 2 minus position,
                // e.g. 1.5 gives alpha 0.5.
                if (position > 1) { // (1,+Infinity]
                    page.setAlpha(2 - position);
                } else if (position > 2) {
                    page.setAlpha(3 - position);
                } else {
                    page.setAlpha(1);
                }
            }
            // Negative Z by position draws further pages beneath nearer ones.
            page.setTranslationZ(-position);
        }


    }

    /**
     * Inner class so it can write currentTab and call showTabFragment. Selecting a tab shows its
     * indicator and uses bold 19 text; unselecting hides the indicator and restores normal 17
     * text.
     */
    public class MainTabListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (tab.getCustomView() == null) return;
            // 修改标题样式
            TextView tvTab = tab.getCustomView().findViewById(R.id.text);
            View indicator = tab.getCustomView().findViewById(R.id.indicator);
            indicator.setVisibility(View.VISIBLE);
            // applyDimension with COMPLEX_UNIT_PX returns 19 unchanged, so the text size is 19 sp.
            tvTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 19f, tab.view.getResources().getDisplayMetrics()));
            tvTab.setTextColor(0xFF17233D);
            tvTab.setTypeface(null, Typeface.BOLD);

            currentTab = tab.getPosition();
            // Each selection recreates the child fragment for the new tab with the current group
            // id.
            showTabFragment();

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            if (tab.getCustomView() == null) return;
            // 恢复默认样式
            TextView tvTab = tab.getCustomView().findViewById(R.id.text);
            View indicator = tab.getCustomView().findViewById(R.id.indicator);
            indicator.setVisibility(View.INVISIBLE);
            tvTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 17f, tab.view.getResources().getDisplayMetrics()));
            tvTab.setTextColor(0xFF515A6E);
            tvTab.setTypeface(null, Typeface.NORMAL);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }
}
