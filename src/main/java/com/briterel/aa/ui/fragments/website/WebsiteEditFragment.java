/*
 * Shows a panel that slides in from the bottom to edit a website preview; the "type" argument
 * picks the mode: 1 picks a theme color and 4 edits toolbar entries. Choosing a color writes it
 * into the passed preview at once and posts it as a WebsiteBus event, so listeners can show it
 * before it is saved. A clone taken at creation is what cancel and the back key post, so listeners
 * can return to the earlier state. Submit sends the edit to the server, and on success the
 * fragment removes itself with a fragment transaction. A hidden focusable child catches the back
 * key before the input method sees it.
 */
package com.briterel.aa.ui.fragments.website;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briterel.aa.entry.BCD;
import com.briterel.aa.entry.WebsiteBus;
import com.briterel.aa.entry.WebsiteInfo;
import com.briterel.aa.entry.WebsitePreview;
import com.briterel.aa.entry.WebsiteUIColor;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.RequestCallback2;
import com.briterel.aa.http.RequestCallback3;
import com.briterel.aa.ui.BaseFragment;
import com.briterel.dldyr.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Cancelable;
import org.greenrobot.eventbus.EventBus;
import unnamed.HttpClient;
import unnamed.LoadingDialog;
import unnamed.RequiresNetwork;
import unnamed.ItemDecoration;
import unnamed.ViewUtils;
import unnamed.WebsiteColorAdapter;
import unnamed.WebsiteToolbarAdapter;

/**
 * 网站编辑界面 目前有颜色选择、toolbar 编辑
 */
