/*
 * Shows progress toward a tier level: target, current and remaining commission, a colored progress
 * bar, remaining days, the reach estimates by month, week and day, and a notice switch. When the
 * view is created it wires the switch, reads the level and requests the tier data, whose callback
 * passes the result to bindData. Changing the switch shows a loading dialog and posts the setting;
 * a successful post hides the dialog and reloads the data so the view matches the server. Each
 * resume requests the notice list, and showNotice works through it from noticeIndex, which only
 * grows. Choices made in confirm dialogs are posted through the same saveNotice.
 */
package com.briterel.aa.ui.fragments.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;

import com.briterel.aa.entry.MDRTData;
import com.briterel.aa.entry.MDRTNotice;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingFragment;
import com.briterel.aa.ui.widget.SwitchButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ConfirmDialog;
import unnamed.FragmentMdrtBinding;
import unnamed.HttpClient;
import unnamed.LoadingDialog;
import unnamed.PopupNoticeDialog;
import unnamed.SpanFactory;

public class MDRTFragment extends ViewBindingFragment<FragmentMdrtBinding> {

    public String level = null;

    /**
     * Created lazily by showLoading and reused on later calls.
     */
    public LoadingDialog loadingDialog;

    /**
     * Position of the next notice to handle. It is never reset, so it carries over when notices
     * are fetched again on resume.
     */
    public int noticeIndex = 0;
    private List<MDRTNotice> notices = null;

    public static MDRTFragment newInstance(String level) {
        MDRTFragment fragment = new MDRTFragment();
        Bundle args = new Bundle();
        args.putString("level", level);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindListeners();
        loadArgs();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadNotices();
    }

    public final void loadArgs() {
        // A missing level becomes an empty string and is sent unchanged in both requests.
        this.level = getArguments().getString("level", "");
        loadMdrtData();
    }

