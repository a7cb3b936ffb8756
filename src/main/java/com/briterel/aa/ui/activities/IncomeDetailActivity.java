/*
 * Shows the detail of one income entry picked from a list passed in the intent. Tapping `l` or `i`
 * moves `position` up or down through `incomes`. Each move goes through `updateViews`, which fills
 * in the date and the neighbouring dates and calls `loadDetail`. `loadDetail` replaces any pending
 * request and loading dialog, posts the current entry's id, and on success rebuilds the whole
 * detail section. It also creates the popup and navigation handlers for each settlement row.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.AwardList;
import com.briterel.aa.entry.BaseSettlement;
import com.briterel.aa.entry.Income;
import com.briterel.aa.entry.User2;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingActivity;
import com.briterel.dldyr.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.HttpClient;
import unnamed.IncomeDetailBinding;
import unnamed.IncomeItemBinding;
import unnamed.RequiresNetwork;
import unnamed.LoadingDialog;
import unnamed.PopupConditionBinding;
import unnamed.ScreenUtils;
import com.gyf.immersionbar.ImmersionBar;
import unnamed.TagDrawable;
import unnamed.TagSpan;

/**收益详情
 */
public class IncomeDetailActivity extends ViewBindingActivity<IncomeDetailBinding> implements View.OnClickListener {
    /**
     * Entries passed in under "LIST"; the page only moves within this list and never changes its
     * contents.
     */
    public ArrayList<Income> incomes;
    /**
     * Index into `incomes` of the entry on screen; kept between 0 and `incomes.size() - 1` by the
     * two click handlers.
     */
    public int position = 0;
    /**
     * Callback of the latest detail request, kept so the next `loadDetail` call can cancel it.
     */
    public RequestCallback incomeCallback;
    /**
     * Loading dialog of the latest request; it is dismissed and replaced on every `loadDetail`
     * call.
     */
    public LoadingDialog loader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        incomes = getIntent().getParcelableArrayListExtra("LIST");
        // -1 is the default returned when the intent has no "POSITION", so it marks a missing
        // argument.
        position = getIntent().getIntExtra("POSITION", -1);
        if (position == -1) {
            showToastAsync("参数错误");
            finish();
            return;
        }

        setHeaderTitle("收入详情");

        getHeaderHelper().getLayout().setBackgroundResource(R.color.transparent);
        getHeaderHelper().getLayout().setBackButtonColor(getResources().getColor(R.color.white));
        getHeaderHelper().getLayout().setTitleTextColor(getResources().getColor(R.color.white));
        getHeaderHelper().getLayout().setMenuColor(getResources().getColor(R.color.white));

        // White background with only the two bottom corners rounded. The radii array holds x/y
        // pairs in the order top-left, top-right, bottom-right, bottom-left.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(-1);
        int radius = ScreenUtils.dpToPx(5);
        drawable.setCornerRadii(new float[] {0,0, 0,0, radius,radius, radius,radius});
        getBinding().e.setBackground(drawable);

