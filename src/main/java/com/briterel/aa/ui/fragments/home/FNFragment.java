/*
 * Shows a paged, pull-to-refresh list of image cards below a banner inside a scroll view, and
 * fades the header in as the page scrolls. initViews wires the views, the adapter and the scroll
 * listener once. loadData is the single request path, reached on first visibility, on
 * pull-to-refresh and on load-more. pageNo is the shared cursor: onRefresh resets it to 1,
 * loadNextPage advances it, and a failed request rolls it back. Each response either replaces or
 * extends the list depending on pageNo, and decides whether more pages may be requested.
 */
package com.briterel.aa.ui.fragments.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briterel.aa.entry.FN;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseFragment;
import com.briterel.dldyr.R;

import java.util.Map;

import unnamed.ActivityActionLauncher;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.animation.ArgbEvaluatorCompat;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.ItemDecoration;
import unnamed.LoadingDialog;
import unnamed.RequiresNetwork;
import unnamed.ScreenUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.chad.library.adapter.base.BaseViewHolder;

public class FNFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public ViewGroup contentLayout;
    public NestedScrollView scrollView;
    public View emptyView;
    public FNItemAdapter adapter;
    public ImageView banner;
    public TextView moreHint;
    /**
     * 1-based page that buildParams sends next; a value of 1 makes the response replace the list
     * instead of extending it.
     */
    public int pageNo = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fn, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @SuppressLint("RestrictedApi")
    public final void initViews(View view) {
        // The header starts fully transparent, title included; updateTitleAlpha makes it opaque as
        // the user scrolls.
        setHeaderCaption(view, "赋能");
        getHeaderHelper().getLayout().setShowStatusBar(true);
        getHeaderHelper().getLayout().setBackgroundResource(R.color.transparent);
        getHeaderHelper().getLayout().setTitleTextColor(getResources().getColor(R.color.transparent));

        contentLayout = view.findViewById(R.id.content_layout);
        scrollView = view.findViewById(R.id.scrollView);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshing(false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setFocusable(false);

        View service_layout = view.findViewById(R.id.service_layout);

        emptyView = view.findViewById(R.id.empty);


        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        // Puts 15dp transparent gaps between cards, starting from the first item.
        ItemDecoration.ItemDecorationBuilder builder = new ItemDecoration.ItemDecorationBuilder(getActivity());
        builder.setSpacingRes(R.dimen.dp_15);
        builder.setColorRes(R.color.transparent);
        builder.setStartIndex(0);
        recyclerView.addItemDecoration(builder.build());

        adapter = new FNItemAdapter();
        recyclerView.setAdapter(adapter);
        // Load-more calls loadNextPage, which bumps pageNo before requesting; a click opens the
        // tapped item's url.
        adapter.setOnLoadMoreListener(this::loadNextPage, recyclerView);
        adapter.setOnItemClickListener(this::openItemUrl);


        // Both sizes scale with the screen width so the layout keeps its proportions on any
        // display; at a 1080 px width the banner is 947 px tall and service_layout gets a top
        // margin of 711 px.
        int bannerHeight = (int) (ScreenUtils.getScreenWidth(getActivity()) * 0.87733334f);
        int hintMargin = (int) (ScreenUtils.getScreenWidth(getActivity()) * 0.6586667f);

        banner = view.findViewById(R.id.img);
        banner.getLayoutParams().height = bannerHeight;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) service_layout.getLayoutParams();
        params.topMargin = hintMargin;

        // Footer below the cards; loadData shows it only while the list has items and hides it
        // otherwise.
        moreHint = new TextView(getContext());
        moreHint.setText("- 更多赋能 敬请期待 -");
        moreHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        moreHint.setGravity(Gravity.CENTER);
        moreHint.setTextColor(Color.parseColor("#B1B5B9"));
        adapter.addFooterView(moreHint);

        // The header fade runs between five and six ninths of the service_layout margin: with a
        // 711 px margin the offset is 79, so the fade starts at a scroll of 395 px and is complete
        // at 474 px.
        float offset = hintMargin / 9f;
        int startChangeScroll = (int) (offset * 5);
        int finishChangeScroll = (int) (offset * 6);

        scrollView.setOnScrollChangeListener((NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) ->
                updateTitleAlpha(startChangeScroll, finishChangeScroll, scrollView, scrollX, scrollY, oldScrollX, oldScrollY));
    }

    @RequiresNetwork
    public final void loadData() {
        // The loading dialog over contentLayout is used only when no cards are shown yet; later
        // loads rely on the refresh spinner or the load-more footer instead.
        LoadingDialog dialog = null;
        if (adapter.getData().size() == 0) {
            dialog = new LoadingDialog(getActivity(), contentLayout, this);
            dialog.showLoading(getString(R.string.loading));
        }
        // Effectively final copy so the callback can capture it; null means this load was a
        // refresh or a load-more.
        LoadingDialog finalDialog = dialog;
        String url = "https://service.example/app/energizeMechan/api/queryEnergizeListV2";


        HttpClient.getInstance().get(url, buildParams(), new RequestCallback<FN>(this) {
            @Override
            public void onSuccess(FN data) {
                super.onSuccess(data);
                // Ends whichever progress indicator started this load before the result is
                // applied.
                adapter.loadMoreComplete();
                refreshLayout.setRefreshing(false);

                if (data.getBanner() != null && data.getBanner().size() > 0) {
                    banner.setVisibility(View.VISIBLE);
                    ImageLoader.load(getActivity(), data.getBanner().get(0), banner);
                } else {
                    // INVISIBLE rather than GONE, so the banner keeps its space and the layout
                    // below it does not move.
                    banner.setVisibility(View.INVISIBLE);
                }
                if (finalDialog != null) {
                    finalDialog.dismiss();
                }

                // Page 1 comes from the first load or from pull-to-refresh, so it replaces the old
                // cards instead of being appended.
                if (pageNo == 1)
                    adapter.getData().clear();

                adapter.addData(data.energizes);
                // A full page of 20, the pageSize in buildParams, means more may exist; a shorter
                // page, including an empty one, ends paging so the footer stops asking. The two
                // numbers must match.
                if (data.energizes.size() >= 20) {
                    adapter.setEnableLoadMore(true);
                } else {
                    adapter.setEnableLoadMore(false);
                    adapter.loadMoreEnd();
                }
                // The empty view and the footer hint are mutually exclusive and follow the total
                // list, not just this page.
                if (adapter.getData().size() > 0) {
                    moreHint.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    moreHint.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int code, int errCode, String msg, String traceId) {
                super.onFailure(code, errCode, msg, traceId);
                // 如果是加载LoadMore
                pageNo = pageNo > 1 ? pageNo - 1 : 1;
                // pageNo was advanced before a load-more, so it is rolled back above to let a
                // retry fetch the same page, while page 1 stays 1. With a dialog the error goes
                // into it; otherwise the load-more footer shows its failed state.
                if (finalDialog != null) {
                    finalDialog.showError(msg);
                } else {
                    adapter.loadMoreFail();
                }
                refreshLayout.setRefreshing(false);
                showToastSafely(msg);
            }

        });
    }

    /**
     * Advances the cursor before loading; onFailure undoes the step if the request fails.
     */
    private void loadNextPage() {
        pageNo++;
        loadData();
    }

    /**
     * Inner class because its constructor reads the hosting activity through requireActivity, so
     * it must be created while the fragment is attached, as initViews does.
     */
    public class FNItemAdapter extends BaseQuickAdapter<FN.Item, BaseViewHolder> {
        public int itemWidth;

        public FNItemAdapter() {
            super(R.layout.item_fn);
            WindowManager wm = (WindowManager) requireActivity().getSystemService(Context.WINDOW_SERVICE);
            // Card width is the display width minus a dp_15 margin on each side; on a 1080 px
            // display where dp_15 resolves to 45 px this gives 990.
            itemWidth = wm.getDefaultDisplay().getWidth();
            itemWidth = itemWidth - requireActivity().getResources().getDimensionPixelOffset(R.dimen.dp_15) * 2;
        }

        @Override
        public void convert(BaseViewHolder helper, FN.Item item) {
            ImageView image = (ImageView) helper.getView(R.id.image);
            LinearLayout.LayoutParams params;
            if (image.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                params = (LinearLayout.LayoutParams) image.getLayoutParams();
            } else {
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // Image height keeps a fixed ratio to the card width, so 990 px gives 401 px. Existing
            // LinearLayout params are reused; params of any other type are replaced so the height
            // can be set.
            params.height = (int) (itemWidth * 0.4057971f);

            mData.size();
            helper.getAdapterPosition();
            image.setLayoutParams(params);
            ImageLoader.load(mContext, item.imageUrl, image);
        }

    }


    /**
     * The position comes from the click listener, so the item is read from the adapter passed in.
     */
    private void openItemUrl(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        FN.Item item = (FN.Item) adapter.getItem(position);
        ActivityActionLauncher.getInstance().openUrl(requireActivity(), item.url);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from the first page, which makes onSuccess clear the list.
        pageNo = 1;
        loadData();
    }

    /**
     * Reads pageNo at call time, so it must run after pageNo is updated; pageSize 20 is the value
     * onSuccess compares the page length against.
     */
    public final Map<String, Object> buildParams() {
        Map<String, Object> params = new ArrayMap<>();
        params.put("pageSize", 20);
        params.put("pageNo", pageNo);
        return params;
    }

    /**
     * Maps the vertical scroll to header colors in three bands: before startScroll the header is
     * fully transparent, past endScroll it is white with a black title, and in between both alphas
     * are blended linearly. With 395 and 474, a scroll of 434 gives a fraction of about 0.49, so
     * background and title are roughly half opaque.
     */
    private void updateTitleAlpha(int startScroll, int endScroll, NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        if (scrollY < startScroll) {
            getHeaderHelper().getLayout().setBackgroundResource(R.color.transparent);
            getHeaderHelper().getLayout().setTitleTextColor(getResources().getColor(R.color.transparent));
        } else if (scrollY > endScroll) {
            getHeaderHelper().getLayout().setBackgroundResource(R.color.white);
            getHeaderHelper().getLayout().setTitleTextColor(getResources().getColor(R.color.black));
        } else {
            ArgbEvaluatorCompat evaluator = ArgbEvaluatorCompat.getInstance();
            //中间值
            float offset = (float) (scrollY - startScroll) / (endScroll - startScroll);
            // Interpolates ARGB from a fully transparent to an opaque white for the background,
            // and from transparent to opaque black for the title; at scrollY equal to endScroll
            // the fraction is exactly 1.
            @ColorInt int backgroundColor = (Integer) evaluator.evaluate(offset, 0x00FFFFFF, 0xFFFFFFFF);
            @ColorInt int titleTextColor = (Integer) evaluator.evaluate(offset, 0x00000000, 0xFF000000);
            getHeaderHelper().getLayout().setBackgroundColor(backgroundColor);
            getHeaderHelper().getLayout().setTitleTextColor(titleTextColor);
        }
    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();


        // Loads only while the list is empty, so returning to this tab keeps the cards already
        // fetched.
        if (adapter.getData().size() == 0)
            loadData();

        // Requests dark status-bar text and lets content extend under the status bar; these
        // settings are reapplied every time the fragment becomes visible.
        ImmersionBar statusBar = ImmersionBar.with(this);
        statusBar.statusBarDarkFont(true);
        statusBar.fitsSystemWindows(false);
        statusBar.init();
    }

    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
    }
}
