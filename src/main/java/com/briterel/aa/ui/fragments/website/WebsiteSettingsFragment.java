/*
 * Drawer panel of website settings: each clickable row of the settings panel maps to an action
 * index that either swaps a WebsiteEditFragment into the parent container, opens an editing
 * activity, or edits the site title in a dialog that posts to the server. Every path hands on the
 * WebsitePreview read from the arguments. Changes are broadcast as WebsiteBus events on EventBus,
 * and this fragment subscribes too, so its preview is replaced by whichever preview was posted
 * last.
 */
package com.briterel.aa.ui.fragments.website;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.briterel.aa.entry.BCD;
import com.briterel.aa.entry.WebsiteBus;
import com.briterel.aa.entry.WebsitePreview;
import com.briterel.aa.http.RequestCallback3;
import com.briterel.aa.ui.BaseFragment;
import com.briterel.aa.ui.activities.WebsiteCategoryActivity;
import com.briterel.aa.ui.activities.WebsiteEditActivity;
import com.briterel.aa.ui.activities.WebsiteProductActivity;
import com.briterel.dldyr.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AlertDialogFactory;
import org.greenrobot.eventbus.EventBus;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import unnamed.HttpClient;
import unnamed.LoadingDialog;
import org.greenrobot.eventbus.Subscribe;

//网站设置抽屉
public class WebsiteSettingsFragment extends BaseFragment {

    /**
     * Container view id the edit fragment is placed in by showEditFragment; read from the ParentId
     * argument.
     */
    public int parentId;

    /**
     * Current preview: set from the arguments, then replaced by each WebsiteBus event and passed
     * to every screen opened from here.
     */
    public WebsitePreview preview;

    /**
     * Slides the drawer vertically by its own height over 400 ms, ignoring nextAnim: entering
     * moves from one full height below up to rest, leaving moves from rest down to one full height
     * below.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        TranslateAnimation animation;
        if (enter) {
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f);
        } else{
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 1.0f);
        }
        animation.setDuration(400);
        return animation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both arguments are read on every view creation, so the host has to set them; the preview
        // also needs its header for the title dialog.
        preview = getArguments().getParcelable("preview");
        parentId = getArguments().getInt("ParentId");
        return inflater.inflate(R.layout.fragment_website_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupItemClickListeners(view);
        // The guard keeps a recreated view from registering twice; the matching unregister happens
        // only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The child at position i gets action index i - 1. Example: a panel of 9 children wires
     * children 1 to 7 to indexes 0 to 6, the seven cases handleSettingSelection handles.
     */
    public final void setupItemClickListeners(View view) {
        ViewGroup layout = view.findViewById(R.id.setting_panel);
        // The first and last children of the panel are skipped
        for (int index = 1; index < layout.getChildCount() - 1; index++) {
            int finalIndex = index - 1;
            layout.getChildAt(index).setOnClickListener(v -> onSettingItemClick(finalIndex, v));
        }
    }

    private void onSettingItemClick(int index, View view) {
        handleSettingSelection(index);
    }

    /**
     * Indexes 0 and 3 open the in-drawer editor, 1 opens the title dialog, 2 and 6 open
     * WebsiteEditActivity, 4 and 5 open the category and product screens; any other index does
     * nothing. The type values passed on are 1 to 4, each used once.
     */
    public final void handleSettingSelection(int index) {
        if (index == 0) {
            showEditFragment(1, "页面配色");
        } else if (index == 1) {
            showTitleInputDialog();
        } else if (index == 2) {
            openEditActivity(3, "Banner");
        } else if (index == 3) {
            showEditFragment(4, "工具栏");
        } else if (index == 4) {
            Intent intent = new Intent(getContext(), WebsiteCategoryActivity.class);
            intent.putExtra("title", "产品分类");
            intent.putExtra("preview", preview);
            startActivity(intent);
        } else if (index == 5) {
            Intent intent = new Intent(getContext(), WebsiteProductActivity.class);
            intent.putExtra("preview", preview);
            startActivity(intent);
        } else if (index == 6) {
            openEditActivity(2, "微信分享设置");
        }
    }