        getBinding().l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances only while a later entry exists. With 3 entries, position 2 is the last
                // one, so clicks there do nothing.
                if (position < incomes.size() - 1) {
                    position++;
                    updateViews();
                }
            }
        });

        getBinding().i.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back only while position is above 0, so the index never goes negative.
                if (position > 0) {
                    position--;
                    updateViews();
                }
            }
        });

        updateViews();
    }

    /**
     * Id of the entry at `position`; used both as the request parameter and as the extra for the
     * completed-policy page.
     */
    public final String getCurrentId() {
        return incomes.get(position).id;
    }

    /**
     * Refreshes everything that depends on `position` and starts a fresh detail request for it.
     */
    public final void updateViews() {
        int count = incomes.size();
        getBinding().f.setText(formatDate(incomes.get(position).commissionDate, true));

        loadDetail();

        // With a single entry there is nowhere to move, so both `l` and `i` are hidden and no
        // neighbour dates are shown.
        if (count == 1) {
            getBinding().l.setVisibility(View.GONE);
            getBinding().i.setVisibility(View.GONE);
        }else{
            // Example with 3 entries at position 2: `hasNext` is false, so `l` is hidden.
            // `hasPrev` is true, so `i` shows entry 1's date without the year.
            boolean hasNext = position != count - 1;
            if (hasNext) {
                Income next = incomes.get(position + 1);
                getBinding().l.setVisibility(View.VISIBLE);

                getBinding().m.setText(formatDate(next.commissionDate, false));
            }else{
                getBinding().l.setVisibility(View.GONE);
            }

            boolean hasPrev = position != 0;
            if (hasPrev) {
                Income prev = incomes.get(position - 1);
                getBinding().i.setVisibility(View.VISIBLE);

                getBinding().j.setText(formatDate(prev.commissionDate, false));
            }else{
                getBinding().i.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Reachable only after `loadDetail` succeeds with `totalNumber > 0`, because that is the
        // only place `p` gets this activity as its listener.
        if (v == getBinding().p) {
            Intent intent = new Intent(this, SettlementPolicyCompletedActivity.class);
            intent.putExtra("ID", getCurrentId());
            startActivity(intent);
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        // Applies the dark status bar after the content view is set, with light status text and no
        // system-window fitting.
        ImmersionBar helper = ImmersionBar.with(this);
        helper.statusBarColor("#343A4A");
        helper.fitsSystemWindows(false);
        helper.statusBarDarkFont(false);
        helper.init();
    }

    /**
     * Reformats a yyyy-MM-dd string as yyyy年MM月dd日, or as MM月dd日 when `useYear` is false. If the
     * text cannot be parsed, the stack trace is printed and the original string is returned
     * unchanged.
     */
    public static String formatDate(String source, boolean useYear) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(source);
            if (useYear) {
                return new SimpleDateFormat("yyyy年MM月dd日").format(date);
            }else{
                return new SimpleDateFormat("MM月dd日").format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return source;
    }

    @RequiresNetwork
    public void loadDetail() {
        // A new request for another position supersedes the old one. The previous callback is
        // asked to cancel and the old dialog is closed before a new one is shown.
        if (incomeCallback != null) {
            incomeCallback.cancel();
        }

        if (loader != null) {
            loader.dismiss();
        }

        loader = new LoadingDialog(this, getBinding().o, this);
        loader.show(getResources().getString(R.string.loading));

        Map<String, Object> params = new HashMap<>();
        params.put("id", getCurrentId());

        // The callback is stored in `incomeCallback` inside the call itself, so the next
        // `loadDetail` can cancel exactly this request.
        HttpClient.getInstance().post("https://api.example/app/userSettlement/incomeDetail", params, incomeCallback = new RequestCallback<Income>(this) {
            @Override
            public void onFailure(int statusCode, int errorCode, String msg, String detail) {
                super.onFailure(statusCode, errorCode, msg, detail);
                if (loader != null) {
                    // On failure the dialog stays open and shows the error message instead of the
                    // detail.
                    loader.showError(msg);
                }
            }

            @Override
            public void onSuccess(Income data) {
                super.onSuccess(data);
                if (loader != null) {
                    loader.dismiss();
                }

                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(data.totalTaxIncome);

                String currents;
                // Type 1 is labelled 首期; any other value is inserted into 第%s期, so settlementType
                // 3 gives 第3期.
                if (data.settlementType == 1) {
                    currents = "首期";
                }else{
                    currents = String.format("第%s期", data.settlementType);
                }

                ssb.append(" ");
                ssb.append(currents);

                TagDrawable.TagDrawableBuilder tagBuilder = new TagDrawable.TagDrawableBuilder();
                tagBuilder.setTextSize(ScreenUtils.spToPx(IncomeDetailActivity.this, 12));
                tagBuilder.setTextColor(Color.parseColor("#236DFF"));
                tagBuilder.setText(currents);
                tagBuilder.setRadius(ScreenUtils.dpToPx(IncomeDetailActivity.this, 3));
                tagBuilder.setBackgroundColor(Color.parseColor("#F2F7FF"));
                tagBuilder.setPadding(ScreenUtils.dpToPx(IncomeDetailActivity.this, 2));
                TagDrawable tag = tagBuilder.build();
                // `start` is the length after the label was appended, so the span covers exactly
                // the label's last characters. For a total of "100", the text becomes "100 首期",
                // length 6, and the span covers 4 to 6.
                int start = ssb.length();

                ssb.setSpan(new TagSpan(IncomeDetailActivity.this, tag), start - currents.length(), start, 1);

                getBinding().u.setText(ssb);
                getBinding().d.setText(data.baseName);
                getBinding().g.setText(data.effectDate);
                getBinding().n.setText(data.rankName);
                getBinding().t.setText(data.totalPrice);
                getBinding().k.setText(data.personalTax);
                getBinding().h.setText(data.income);
                // Old rows are cleared first, because each success rebuilds the list for the new
                // entry instead of adding to it.
                getBinding().c.removeAllViews();

                List<BaseSettlement> baseList = data.baseList;
                if (baseList != null && baseList.size() > 0) {
                    for (int i = 0; i < baseList.size(); i ++) {
                        final BaseSettlement base = baseList.get(i);
                        IncomeItemBinding binding = IncomeItemBinding.inflate(getLayoutInflater());
                        binding.b.setText(base.commissionName + "(元)");
                        binding.c.setText(base.commissionValue);

                        // `e` appears only when the row has condition text; tapping it opens the
                        // conditions popup anchored at `e`.
                        if (TextUtils.isEmpty(base.conditions)) {
                            binding.e.setVisibility(View.GONE);
                        }else{
                            binding.e.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showConditionPopup(binding.e, base.conditions);
                                }
                            });
                        }

                        // Only rows whose `ruleCode` is "agent_102" keep `f` visible and get a
                        // click handler on the whole row.
                        if (!TextUtils.equals(base.ruleCode, "agent_102")) {
                            binding.f.setVisibility(View.GONE);
                        }else{
                            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // With no logged-in user the tap is ignored. User type 1 opens
                                    // the recommendation detail with the user id. Type 2 opens the
                                    // statistics page. Any other type opens nothing.
                                    User2 user = UserManager.getInstance().getUser();
                                    if (user == null) {
                                        return;
                                    }

                                    Intent intent = null;
                                    if (user.getUserType() == 1) {
                                        intent = new Intent(IncomeDetailActivity.this, IncomeRecommendActivity.class);
                                        intent.putExtra("USER_ID", user.getUserId());
                                    }else if (user.getUserType() == 2) {
                                        intent = new Intent(IncomeDetailActivity.this, RecommendedStatisticsActivity.class);
                                    }

                                    if (intent != null) {
                                        intent.putExtra("BATCH_NO", base.batchNo);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                        getBinding().c.addView(binding.getRoot());
                        // The container is made visible once at least one row has been added; an
                        // empty or null list hides it instead.
                        getBinding().c.setVisibility(View.VISIBLE);
                    }
                }else{
                    getBinding().c.setVisibility(View.GONE);
                }

                getBinding().b.removeAllViews();
                List<AwardList> awardList = data.awardList;
                if (awardList != null && awardList.size() > 0) {
                    for (int i = 0; i < awardList.size(); i ++) {
                        AwardList award = awardList.get(i);
                        IncomeItemBinding binding = IncomeItemBinding.inflate(getLayoutInflater());
                        binding.b.setText(award.key);
                        binding.c.setText(award.value);

                        // Award rows reuse the settlement row layout but hide both `e` and `f`, so
                        // they have no popup or navigation.
                        binding.e.setVisibility(View.GONE);
                        binding.f.setVisibility(View.GONE);
                        getBinding().b.addView(binding.getRoot());
                        getBinding().b.setVisibility(View.VISIBLE);
                    }
                }else{
                    getBinding().b.setVisibility(View.GONE);
                }

                getBinding().q.setText(data.totalIncome);
                getBinding().r.setText(String.format("共%s条明细", data.totalNumber));

                // `p` only opens the completed-policy page when there are detail records; with 0
                // records `s` is hidden and the listener on `p` is removed.
                if (data.totalNumber > 0) {
                    getBinding().s.setVisibility(View.VISIBLE);
                    getBinding().p.setOnClickListener(IncomeDetailActivity.this);
                }else{
                    getBinding().s.setVisibility(View.GONE);
                    getBinding().p.setOnClickListener(null);
                }
            }
        });
    }

    /**
     * Shows the condition text in a translucent dark popup just below the row that contains `e`.
     */
    public final void showConditionPopup(View e, String conditions) {
        PopupConditionBinding binding = PopupConditionBinding.inflate(getLayoutInflater());
        binding.b.setText(conditions);
        binding.d.setColor(Color.parseColor("#E6343A4A"));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#E6343A4A"));
        drawable.setCornerRadius(ScreenUtils.dpToPx(5));
        binding.c.setBackground(drawable);

        PopupWindow popupWindow = new PopupWindow(this);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A touch outside the popup dismisses it and is consumed; all other touches go on to the
        // popup as usual.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        popupWindow.setContentView(binding.getRoot());
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // The popup is shifted right by 17.5dp. `d`'s left margin is then set to `e`'s x within
        // its parent minus that shift, so `d` starts level with `e`. For example, with `e` at
        // 100px and an offset of 35px, the margin is 65px.
        int offset = ScreenUtils.dpToPx(17.5f);
        popupWindow.showAsDropDown((View) e.getParent(), offset, 0, Gravity.START);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.d.getLayoutParams();
        layoutParams.leftMargin = (int) (e.getX() - offset);
        binding.d.setLayoutParams(layoutParams);
    }
}