    @SuppressLint("SetTextI18n")
    public final void bindData(MDRTData data) {
        // Any exception, for example a NumberFormatException from a non-numeric field or a null
        // field, ends binding at that step and is dropped. Views set after that step keep their
        // earlier values.
        try {
            // Index 0 is the neutral color for zero or missing values. Indices 1 to 3 are picked
            // by the bands and comparisons below.
            int[] data_color = {0xFFE2E8F0, 0xFFFC4947, 0xFFFD9D01, 0xFF24C38F};
            getBinding().tvTarget.setText(formatAmount(data.getTarget()));
            getBinding().tvCurrentCommission.setText(formatAmount(data.getCurrentCommission()));
            getBinding().tvRemainCommission.setText(formatAmount(data.getRemainCommission()));

            // The text is set before the empty check, so an empty progress displays as "%" while
            // the bar uses 0.
            getBinding().tvProgress.setText(makeUnitSpan(data.getProgress() + "%"));
            // Defaulting to "0" keeps parseFloat from throwing. It also triggers the all-neutral
            // block near the end of the method.
            if(TextUtils.isEmpty(data.getProgress()))
                data.setProgress("0");
            float progress = Float.parseFloat(data.getProgress());
            int color;
            color =  data_color[0];
            // Bands: 0 or below stays neutral, (0, 30] uses index 1, (30, 50] uses index 2 and
            // anything above 50 uses index 3. For example, 42.5 gets data_color[2].
            if (progress > 0 && progress <= 30) {
                color =  data_color[1];
            } else if (progress > 30 && progress <= 50) {
                color = data_color[2];
            } else if (progress > 50) {
                color = data_color[3];
            }
            getBinding().progressBar.setBarColor(color);
            getBinding().tvProgress.setTextColor(color);
            getBinding().progressBar.setProgress(progress);

            getBinding().tvRemainDay.setText(makeUnitSpan(data.getRemainDay() + "天"));
            // remainDayRate only sets how full the bar is; its color comes from the day comparison
            // below.
            if(TextUtils.isEmpty(data.getRemainDayRate()))
                data.setRemainDayRate("0");
            float remainDayRate = Float.parseFloat(data.getRemainDayRate());
            int color1;
            // reachDay gets a default before the comparison, but remainDay has none, so an empty
            // remainDay makes parseInt throw and ends binding.
            if(TextUtils.isEmpty(data.getReachDay()))
                data.setReachDay("0");
            color1 = data_color[0];
            // Fewer remaining days than reachDay gives index 1, equal gives index 2, more gives
            // index 3. For remainDay 120 and reachDay 90 the bar uses data_color[3].
            if(Integer.parseInt(data.getRemainDay()) < Integer.parseInt(data.getReachDay()))
                color1 = data_color[1];
            else if(Integer.parseInt(data.getRemainDay()) == Integer.parseInt(data.getReachDay()))
                color1 = data_color[2];
            else if(Integer.parseInt(data.getRemainDay()) > Integer.parseInt(data.getReachDay()))
                color1 = data_color[3];
            getBinding().remainDayBar.setBarColor(color1);
            getBinding().tvRemainDay.setTextColor(color1);
            getBinding().remainDayBar.setProgress(remainDayRate);

            // When the daily commission is empty, the whole row is hidden rather than showing
            // "NULL" like the reach rows.
            if (TextUtils.isEmpty(data.getDailyCommission())) {
                getBinding().layoutDailyCommission.setVisibility(View.GONE);
            } else {
                getBinding().layoutDailyCommission.setVisibility(View.VISIBLE);
                getBinding().tvDailyCommission.setText(data.getDailyCommission() + "元");
            }

            if (TextUtils.isEmpty(data.getReachMonth())) {
                getBinding().tvReachMonth.setText("NULL");
                getBinding().tvReachMonth.setTextColor(data_color[0]);
                getBinding().reachMonthBar.setBarColorAndRefresh(data_color[0]);
            } else {
                getBinding().tvReachMonth.setTextColor(0xFF2389FF);
                getBinding().reachMonthBar.setBarColorAndRefresh(0xFF2389FF);
                getBinding().tvReachMonth.setText(data.getReachMonth() + "个月");
            }

            if (TextUtils.isEmpty(data.getReachWeek())) {
                getBinding().tvReachWeek.setText("NULL");
                getBinding().tvReachWeek.setTextColor(data_color[0]);
                getBinding().reachWeekBar.setBarColorAndRefresh(data_color[0]);
            } else {
                getBinding().tvReachWeek.setTextColor(0xFF2389FF);
                getBinding().reachWeekBar.setBarColorAndRefresh(0xFF2389FF);
                getBinding().tvReachWeek.setText(data.getReachWeek() + "周");
            }

            if (TextUtils.isEmpty(data.getReachDay())) {
                getBinding().tvReachDay.setText("NULL");
                getBinding().tvReachDay.setTextColor(data_color[0]);
                getBinding().reachDayBar.setBarColorAndRefresh(data_color[0]);
            } else {
                getBinding().tvReachDay.setTextColor(0xFF2389FF);
                getBinding().reachDayBar.setBarColorAndRefresh(0xFF2389FF);
                getBinding().tvReachDay.setText(data.getReachDay() + "天");
            }
            // Only the exact string "0", as sent or as defaulted above, resets the remaining-day
            // colors and the three reach rows to neutral with "NULL". This overrides what the
            // branches above set. A value such as "0.0" does not match.
            if(data.getProgress().equals("0")){
                getBinding().remainDayBar.setBarColorAndRefresh(data_color[0]);
                getBinding().tvRemainDay.setTextColor(data_color[0]);
                getBinding().tvReachMonth.setText("NULL");
                getBinding().tvReachMonth.setTextColor(data_color[0]);
                getBinding().reachMonthBar.setBarColorAndRefresh(data_color[0]);

                getBinding().tvReachWeek.setText("NULL");
                getBinding().tvReachWeek.setTextColor(data_color[0]);
                getBinding().reachWeekBar.setBarColorAndRefresh(data_color[0]);

                getBinding().tvReachDay.setText("NULL");
                getBinding().tvReachDay.setTextColor(data_color[0]);
                getBinding().reachDayBar.setBarColorAndRefresh(data_color[0]);
            }
            // A null notice field throws here and is dropped by the catch, so the switch keeps its
            // state.
            getBinding().switchNotice.setChecked(data.getNotice().equals("1"));
        } catch (Exception e) {
        }
    }

    /**
     * Inserts a comma every three digits to the left of the last dot, working right to left so
     * earlier positions stay valid. For "1234567.89" the dot is at 7, so commas go in at 4 and
     * then 1, giving "1,234,567.89". For "123456" only index 3 is used, giving "123,456". The loop
     * stops before index 0, so there is never a leading comma. A null input throws.
     */
    public final String formatAmount(String oldAmount) {
        System.out.println("原字符串:" + oldAmount);
        StringBuffer ss = new StringBuffer(oldAmount);
        int dotIndex = oldAmount.length();
        if (oldAmount.contains(".")) {
            dotIndex = ss.lastIndexOf(".");
        }
        int i = dotIndex - 3;
        while (i > 0) {
            ss = ss.insert(i, ',');
            i -= 3;
        }
        if (ss.toString().startsWith(",")) {
            ss.replace(0, 0, "");
        }
        System.out.println("修改过的字符串" + ss);
        return ss.toString();
    }