    /**
     * Activity counterpart of showEditFragment: type, title and the current preview travel as
     * intent extras.
     */
    public final void openEditActivity(int type, String title) {
        Intent intent = new Intent(getContext(), WebsiteEditActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("preview", preview);
        startActivity(intent);
    }

    public final void showEditFragment(int type, String title) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Any editor already tagged edit is removed first, so only one editor exists under that
        // tag.
        Fragment fragment = fm.findFragmentByTag("edit");
        if (fragment != null) {
            transaction.remove(fragment);
        }
        fragment = new WebsiteEditFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("title", title);
        // The editor gets the result of preview.clone(), not the field this fragment keeps.
        bundle.putParcelable("preview", preview.clone());
        fragment.setArguments(bundle);
        // Replaces whatever sits in the parentId container and tags the new editor so the next
        // call finds it.
        transaction.replace(parentId, fragment, "edit");
        transaction.show(fragment);
        transaction.commit();
    }

    /**
     * Builds the title dialog from a generic input layout: the tips view is hidden and the field
     * is prefilled with the current name, with the cursor at its end.
     */
    public final void showTitleInputDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_layout_input, null);
        AlertDialogFactory.AlertDialogFactoryBuilder builder = new AlertDialogFactory.AlertDialogFactoryBuilder(getActivity());
        builder.setStyle(R.style.InputDialog);
        builder.setView(view);
        AlertDialogFactory dialog = builder.create();
        dialog.show();
        ((TextView)view.findViewById(butterknife.R.id.title)).setText("修改网站标题");
        EditText editText = view.findViewById(R.id.input);
        editText.setText(preview.header.websiteName);
        editText.setSelection(editText.length());
        view.findViewById(R.id.tips).setVisibility(View.GONE);
        View cancel = view.findViewById(R.id.negativeButton);
        View positive = view.findViewById(R.id.positiveButton);
        cancel.setOnClickListener(v -> dialog.dismiss());
        positive.setOnClickListener(v -> onInputConfirmClick(dialog, editText, v));
    }

    private void onInputConfirmClick(AlertDialogFactory dialog, EditText editText, View v) {
        saveWebsiteName(dialog, editText);
    }

    /**
     * Rejects empty input and an unchanged name with a toast and leaves the dialog open; otherwise
     * sends the header id and new name while a loading dialog shows until the reply.
     */
    public final void saveWebsiteName(AlertDialogFactory dialog, EditText editText) {
        String name = editText.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToastSafely("请填写网站名称");
            return;
        }
        if (TextUtils.equals(name, preview.header.websiteName)) {
            showToastSafely("请您修改后再提交");
            return;
        }
        LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.showLoading(getString(R.string.modifying));
        Map<String, Object> params = new HashMap<>();
        params.put("id", preview.header.id);
        params.put("websiteName", name);
        HttpClient.getInstance().request("https://service.example/app/custom/update", params, new RequestCallback3<BCD<Object>>(this) {
            @Override
            public void onSuccess(BCD<Object> data) {
                super.onSuccess(data);
                loadingDialog.hideLoading();
                // The local name changes only after the server accepts it; the change is then
                // broadcast with flag value 0, and because this fragment is registered,
                // onDataChanged here receives the same preview.
                preview.header.websiteName = name;
                dialog.dismiss();
                sendPreviewBus(preview, 0);
                showToastSafely("修改成功");
            }

            @Override
            public void onFailure(int code, int errorCode, String message, BCD<Object> result) {
                super.onFailure(code, errorCode, message, result);
                // On failure the dialog is not dismissed, so the typed name stays for another
                // attempt.
                loadingDialog.hideLoading();
                showToastSafely(message);
                showToastSafely(result != null ? result.getMessage() : message);
            }
        });
    }

    public final void sendPreviewBus(WebsitePreview preview, int changeFlags) {
        EventBus.getDefault().post(new WebsiteBus(preview, changeFlags));
    }

    /**
     * Delivered on the main thread, so preview is swapped on the same thread the click handlers
     * read it from.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(WebsiteBus websiteBus) {
        preview = websiteBus.getPreview();
    }
}
