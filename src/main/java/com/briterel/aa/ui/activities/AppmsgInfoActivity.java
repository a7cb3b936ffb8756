/*
 * Shows a paged list of app messages for the tab pair passed in the intent and keeps each
 * message's read state in step with the server. loadMsgList fetches pages of 20, and refreshList
 * and loadNextPage move pageNo before calling it; a generation counter drops replies to requests
 * sent before a refresh. When firstTab is 1 and secondTab is 1 or 2, markReadItems sends rows that
 * come into view to the server in one batch and records the accepted ids in readMsgIds. Clicking
 * an unread message marks it read first and then opens its link. applyLayoutType sets each
 * message's item type, and MsgAdapter uses that type to choose the row layout.
 */
package com.briterel.aa.ui.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briterel.aa.entry.AppMsgInfo;
import com.briterel.aa.entry.BCD;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.RequestCallback3;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.aa.util.NewPlanBookUtils;
import com.briterel.dldyr.R;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

import unnamed.ActivityActionLauncher;
import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.DateUtils;
import unnamed.HttpClient;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.LoadingDialog;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import unnamed.ScreenUtils;
import unnamed.ItemDecoration;
import unnamed.TagDrawable;
import unnamed.TagSpan;
import unnamed.RequiresNetwork;

public class AppmsgInfoActivity extends BaseActivity {
    private static final String TAG = "AppmsgInfoActivity";
    public ViewGroup contentLayout;
    public RecyclerView recyclerView;
    public MsgAdapter adapter;
    /**
     * Taken from the "type0" and "type1" intent extras; sent with every request and used to pick
     * layouts, auto-read and navigation behaviour.
     */
    public String firstTab;
    public String secondTab;
    /**
     * Only openMessage creates this; once set it keeps the last dialog for later clicks.
     */
    public LoadingDialog loadingDialog;
    public View emptyView;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * One-based page index; loadNextPage raises it before the request and a failed request lowers
     * it again.
     */
    public int pageNo = 1;
    // 每次下拉刷新递增，用于丢弃刷新前发出的列表请求结果
    private int listGeneration;
    // 已成功提交已读的消息 id，避免重复请求
    public final Set<String> readMsgIds = new HashSet<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appmsg_info);
        // A missing extra gives null, and every tab check is written as "x".equals(tab), so null
        // simply matches no special case.
        firstTab = getIntent().getStringExtra("type0");
        secondTab = getIntent().getStringExtra("type1");

        setHeaderTitle(getIntent().getStringExtra("title"));

        contentLayout = findViewById(R.id.content_layout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ItemDecoration.ItemDecorationBuilder builder = new ItemDecoration.ItemDecorationBuilder(this);
        builder.setColorRes(R.color.transparent);
        builder.setSpacingRes(R.dimen.dp_10);
        recyclerView.addItemDecoration(builder.build());
        emptyView = findViewById(R.id.empty_view);

        adapter = new MsgAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> onItemClicked(adapter, view, position));
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(() -> refreshList());
        // Runs when the list nears its end while load-more is still enabled; loadMoreEnd in the
        // success path switches it off.
        adapter.setOnLoadMoreListener(() -> loadNextPage(), recyclerView);

        // 仅 firstTab=1 且 secondTab=1 或 2（预约提醒）时启用滑动标已读
        boolean shouldAutoMarkRead = "1".equals(firstTab) && ("1".equals(secondTab) || "2".equals(secondTab));
        // The same tab condition guards the first-page marking in loadMsgList, so the two paths
        // always apply to the same lists.
        if (shouldAutoMarkRead) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView rv, int newState) {
                    super.onScrollStateChanged(rv, newState);
                    // 0 表示滑动停止
                    if (newState == 0) {
                        RecyclerView.LayoutManager lm = rv.getLayoutManager();
                        if (lm instanceof LinearLayoutManager) {
                            // Only rows that are fully visible count here; -1 when none qualify,
                            // which makes markReadItems do nothing.
                            int lastVisible = ((LinearLayoutManager) lm).findLastCompletelyVisibleItemPosition();
                            markReadItems(lastVisible);
                        }
                    }
                }
            });
        }

        // First request uses pageNo 1 and generation 0.
        loadMsgList();
    }

    // 根据 firstTab/secondTab 设置条目布局类型：firstTab 为 2 或 3 ->1，firstTab=2 且 secondTab=10 ->2，firstTab=4 且 secondTab=90 ->4，其他->0
    public Collection<AppMsgInfo> applyLayoutType(Collection<AppMsgInfo> msgs, String firstTab, String secondTab) {
        for (AppMsgInfo msg : msgs) {
            int layoutType = 0;
            if ("2".equals(firstTab) || "3".equals(firstTab)) {
                layoutType = 1;
            }
            if ("2".equals(firstTab) && "10".equals(secondTab)) {
                layoutType = 2;
            }
            if ("4".equals(firstTab) && "90".equals(secondTab)) {
                layoutType = 4;
            }
            msg.setInnerMsgLayType(layoutType);
        }
        return msgs;
    }

    @RequiresNetwork
    public final void loadMsgList() {
        LoadingDialog loading = null;
        // A full-screen loading dialog appears only when nothing is shown yet; with existing rows
        // the swipe spinner or load-more footer shows progress instead.
        if (adapter.getData().size() == 0) {
            loading = new LoadingDialog(this, contentLayout, this);
            loading.show(getString(R.string.loading));
        }
        final LoadingDialog dialogRef = loading;
        // Snapshot of the counter; the callbacks compare it to the current value to tell whether a
        // refresh happened meanwhile.
        final int generation = listGeneration;
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", pageNo);
        // Must match the 20 used in onSuccess to decide whether another page may exist.
        map.put("pageSize", 20);
        map.put("firstTab", firstTab);
        map.put("secondTab", secondTab);
        HttpClient.getInstance().post("https://api.example/app/newMsg/queryNewMsgList", map, new RequestCallback<List<AppMsgInfo>>(this) {
            @Override
            public void onFailure(int requestId, int code, String msg, String originalMsg) {
                super.onFailure(requestId, code, msg, originalMsg);
                // Reply belongs to a list that was refreshed away, so only its own dialog is
                // closed and the current page state is left alone.
                if (generation != listGeneration) {
                    if (dialogRef != null)
                        dialogRef.dismiss();
                    return;
                }
                // Undoes loadNextPage's increment so the same page is asked for again, e.g. a
                // failed page 3 leaves pageNo at 2 and the next load-more requests 3; page 1 stays
                // 1.
                pageNo = pageNo > 1 ? --pageNo : 1;
                // A non-null dialog means the list was empty when the request left, so the error
                // goes in the dialog; otherwise the footer shows a retry state.
                if (dialogRef != null)
                    dialogRef.showError(msg);
                else
                    adapter.loadMoreFail();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(List<AppMsgInfo> msgInfos) {
                // Dismissed before the staleness check so a stale reply still closes the dialog it
                // opened.
                if (dialogRef != null)
                    dialogRef.dismiss();
                if (generation != listGeneration)
                    return;
                // Page 1 replaces content, which is how a refresh drops old rows.
                if (pageNo == 1)
                    adapter.getData().clear();
                applyLayoutType(msgInfos, firstTab, secondTab);
                adapter.addData(msgInfos);
                // A full page means more may follow; e.g. 45 messages arrive as 20, 20 and 5, and
                // the third reply ends load-more.
                if(msgInfos.size() >= 20) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
                if(swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
                // An empty result hides the refresh layout and shows emptyView in its place.
                if(adapter.getData().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                }

                // 第一页加载完成后，若该消息类型支持滑动标已读，
                // 延迟 200ms 后按首屏可见范围触发标已读
                if (pageNo == 1 && adapter.getData().size() > 0
                        && "1".equals(firstTab)
                        && ("1".equals(secondTab) || "2".equals(secondTab))) {
                    // The 200 ms delay gives the RecyclerView time to lay out the new rows before
                    // positions are read. Unlike the scroll listener, it uses
                    // findLastVisibleItemPosition, which also counts a row that is only partly
                    // visible.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 重置已提交的 id 集合
                            readMsgIds.clear();
                            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                            if (lm instanceof LinearLayoutManager) {
                                int lastVisible = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
                                markReadItems(lastVisible);
                            }
                        }
                    }, 200);
                }
            }
        });
    }

    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
            // The click position indexes the data list directly, since the adapter adds no header
            // rows.
            AppMsgInfo info = (AppMsgInfo) this.adapter.getData().get(position);
            openMessage(info, position);
    }

    private void refreshList() {
        // Raising the generation makes any page request still in flight be ignored when it
        // returns.
        listGeneration++;
        pageNo = 1;
        loadMsgList();
    }

    private void loadNextPage() {
        pageNo++;
        loadMsgList();
    }

    /**
     * Static so MsgAdapter, a static nested class, can call it with its own context.
     */
    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 批量标记位置 0 到 lastVisible 范围内未读且尚未提交过的消息为已读。
     *
     * @param lastVisible 范围内最后一个条目的 position
     */
    public final void markReadItems(final int lastVisible) {
        // 收集需要标记已读的消息：位置不超过 lastVisible 且 本地未读 且 尚未成功提交过
        final JSONArray ids = new JSONArray();
        // Clamped to the data size, so a position past the end or -1 cannot index out of range;
        // e.g. lastVisible 4 with 10 rows checks positions 0 to 4.
        for (int i = 0; i <= lastVisible && i < adapter.getData().size(); i++) {
            AppMsgInfo info = (AppMsgInfo) adapter.getData().get(i);
            if (!readMsgIds.contains(info.id) && !info.hasReaded) {
                ids.put(info.id);
            }
        }
        // Nothing new to report, so no request is sent.
        if (ids.length() == 0) return;

        Map<String, Object> params = new HashMap<>();
        params.put("firstTab", firstTab);
        // This batch path sends the ids as a JSON array, while openMessage sends one id value.
        params.put("id", ids);
        HttpClient.getInstance().post("https://api.example/app/content/update/msgread", params,
                new RequestCallback3<BCD<Object>>(this) {
                    @Override
                    public void onSuccess(BCD<Object> result) {
                        // 请求成功后将本次所有 id 加入 readMsgIds，防止再次发送
                        for (int i = 0; i < ids.length(); i++) {
                            // Ids are recorded only after the server accepts them, so a failed
                            // batch is retried on the next scroll stop.
                            readMsgIds.add(ids.optString(i));
                        }
                        // 将对应条目在本地列表中标记为已读并刷新
                        for (int i = 0; i < adapter.getData().size(); i++) {
                            AppMsgInfo info = (AppMsgInfo) adapter.getData().get(i);
                            if (!info.hasReaded && readMsgIds.contains(info.id)) {
                                info.hasReaded = true;
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int requestId, int code, String msg, BCD<Object> original) {
                        super.onFailure(requestId, code, msg, original);
                        // The server's own message is preferred when the response body was parsed.
                        String errMsg = original != null ? original.getMessage() : msg;
                        showToastAsync(errMsg);
                    }
                });
    }

    public final void openMessage(AppMsgInfo info, int position) {
        // Type 10 messages open the plan book by productCode without sending any read request.
        if (info.type == 10) {
            NewPlanBookUtils.startPlanBook(this, info.productCode);
        } else if (info.hasReaded) {
            // 预约提醒消息（firstTab=1, secondTab=2）不跳转详情页
            if ("1".equals(firstTab) && "2".equals(secondTab)) {
                Log.d(TAG, "预约提醒不跳详情");
            } else if (!TextUtils.isEmpty(info.pushUrl)) {
                ActivityActionLauncher.getInstance().openUrl(this, info.pushUrl);
            } else
                ActivityActionLauncher.getInstance().openUrl(this, info.url);
        } else {
            // The 1/2 pair never navigates, so it shows no blocking dialog while marking read.
            if (!"1".equals(firstTab) || !"2".equals(secondTab)) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.show(getString(R.string.loading));
            }
            Map<String, Object> params = new HashMap<>();
            params.put("firstTab", firstTab);
            params.put("id", info.id);
            HttpClient.getInstance().post("https://api.example/app/content/update/msgread", params, new RequestCallback3<BCD<Object>>(this) {
                @Override
                public void onSuccess(BCD<Object> result) {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    // Marks the local copy and redraws only the clicked row's position as captured
                    // at click time.
                    info.hasReaded = true;
                    adapter.notifyItemChanged(position);
                    // 预约提醒消息点击后不跳转详情页
                    if ("1".equals(firstTab) && "2".equals(secondTab)) {
                        Log.d(TAG, "预约提醒不跳详情");
                        return;
                    }
                    // pushUrl takes priority; url is used only when pushUrl is null or empty.
                    if (!TextUtils.isEmpty(info.pushUrl)) {
                        ActivityActionLauncher.getInstance().openUrl(AppmsgInfoActivity.this, info.pushUrl);
                    } else
                        ActivityActionLauncher.getInstance().openUrl(AppmsgInfoActivity.this, info.url);
                }

                @Override
                public void onFailure(int requestId, int code, String msg, BCD<Object> origininal) {
                    super.onFailure(requestId, code, msg, origininal);
                    // Closing the dialog and showing the toast both depend on the field having
                    // been set by some earlier or current click.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        msg = origininal != null ? origininal.getMessage() : msg;
                        showToastAsync(msg);
                    }
                }
            });

        }
    }

    /**
     * Item types map to layouts; types 1 and 2 share one layout and convert fills them in the same
     * branch.
     */
    public static class MsgAdapter extends BaseMultiItemQuickAdapter<AppMsgInfo, BaseViewHolder> {
        public MsgAdapter() {
            // Starts with no data; rows arrive through addData in loadMsgList.
            super(null);
            addItemType(0, R.layout.item_appmsg_info);     // 默认布局
            addItemType(1, R.layout.item_appmsg_info1);    // firstTab 为 2 或 3
            addItemType(2, R.layout.item_appmsg_info1);    // firstTab=2 且 secondTab=10
            addItemType(4, R.layout.item_appmsg_info_xq);  // firstTab=4 且 secondTab=90
        }

        private void copyContent(AppMsgInfo info, View v) {
            ClipboardManager clip = (ClipboardManager) mContext.getSystemService(CLIPBOARD_SERVICE);
            // Copies the second extraContent entry; the copy button is only wired when
            // extraContent has at least two entries.
            ClipData clipData = ClipData.newPlainText(null, info.extraContent.get(1));
            clip.setPrimaryClip(clipData);
            showToast(mContext, "已复制");
        }

        @Override
        public void convert(BaseViewHolder helper, AppMsgInfo item) {
            helper.setText(R.id.title, item.msgTitle);
            View titleLayout = helper.getView(R.id.title_layout);
            TextView title = helper.getView(R.id.title);
            View unread = helper.getView(R.id.unread);
            // A width of 0 means the row has not been laid out yet, so the title's max width is
            // set after the next layout pass.
            if(titleLayout.getWidth() == 0) {
                titleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        title.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        title.setMaxWidth(titleLayout.getWidth() - mContext.getResources().getDimensionPixelOffset(R.dimen.dp_9));
                    }
                });
            } else {
                // The title may take the container width less the dp_9 dimension.
                int tempWith = titleLayout.getWidth() - mContext.getResources().getDimensionPixelOffset(R.dimen.dp_9);
                // Setting it only on change avoids an extra layout request during rebinds.
                if(tempWith != title.getMaxWidth()) {
                    title.setMaxWidth(tempWith);
                }
            }
            unread.setVisibility(item.hasReaded ? View.GONE : View.VISIBLE);
            // Types 1 and 2 replace msgTitle with item.title and show summary and time.
            if (item.getItemType() == 1 || item.getItemType() == 2) {

                helper.setText(R.id.title, item.title);
                helper.setText(R.id.content, item.summary);
                helper.setText(R.id.time, DateUtils.formatTime(item.sendTime));
                if (item.getItemType() == 2) {
                    helper.setText(R.id.detail, "去做计划书");
                }
            } else if (item.getItemType() != 4) {
                helper.setText(R.id.time, DateUtils.formatTime(item.sendTime));
                helper.setText(R.id.title, item.msgTitle);
                TableLayout tableLayout = helper.getView(R.id.table);
                List<AppMsgInfo.ContentInfo> contentInfos = item.getInnerContent();
                // The table's rows are fixed in the layout and filled by index; unused rows are
                // hidden, and entries beyond the row count are not shown.
                for(int i = 0;i < tableLayout.getChildCount();i++) {
                    ViewGroup row = (ViewGroup) tableLayout.getChildAt(i);
                    if(contentInfos.size() > i) {
                        AppMsgInfo.ContentInfo temp = contentInfos.get(i);
                        row.setVisibility(View.VISIBLE);
                        TextView key = (TextView) row.getChildAt(0);
                        TextView value = (TextView) row.getChildAt(1);
                        key.setText(temp.getKey());
                        value.setText(temp.getValue());
                        // Colour and click listener are reset on every bind because rows are
                        // recycled.
                        value.setTextColor(Color.parseColor("#ff666666"));
                        value.setOnClickListener(null);
                    } else {
                        row.setVisibility(View.GONE);
                    }
                }

                View copy = helper.getView(R.id.copy);
                // Hidden first so a recycled row does not keep a copy button from an earlier
                // message.
                copy.setVisibility(View.GONE);
                if (item.extraContent != null && item.extraContent.size() > 0) {
                    helper.setVisible(R.id.result_layout, true);
                    // One entry shows only a description; two or more show a title from entry 0
                    // and a description from entry 1.
                    if (item.extraContent.size() == 1) {
                        helper.setVisible(R.id.result_title_layout, false);
                        helper.setText(R.id.result_description, item.extraContent.get(0));
                    } else {
                        helper.setVisible(R.id.result_title_layout, true);
                        helper.setText(R.id.result_title, item.extraContent.get(0));
                        helper.setText(R.id.result_description, item.extraContent.get(1));
                        if (TextUtils.equals(item.waitPayOrder, "true")) {
                            copy.setVisibility(View.VISIBLE);
                            copy.setOnClickListener(v -> copyContent(item, v));
                        }
                    }
                } else
                    helper.setVisible(R.id.result_layout, false);
            } else if(item.getItemType() == 4) {
                helper.setText(R.id.name, item.productName);
                helper.setText(R.id.tooltips, item.tooltips);
                helper.setText(R.id.remark,item.remark);

                helper.setText(R.id.companyName, item.companyName);
                helper.setText(R.id.content, item.summary);
                helper.setText(R.id.time, DateUtils.formatTime(item.sendTime));
                // The icon image depends on whether remark is empty, but whether it shows depends
                // only on tooltips.
                helper.setImageResource(R.id.icon, TextUtils.isEmpty(item.remark) ? R.drawable.msg_tips1 : R.drawable.msg_tips2);
                helper.setVisible(R.id.icon, !TextUtils.isEmpty(item.tooltips));
                SpannableStringBuilder content = new SpannableStringBuilder();
                String productType = item.productType;
                if(!TextUtils.isEmpty(productType)) {
                    content.append(productType);
                    int textColor = 0;
                    int backColor = 0;
                    // Any productType containing that substring gets the first colour pair; every
                    // other value gets the second.
                    if(productType.contains("互联网")) {
                        textColor = Color.parseColor("#5969EB");
                        backColor = Color.parseColor("#EDEFFF");
                    } else {
                        textColor = Color.parseColor("#FC4554");
                        backColor = Color.parseColor("#FFE5E7");
                    }
                    TagDrawable.TagDrawableBuilder builder = new TagDrawable.TagDrawableBuilder();
                    builder.setTextSize(ScreenUtils.spToPx(mContext, 13.0F));
                    builder.setTextColor(textColor);
                    builder.setText(productType);
                    builder.setRadius(ScreenUtils.dpToPx(mContext, 3.0F));
                    builder.setBackgroundColor(backColor);
                    builder.setPadding(ScreenUtils.dpToPx(mContext, 2.0F));
                    TagDrawable tagDrawable = builder.build();
                    TagSpan span = new TagSpan(mContext, tagDrawable);
                    // The tag span covers exactly the productType characters, and the appended
                    // space separates it from the name.
                    content.setSpan(span, 0, productType.length(), 1);
                    content.append(" ");
                }
                content.append(item.productName);
                // Replaces the plain productName set above with the tagged text.
                helper.setText(R.id.name, content);
            }
        }
    }
}