    /**
     * Applies the size span to the last character, the unit each caller appends, so the text is
     * never empty.
     */
    public final SpannableString makeUnitSpan(String text) {
        SpannableString sp = new SpannableString(text);
        sp.setSpan(SpanFactory.createRelativeSizeSpan(),
                text.length() - 1, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return sp;
    }

    public final void bindListeners() {
        getBinding().switchNotice.setOnCheckedChangeListener(this::onNoticeSwitchChanged);
    }

    /**
     * The switch posts noticeType "0"; notice confirmations use "1" and "2".
     */
    private void onNoticeSwitchChanged(SwitchButton buttonView, boolean isChecked) {
        showLoading();
        saveNotice(isChecked ? "1" : "0", "0");
    }

    // 加载mdrt详情数据
    public final void loadMdrtData() {
        Map<String, Object> params = new HashMap<>();
        params.put("level", level);
        params.put("dataType", 1);
        HttpClient.getInstance().get("https://app.example/api/mdrtUser/queryMdrt", params, new RequestCallback<MDRTData>(this) {
            @Override
            public void onSuccess(MDRTData data) {
                bindData(data);
            }

            @Override
            public void onFailure(int code, int businessCode, String message, String body) {
                super.onFailure(code, businessCode, message, body);
            }
        });
    }

    // 获取通知
    public final void loadNotices() {
        Map<String, Object> params = new HashMap<>();
        params.put("level", level);
        HttpClient.getInstance().get("https://app.example/api/mdrtUser/queryNotice", params, new RequestCallback<List<MDRTNotice>>(this) {
            @Override
            public void onSuccess(List<MDRTNotice> data) {
                showNotice(data);
            }

            @Override
            public void onFailure(int code, int businessCode, String message, String body) {
                super.onFailure(code, businessCode, message, body);
            }
        });
    }

    /**
     * Called both by the switch and by notice confirmations. On success it reloads the data so the
     * switch shows the stored setting.
     */
    public final void saveNotice(String isOpen, String noticeId) {
        Map<String, Object> params = new HashMap<>();
        params.put("isOpen", isOpen);
        params.put("noticeType", noticeId);
        HttpClient.getInstance().post("https://app.example/api/mdrtUser/editNotice", params, new RequestCallback<Boolean>(this) {
            @Override
            public void onSuccess(Boolean result) {
                // hideLoading checks for a missing dialog, because confirmations reach this point
                // without showLoading having run.
                hideLoading();
                loadMdrtData();
            }

            @Override
            public void onFailure(int code, int businessCode, String message, String body) {
                super.onFailure(code, businessCode, message, body);
                hideLoading();
            }
        });
    }

    public final void showLoading() {
        if (loadingDialog == null) loadingDialog = new LoadingDialog(requireActivity());
        loadingDialog.show("请稍等..");
    }

    public final void hideLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * Returns on a null or empty list, or once every notice has been handled. Type "1" goes to the
     * popup; other types build a confirm dialog.
     */
    public final void showNotice(List<MDRTNotice> data) {
        if (data == null || data.size() == 0) return;
        if (noticeIndex >= data.size()) return;
        notices = data;
        if (data.get(noticeIndex).getType().equals("1")) {
            showPopupNotice(data.get(noticeIndex));
        } else {
            ConfirmDialog dialog = new ConfirmDialog(requireContext());
            dialog.setTitleAndMessage("提示-MDRT", data.get(noticeIndex).getContent());
            dialog.setOnConfirmListener(confirmed -> {
                onNoticeConfirmed(data, confirmed);
            });
        }
    }

    /**
     * Type "2" posts noticeType "1" and type "3" posts "2", each with isOpen taken from the
     * choice. The index then advances and the next notice follows.
     */
    private void onNoticeConfirmed(List<MDRTNotice> data, Boolean confirmed) {
        if (data.get(noticeIndex).getType().equals("2")) {
            saveNotice(confirmed ? "1" : "0", "1");
        } else if (data.get(noticeIndex).getType().equals("3")) {
            saveNotice(confirmed ? "1" : "0", "2");
        }
        advanceNoticeIndex();
        showNotice(data);
    }

    public final void showPopupNotice(MDRTNotice mdrtNotice) {
        PopupNoticeDialog dialog = new PopupNoticeDialog(requireContext());
        dialog.setData(level, mdrtNotice.getContent());
        // Uses the stored notices field because this method receives only one notice.
        dialog.setOnDismissListener(() -> {
            advanceNoticeIndex();
            showNotice(notices);
        });
    }

    private void advanceNoticeIndex() {
        noticeIndex++;
    }

}