public class WebsiteEditFragment extends BaseFragment {
    public int type;
    /**
     * Holds the latest request for the color list or theme save, so starting either one cancels
     * the one before it; the toolbar save is not stored here.
     */
    public Cancelable task;
    /**
     * preview is the object that edits are applied to; editedPreview is the clone taken in
     * onCreateView before any edit, and cancel and back post it.
     */
    public WebsitePreview preview, editedPreview;
    public FrameLayout contentLayout;
    /**
     * Typed loosely; code casts it to WebsiteColorAdapter in type 1 and to WebsiteToolbarAdapter
     * in type 4.
     */
    public RecyclerView.Adapter<?> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to 1, the color picker, when no type is given.
        type = getArguments().getInt("type", 1);
        preview = getArguments().getParcelable("preview");
        // The clone must be taken before initViews so that it holds the state from before any
        // edit; a missing preview argument fails here.
        editedPreview = preview.clone();
        View view = inflater.inflate(R.layout.fragment_website_edit, container, false);
        TextView title = view.findViewById(R.id.title);
        title.setText(getArguments().getString("title"));
        initViews(view);
        return view;
    }

    public final void initViews(View view) {
        view.findViewById(R.id.cancel).setOnClickListener(this::onCancelClicked);
        view.findViewById(R.id.submit).setOnClickListener(this::onSubmitClicked);
        contentLayout = view.findViewById(R.id.content_layout);
        // A 1x1 focusable child whose onKeyPreIme handles the back key for the whole panel.
        contentLayout.addView(new BackKeyFrameLayout(getContext()), new FrameLayout.LayoutParams(1, 1));
        if (type == 1)
            setupColorPicker();
        else if (type == 4)
            setupToolbarEditor();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // A click listener that does nothing makes the container consume taps instead of letting
        // them reach views beneath the panel; removeFromStack clears it again.
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) getView().getParent()).setOnClickListener(v1 -> {
            });
        }
    }

    /**
     * Changes the live preview's header theme right away and posts type 1, so listeners show the
     * color before it is saved; editedPreview keeps the old one.
     */
    private void onColorSelected(WebsiteUIColor color) {
        WebsitePreview websitePreview = this.preview;
        websitePreview.header.theme = color;
        postWebsiteBus(websitePreview, 1);
    }

    public final void removeFromStack() {
        // parent is null when the view is gone or its parent is not a View, and the listener
        // cleanup is then skipped.
        View parent = getView() == null || !(getView().getParent() instanceof View) ? null : (View) getView().getParent();
        if (parent != null) {
            // Removes the tap-consuming listener set in onViewCreated so the container stops
            // taking touches after the panel leaves.
            parent.setOnClickListener(null);
            parent.setClickable(false);
        }
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
        ft.remove(this);
        ft.commit();
    }

    // 取消事件监听
    private void onCancelClicked(View view) {
        removeFromStack();
        // Posting the clone taken at creation lets listeners undo any change that was already
        // shown.
        postWebsiteBus(editedPreview, type);
    }

    // 提交事件监听
    private void onSubmitClicked(View view) {
        // Types other than 1 and 4 do nothing on submit.
        if (type == 1)
            saveTheme();
        else if (type == 4)
            saveToolbar();
    }

    // color picker start
    public final void setupColorPicker() {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setClipChildren(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        ItemDecoration.ItemDecorationBuilder builder = new ItemDecoration.ItemDecorationBuilder(getContext());
        builder.setSpacingRes(R.dimen.dp_20);
        builder.setColorRes(R.color.transparent);
        recyclerView.addItemDecoration(builder.build());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Sets contentLayout to the 90dp dimension before the list is added.
        contentLayout.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.dp_90);
        contentLayout.addView(recyclerView, lp);
        recyclerView.setAdapter(adapter = new WebsiteColorAdapter(this::onColorSelected));
        loadColorConfig();
    }

    @RequiresNetwork(identity = "reqColorConfig")
    public final void loadColorConfig() {
        // Cancels any earlier request held in task before a new one replaces it.
        if (task != null) {
            task.cancel();
        }
        final LoadingDialog dialog = new LoadingDialog(requireActivity(), contentLayout, this);
        dialog.show(getString(R.string.loading));
        Map<String, Object> params = new HashMap<>();
        HttpClient.getInstance().post("https://api.portal.example/app/custom/queryThemeList", params,
                task = new RequestCallback2<List<WebsiteUIColor>>(this) {
                    @Override
                    public void onFailure(int code, int httpCode, String message, String tag) {
                        super.onFailure(code, httpCode, message, tag);
                        dialog.showError(message);
                    }

                    @Override
                    public void onSuccess(List<WebsiteUIColor> data) {
                        super.onSuccess(data);
                        dialog.dismiss();
                        WebsiteColorAdapter colorAdapter = (WebsiteColorAdapter) adapter;
                        // Clears the old items, then marks only the first color whose id equals
                        // the current theme's id, and stops there.
                        colorAdapter.getItems().clear();
                        for (WebsiteUIColor item : data) {
                            if (TextUtils.equals(item.id, preview.header.theme.id)) {
                                item.isSelected = true;
                                break;
                            }
                        }
                        colorAdapter.setItems(data);
                    }
                });
    }

    public final void saveTheme() {
        // Null when no color is selected; in that case a toast is shown and no request is sent.
        final WebsiteInfo.Theme theme = ((WebsiteColorAdapter) adapter).getSelectedTheme();
        if (theme == null) {
            showToastSafely("请选择颜色后再提交");
            return;
        }

        if (task != null) {
            task.cancel();
        }
        // This dialog is built from the context alone, unlike the loading dialog in
        // loadColorConfig, which is placed in contentLayout.
        LoadingDialog dialog = new LoadingDialog(getContext());
        dialog.show(getString(R.string.modifying));
        Map<String, Object> map = new HashMap<>();
        map.put("id", preview.header.id);
        map.put("themeId", theme.id);
        HttpClient.getInstance().post("https://api.portal.example/app/custom/update", map, task = new RequestCallback<String>(this) {
            @Override
            public void onFailure(int code, int httpCode, String message, String tag) {
                super.onFailure(code, httpCode, message, tag);
                dialog.dismiss();
                showToastSafely(message);
            }

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                dialog.dismiss();
                // Only the id field of the preview's current theme object is overwritten; then
                // type 1 is posted and the panel closes.
                preview.header.theme.id = theme.id;
                postWebsiteBus(preview, 1);
                showToastSafely("修改成功");
                removeFromStack();
            }
        });
    }

    // color picker end

    // toolbar editor start
    public final void setupToolbarEditor() {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setClipChildren(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.dp_90);
        contentLayout.addView(recyclerView, lp);
        adapter = new WebsiteToolbarAdapter(this, recyclerView, preview);
        ((WebsiteToolbarAdapter) adapter).attachTo(recyclerView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only request code 4 is handled; the result carries the toolbar under "callback_data"
            // and its index under "callback_position", where the default -1 means a new entry
            // rather than a replacement.
            if (requestCode == 4) {
                WebsiteInfo.Toolbar item = data.getParcelableExtra("callback_data");
                WebsiteToolbarAdapter toolbarAdapter = (WebsiteToolbarAdapter) adapter;
                int pos = data.getIntExtra("callback_position", -1);
                if (pos >= 0) {
                    toolbarAdapter.getItems().set(pos, item);
                    toolbarAdapter.notifyItemChanged(pos);
                    toolbarAdapter.markChanged();
                    postWebsiteBus(preview, 4);
                } else {
                    // canAddMore decides whether another entry fits; the toast gives the limit as
                    // four tools.
                    if (!toolbarAdapter.canAddMore()) {
                        showToastSafely("最多只能添加4个工具");
                    } else {
                        toolbarAdapter.addItem(item);
                        // Refreshes the slot just before the last item; for example, with 4 items
                        // after adding, position 2 is redrawn.
                        toolbarAdapter.notifyItemChanged(toolbarAdapter.getItems().size() - 2);
                        toolbarAdapter.markChanged();
                        postWebsiteBus(preview, 4);
                    }
                }
            }
        }
    }

    /**
     * Builds one JSON object per toolbar entry, and each object states how the server should match
     * the entry.
     */
    public final void saveToolbar() {
        List<WebsiteInfo.Toolbar> toolbars = ((WebsiteToolbarAdapter) adapter).getToolbars();
        JSONArray data = new JSONArray();
        for (WebsiteInfo.Toolbar toolbar : toolbars) {
            JSONObject object = new JSONObject();
            try {
                object.put("websiteId", preview.header.id);
                object.put("name", toolbar.name);
                object.put("url", toolbar.url);
                object.put("icon", toolbar.icon);
                object.put("isDefault", toolbar.isDefault);
                // 如果是默认按钮
                if (toolbar.isDefault == 1) {
                    if (!toolbar.isUserEdit) {
                        if (TextUtils.isEmpty(toolbar.defaultId)) {
                            object.put("defaultId", toolbar.id);
                        } else {
                            object.put("defaultId", toolbar.defaultId);
                        }
                    } else {
                        // 用户编辑了内容: id表示自己的id
                        object.put("id", toolbar.id);
                        if (TextUtils.isEmpty(toolbar.defaultId)) {
                            object.put("defaultId", toolbar.id);
                        } else {
                            object.put("defaultId", toolbar.defaultId);
                        }
                    }
                } else if (toolbar.isUserEdit) {
                    // 用户修改了自定义的内容
                    object.put("id", toolbar.id);
                }
                object.put("isAdd", toolbar.isAdd);
                data.put(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final LoadingDialog dialog = new LoadingDialog(getContext());
        dialog.show(getString(R.string.modifying));
        Map<String, Object> map = new HashMap<>();
        map.put("websiteId", preview.header.id);
        map.put("data", data);
        HttpClient.getInstance().post("https://api.portal.example/app/custom/updateToolbar", map,
                new RequestCallback3<BCD<Object>>(this) {
                    @Override
                    public void onFailure(int code, int httpCode, String message, BCD<Object> data) {
                        super.onFailure(code, httpCode, message, data);
                        dialog.dismiss();
                        // The server's message in the response body takes priority over the plain
                        // failure message.
                        showToastSafely(data != null ? data.getMessage() : message);
                    }

                    @Override
                    public void onSuccess(BCD<Object> data) {
                        super.onSuccess(data);
                        dialog.dismiss();
                        showToastSafely("修改成功");
                        removeFromStack();
                    }
                });

    }
    // toolbar editor end

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // On enter the panel slides up from one full height of its own below to its place; on exit
        // it slides down by that same height. Both take 400 ms.
        final TranslateAnimation ta;
        if (enter) {
            ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0);
            ta.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (type == 4) {
                        ViewUtils.removeFromParent(getContext(), contentLayout);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1);
        }
        ta.setDuration(400);
        return ta;
    }

    /**
     * The type parameter hides the field; callers pass 1, 4 or the field itself.
     */
    public final void postWebsiteBus(WebsitePreview websitePreview, int type) {
        EventBus.getDefault().post(new WebsiteBus(websitePreview, type));
    }

    public class BackKeyFrameLayout extends FrameLayout {
        public BackKeyFrameLayout(Context context) {
            super(context);
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {
            // isVisible is the fragment's visibility, so the back key is taken only while the
            // fragment shows.
            if (keyCode == KeyEvent.KEYCODE_BACK && isVisible()) {
                // The first back down event starts tracking and is consumed, so the press does not
                // reach other handlers.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    KeyEvent.DispatcherState state = getKeyDispatcherState();
                    if (state != null)
                        state.startTracking(event, this);
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    KeyEvent.DispatcherState state = getKeyDispatcherState();
                    if (state != null)
                        state.handleUpEvent(event);
                    // Only a tracked, uncanceled release closes the panel, and it then posts the
                    // clone just as cancel does.
                    if (event.isTracking() && !event.isCanceled()) {
                        removeFromStack();
                        postWebsiteBus(editedPreview, type);
                        return true;
                    }
                }
            }
            return super.onKeyPreIme(keyCode, event);
        }

        @Override
        public void onVisibilityChanged(View changedView, int visibility) {
            super.onVisibilityChanged(changedView, visibility);
            if (visibility == VISIBLE) {
                // Takes focus whenever it becomes visible so that back key events reach
                // onKeyPreIme.
                requestFocus();
            }
        }
    }
}
