/*
 * Shows the summary for a tier level that has been reached, and steps through server notices one
 * at a time. When the view is created it reads the level and accent color from the arguments,
 * tints the four figure views and requests the tier data, whose callback fills in the text. Each
 * resume requests the notice list again, and showNotice starts from noticeIndex. That index only
 * grows, so notices this instance has already handled are skipped on later resumes. The latest
 * list is kept in notices so that a popup's dismiss callback can carry on with it.
 */
package com.briterel.aa.ui.fragments.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.briterel.aa.entry.MDRTData;
import com.briterel.aa.entry.MDRTNotice;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ConfirmDialog;
import unnamed.FragmentMdrtFinishedBinding;
import unnamed.HttpClient;
import unnamed.PopupNoticeDialog;
import unnamed.SpanFactory;

/**
 * Fragment 功能: mdrt完成tab
 */
public class MDRTFinishedFragment extends ViewBindingFragment<FragmentMdrtFinishedBinding> {


    /**
     * Tier level as a numeric string. bindData uses it to index the three tier names, so any value
     * outside "1" to "3" makes the title step throw.
     */
    public String level = null;
    public int color = 0xFF006EDB;
    /**
     * Position of the next notice to handle. It is never reset, so it carries over when the list
     * is fetched again on each resume.
     */
    public int noticeIndex = 0;
    private List<MDRTNotice> notices = null;

    /**
     * Level and color are stored as arguments so they come back with the fragment; loadArgs reads
     * them again.
     */
    public static MDRTFinishedFragment newInstance(String level, int color) {
        MDRTFinishedFragment fragment = new MDRTFinishedFragment();
        Bundle args = new Bundle();
        args.putString("level", level);
        args.putInt("color", color);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs before onResume, so level is already set when loadNotices sends it.
        loadArgs();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadNotices();
    }

    public final void loadArgs() {
        // A missing level falls back to an empty string, which makes Integer.parseInt in bindData
        // throw.
        level = getArguments().getString("level", "");
        color = getArguments().getInt("color", 0xFF006EDB);
        applyTextColor();
        loadMdrtData();
    }

    public final void applyTextColor() {
        getBinding().tvProgress.setTextColor(color);
        getBinding().tvTotalCommission.setTextColor(color);
        getBinding().tvTotalPolicy.setTextColor(color);
        getBinding().tvTotalTime.setTextColor(color);
    }

    @SuppressLint("SetTextI18n")
    public final void bindData(MDRTData data) {
        String[] levels = {"MDRT", "COT", "TOT"};
        // Level "2" gives levels[1], so the title names COT.
        getBinding().tvTitle.setText("恭喜，您已成功达成" + levels[Integer.parseInt(level) - 1] + "!");
        getBinding().tvReachTime.setText("达成时间：" + data.getReachTime());
        getBinding().tvProgress.setText(makeUnitSpan(data.getProgress() + "%"));
        getBinding().tvTotalCommission.setText(makeUnitSpan(data.getTotalCommission() + "万"));
        getBinding().tvTotalPolicy.setText(makeUnitSpan(data.getTotalPolicy() + "单"));
        getBinding().tvTotalTime.setText(makeUnitSpan(data.getTotalTime() + "天"));
    }

    /**
     * Applies the size span to the last character only, which is the unit suffix. For "85%" the
     * span covers index 2 to 3. Every caller appends a one-character unit, so the text is never
     * empty and the start index never drops to -1.
     */
    public final SpannableString makeUnitSpan(String text) {
        SpannableString sp = new SpannableString(text);
        sp.setSpan(SpanFactory.createRelativeSizeSpan(),
                text.length() - 1, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return sp;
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

    public final void showNotice(List<MDRTNotice> data) {
        // Returns without action on a null or empty list, or once the index has passed the last
        // notice.
        if (data == null || data.size() == 0) return;
        if (this.noticeIndex >= data.size()) return;
        this.notices = data;
        // Type "1" takes the popup path, where the index advances on dismiss. Other types build a
        // confirm dialog whose choice may be saved. A null type would throw here.
        if (data.get(this.noticeIndex).getType().equals("1")) {
            showPopupNotice(data.get(this.noticeIndex));
        } else {
            ConfirmDialog dialog = new ConfirmDialog(requireContext());
            dialog.setTitleAndMessage("提示-MDRT", data.get(this.noticeIndex).getContent());
            dialog.setOnConfirmListener(confirmed -> {
                onNoticeConfirmed(data, confirmed);
            });
        }
    }

    private void onNoticeConfirmed(List<MDRTNotice> data, Boolean confirmed) {
        // Type "2" saves the choice under noticeType "1" and type "3" saves it under "2"; any
        // other type is skipped without a save. In every case the index then advances and the next
        // notice is handled, so notices are processed in list order.
        if (data.get(this.noticeIndex).getType().equals("2")) {
            saveNotice(confirmed ? "1" : "0", "1");
        } else if (data.get(this.noticeIndex).getType().equals("3")) {
            saveNotice(confirmed ? "1" : "0", "2");
        }
        advanceNoticeIndex();
        showNotice(data);
    }

    public final void showPopupNotice(MDRTNotice mdrtNotice) {
        PopupNoticeDialog dialog = new PopupNoticeDialog(requireContext());
        dialog.setData(level, mdrtNotice.getContent());
        // Reads the notices field rather than a parameter, because this method receives only the
        // single notice.
        dialog.setOnDismissListener(() -> {
            advanceNoticeIndex();
            showNotice(notices);
        });
    }

    private void advanceNoticeIndex() {
        this.noticeIndex++;
    }

    /**
     * isOpen is "1" when the user confirmed and "0" otherwise. The success result is ignored here.
     */
    public final void saveNotice(String isOpen, String noticeId) {
        Map<String, Object> params = new HashMap<>();
        params.put("isOpen", isOpen);
        params.put("noticeType", noticeId);
        HttpClient.getInstance().post("https://app.example/api/mdrtUser/editNotice", params, new RequestCallback<Boolean>(this) {
            @Override
            public void onSuccess(Boolean result) {

            }

            @Override
            public void onFailure(int code, int businessCode, String message, String body) {
                super.onFailure(code, businessCode, message, body);
            }
        });
    }

}
