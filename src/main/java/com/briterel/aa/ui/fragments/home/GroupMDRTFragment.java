/*
 * Shows one group's MDRT progress for a single level. It reads level and groupId from its
 * arguments, requests the group summary, and fills the binding with counts, a percent label and a
 * colored progress value. Three clickable views each open a group board page for the same group
 * and level, each with a different type.
 */
package com.briterel.aa.ui.fragments.home;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import com.briterel.aa.entry.MDRTData;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.ViewBindingFragment;
import com.briterel.dldyr.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.FragmentGroupMdrtBinding;
import unnamed.HttpClient;
import unnamed.SpanFactory;
import unnamed.WebPageLauncher;

public class GroupMDRTFragment extends ViewBindingFragment<FragmentGroupMdrtBinding> implements View.OnClickListener {

    public String level = null;
    public String groupId = null;

    public static GroupMDRTFragment newInstance(String level, String groupId) {
        Bundle args = new Bundle();
        args.putString("level", level);
        args.putString("groupId", groupId);

        GroupMDRTFragment fragment = new GroupMDRTFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clicks are bound before readArguments, which also starts the request.
        bindClicks();
        readArguments();
    }

    public final void readArguments() {
        // Missing values become empty strings. A level of "0" is the placeholder
        // MDRTContainerFragment builds when its list is empty, so it is requested as level 1.
        level = getArguments().getString("level", "");
        if (level.equals("0")) {
            level = "1";
        }
        groupId = getArguments().getString("groupId", "");

        loadData();
    }

    public final void bindData(MDRTData data) {
        // Colors by progress band: index 0 for 0 or less, 1 for up to 30, 2 for up to 50, and 3
        // above 50.
        final int[] progressColor = new int[]{-1906448, -243385, -156415, -14367857};

        ((FragmentGroupMdrtBinding) getBinding()).b.setText(data.getReachUserNum());
        ((FragmentGroupMdrtBinding) getBinding()).h.setText(data.getNotReachUserNum());
        ((FragmentGroupMdrtBinding) getBinding()).f.setText(data.getOverUserNum());
        ((FragmentGroupMdrtBinding) getBinding()).e.setText(buildProgressText(data.getGroupProgress() + "%"));

        // getGroupProgress must be a numeric string, since Float.parseFloat throws on anything
        // else. For example 42.5 is above 30 and at most 50, so the third color is used.
        float achievePercent = Float.parseFloat(data.getGroupProgress());
        int baseColor = progressColor[0];
        if (achievePercent > 0 && achievePercent <= 30) {
            baseColor = progressColor[1];
        } else if (achievePercent > 30 && achievePercent <= 50) {
            baseColor = progressColor[2];
        } else if (achievePercent > 50) {
            baseColor = progressColor[3];
        }

        ((FragmentGroupMdrtBinding) getBinding()).d.setBarColor(baseColor);
        ((FragmentGroupMdrtBinding) getBinding()).e.setTextColor(baseColor);
        ((FragmentGroupMdrtBinding) getBinding()).d.setProgress(achievePercent);
    }

    public final void bindClicks() {
        ((FragmentGroupMdrtBinding) getBinding()).c.setOnClickListener(this);
        ((FragmentGroupMdrtBinding) getBinding()).i.setOnClickListener(this);
        ((FragmentGroupMdrtBinding) getBinding()).g.setOnClickListener(this);
    }

    public final void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("level", level);
        // dataType 2 together with groupId asks for group data, the same pairing
        // MDRTContainerFragment uses in group mode.
        params.put("dataType", 2);
        params.put("groupId", groupId);
        HttpClient.getInstance().get("https://service.example/api/mdrtUser/queryMdrt", params, new RequestCallback<MDRTData>(this) {
            @Override
            public void onSuccess(MDRTData data) {
                bindData(data);
            }

            @Override
            public void onFailure(int code, int errCode, String msg, String traceId) {
                super.onFailure(code, errCode, msg, traceId);
            }
        });
    }

    /**
     * Applies SpanFactory's span to the last character only, which bindData always supplies as the
     * % sign; progress must not be empty.
     */
    public final SpannableString buildProgressText(String progress) {
        SpannableString span = new SpannableString(progress);

        span.setSpan(SpanFactory.createRelativeSizeSpan(), progress.length() - 1, progress.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        return span;
    }


    @Override
    public void onClick(View v) {
        // Each view maps to a board type, 5, 6 or 7, sent with the groupId and level this fragment
        // was created with.
        if (v.getId() == R.id.achievedBg) {
            String url = "https://service.example/apps/groupBoard?groupId=" + groupId + "&type=5" + "&mdrtType=" + level;
            WebPageLauncher.open(getActivity(), url);
        } else if (v.getId() == R.id.unAchievedBg) {
            String url = "https://service.example/apps/groupBoard?groupId=" + groupId + "&type=6" + "&mdrtType=" + level;
            WebPageLauncher.open(getActivity(), url);
        } else if (v.getId() == R.id.outOfProgressBg) {
            String url = "https://service.example/apps/groupBoard?groupId=" + groupId + "&type=7" + "&mdrtType=" + level;
            WebPageLauncher.open(getActivity(), url);
        }
    }
}
