/*
 * Hosts several website-editing screens in one activity, chosen by the integer "type" extra: share
 * settings, a banner list and a single banner, a system tool picker and a custom tool, product
 * categories and their children, a name-only title editor, and a product form. setupLayoutFromType
 * reads the extras and inflates a layout, which makes onContentChanged run the matching init
 * method; the bottom submit action then goes through onSubmit to the matching submit method.
 * Single-item editors hand their result back to the caller through setResult with the extras
 * callback_data, callback_position (-1 for a new item) and sometimes callback_delete. List screens
 * post to the server instead and broadcast the updated WebsitePreview on EventBus. Image picking
 * runs permission helper, picture selector, then upload, and stores the uploaded address in
 * selectedImageUrl for the next submit.
 */
package com.briterel.aa.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.briterel.aa.entry.BCD;
import com.briterel.aa.entry.WebsiteBanner;
import com.briterel.aa.entry.WebsiteBus;
import com.briterel.aa.entry.WebsiteContent;
import com.briterel.aa.entry.WebsiteInfo;
import com.briterel.aa.entry.WebsitePreview;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.RequestCallback2;
import com.briterel.aa.http.RequestCallback3;
import com.briterel.aa.ui.BaseActivity;
import com.briterel.dldyr.R;
import com.briterel.widget.actionbar.HeaderLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BannerAdapter;
import unnamed.GlideEngine;
import com.chad.library.adapter.base.BaseQuickAdapter;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.ItemDecoration;
import unnamed.JsonUtils;
import unnamed.LoadingDialog;
import unnamed.PermissionHelper2;
import unnamed.PermissionUtils;
import unnamed.RequestConfig;
import unnamed.TabAdapter;
import unnamed.ToolbarAdapter;
import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own PermissionHelper2 callback, so all four picker helpers report back here; every
 * screen type shares the same fields, and each screen sets only the ones it uses.
 */
public class WebsiteEditActivity extends BaseActivity
        implements PermissionHelper2.PermissionCallback{
    /**
     * Image view of the active screen; uploadImage draws the picked local file into it and then
     * the uploaded image.
     */
    public ImageView iconView;

    /**
     * Four helpers share one permission list; each is created on the first tap of its image view
     * and reused. Its grant later decides which picker opens: crop to 1:1 (avatar), no crop,
     * square, or 11:10.
     */
    public PermissionHelper2 squarePermissions;
    public PermissionHelper2 cropPermissions;
    public PermissionHelper2 noCropPermissions;
    public PermissionHelper2 galleryPermissions;

    /**
     * Main text field, reused by most screen types; secondInput is only looked up by the tool
     * editor.
     */
    public EditText input;
    public EditText secondInput;
    /**
     * Product fields in fixed order: name, profile, url, price, tag, button one text and url,
     * button two text and url; initProductEdit and submitProduct both rely on these exact indices.
     */
    public EditText[] inputs;
    /**
     * Server address of the current image; seeded from the item being edited and replaced only
     * after an upload succeeds, so submit checks this field rather than what the image view shows.
     */
    public String selectedImageUrl;
    /**
     * List adapter of the current screen; code that knows the type casts it to BannerAdapter,
     * TabAdapter or ToolbarAdapter.
     */
    public BaseQuickAdapter adapter;
    /**
     * Screen selector read from the intent; 11 is used when the extra is missing.
     */
    public int type;
    /**
     * Website snapshot passed in by the caller; list screens write server results back into it
     * before broadcasting it.
     */
    public WebsitePreview preview;
    public ViewGroup contentLayout;
    public TextView submitButton;
    /**
     * Largest content height seen so far, treated as the height with no keyboard open; starts at 0
     * and never shrinks.
     */
    public int keyboardMaxHeight;
    /**
     * These four stay null except on the share screen, which lets dispatchTouchEvent skip them
     * everywhere else.
     */
    public View shareArrow1;
    public View shareLayout1;
    public View shareArrow2;
    public View shareLayout2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout depends on the type extra, so it is chosen here instead of a fixed
        // setContentView.
        setupLayoutFromType();
    }

    /**
     * Kept in a field so each call to setHeaderItems, which rebuilds the header with new text,
     * reattaches the same toggle behaviour.
     */
    public final HeaderLayout.ItemClickListener actionClickListener = (view, position) -> {
        onSelectionToggled(view, position);
    };
    /**
     * Called whenever the banner adapter reports a change. The select/cancel header item appears
     * only while at least one banner exists; deleting the last banner leaves size 0, and the
     * header falls back to a plain title.
     */
    private void refreshActionBar(BannerAdapter bannerAdapter) {
        if (bannerAdapter.getBannerList().size() > 0) {
            String text = bannerAdapter.isEditMode() ? "取消" : "选择";
            setHeaderItems(getIntent().getStringExtra("title"), new String[] {text},
                    actionClickListener);
        } else {
            setHeaderTitle(getIntent().getStringExtra("title"));
        }
    }

    /**
     * Flips edit mode and relabels the header item to match. In edit mode the bottom button turns
     * into a white delete button showing the selected count; leaving edit mode hides it and
     * restores the blue save styling and text.
     */
    private void onSelectionToggled(View view, int position) {
        BannerAdapter bannerAdapter = (BannerAdapter) this.adapter;
        bannerAdapter.setEditMode(!bannerAdapter.isEditMode());
        String text = bannerAdapter.isEditMode() ? "取消" : "选择";
        setHeaderItems(getIntent().getStringExtra("title"), new String[] {text},
                actionClickListener);
        // Visibility is set on the button's parent container, not on the button itself.
        if (bannerAdapter.isEditMode()) {
            ((View) submitButton.getParent()).setVisibility(View.VISIBLE);
            submitButton.setBackground(new ColorDrawable(Color.WHITE));
            submitButton.setTextColor(getResources().getColor(R.color.color333333));
            updateDeleteLabel();
        } else {
            ((View) submitButton.getParent()).setVisibility(View.GONE);
            submitButton.setBackgroundResource(R.drawable.bg_blue_22);
            submitButton.setTextColor(getResources().getColor(R.color.white));
            submitButton.setText("保存");
        }
    }

    /**
     * Runs on every global layout of the product form. A height above the recorded maximum raises
     * the maximum; a height below it means the keyboard has resized the window, so the bottom bar
     * is removed. Example: maximum 1800, keyboard brings height to 1000, bar becomes GONE; back at
     * 1800, the branch below runs.
     */
    private void updateBottomVisibility(View contentLayout, View bottom) {
        int height = contentLayout.getHeight();
        if (height > keyboardMaxHeight) {
            keyboardMaxHeight = height;
        }
        if (keyboardMaxHeight > height) {
            bottom.setVisibility(View.GONE);
        } else if (bottom.getVisibility() == View.GONE) {
            // INVISIBLE puts the bar back into layout without drawing it; the one-shot listener
            // shows it once its bottom edge reaches the recorded full height, then removes itself.
            bottom.setVisibility(View.INVISIBLE);
            bottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (bottom.getBottom() == keyboardMaxHeight) {
                        bottom.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        bottom.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * A picked system tool is returned as a new item: callback_position is -1 and isUserEdit is
     * false, and the activity finishes without a network call.
     */
    private void onToolbarSelected(ToolbarAdapter toolbarAdapter, BaseQuickAdapter adapter, View view,
                                   int position) {
        WebsiteInfo.Toolbar item = (WebsiteInfo.Toolbar) toolbarAdapter.getData().get(position);
        item.isUserEdit = false;
        Intent intent = new Intent();
        intent.putExtra("callback_data", item);
        intent.putExtra("callback_position", -1);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Stores the header and posts the whole preview tagged with requestCode, so subscribers can
     * tell which section changed; callers here pass 2 for share settings and 3 for banners.
     */
    public final void updateHeader(WebsiteInfo websiteInfo, int requestCode) {
        this.preview.header = websiteInfo;
        EventBus.getDefault().post(new WebsiteBus(this.preview, requestCode));
    }
    /**
     * Same broadcast for the category list; submitProductTypes passes 5.
     */
    public final void updateTabs(ArrayList<WebsiteInfo.Tabbar> tabs, int requestCode) {
        this.preview.tabs = tabs;
        EventBus.getDefault().post(new WebsiteBus(this.preview, requestCode));
    }

    /**
     * type must be assigned before setContentView, because setContentView triggers
     * onContentChanged, which branches on type. An unknown type finishes without inflating
     * anything. For editors, an existing item (callback_position >= 0) keeps the keyboard hidden
     * and a new item opens it; list screens always hide it.
     */
    public final void setupLayoutFromType() {
        preview = getIntent().getParcelableExtra("preview");
        type = getIntent().getIntExtra("type", 11);
        if (type == 2) {
            setContentView(R.layout.activity_website_update_share);
        } else if (type == 3) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            setContentView(R.layout.activity_website_update_banner);
        } else if (type == 11) {
            int position = getIntent().getIntExtra("callback_position", -1);
            if (position >= 0) {
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
            setContentView(R.layout.activity_website_update_banner_edit);
        } else if (type == 12) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            setContentView(R.layout.activity_website_update_tools_add0);
        } else if (type == 13) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            setContentView(R.layout.activity_website_update_tools_add2);
        } else if (type == 5) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            setContentView(R.layout.activity_website_update_tab);
        } else if (type == 14) {
            int position = getIntent().getIntExtra("callback_position", -1);
            if (position >= 0) {
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
            setContentView(R.layout.activity_website_update_tab_children);
        } else if (type == 15) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            setContentView(R.layout.activity_website_update_title);
        } else if (type == 6) {
            int position = getIntent().getIntExtra("callback_position", -1);
            if (position >= 0) {
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            } else {
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            setContentView(R.layout.activity_website_update_product);
        } else {
            finish();
        }
    }

    @Override
    public void onContentChanged() {
        // Called once per setContentView; sets the title, then wires the views of the current
        // type.
        super.onContentChanged();

        setHeaderTitle(getIntent().getStringExtra("title"));
        if (type == 2) {
            initShareEdit();
        } else if (type == 3) {
            // On the banner list the submit container starts hidden and appears only in edit mode,
            // as a delete button.
            submitButton = findViewById(R.id.submit);
            View btnParent = (View) submitButton.getParent();
            btnParent.setVisibility(View.GONE);
            setHeaderTitle(getIntent().getStringExtra("title"));
            initBannerList();
        } else if (type == 11) {
            initBannerEdit();
        } else if (type == 12) {
            initToolbarList();
        } else if (type == 13) {
            initToolEdit();
        } else if (type == 5) {
            initTabs();
        } else if (type == 14) {
            initTabChildren();
        } else if (type == 15) {
            initTitleEdit();
        } else if (type == 6) {
            initProductEdit();
        }
    }

    /**
     * With callback_position >= 0, callback_data must hold the Toolbar being edited. Its name,
     * link and icon are prefilled, and selectedImageUrl is seeded so an unchanged icon still
     * passes validation in submitToolbar.
     */
    public final void initToolEdit() {
        input = findViewById(R.id.input);
        secondInput = findViewById(R.id.input2);
        iconView = findViewById(butterknife.R.id.icon);
        // Tool icons go through the square picker, cropped 1:1, under request code 102.
        iconView.setOnClickListener(this::requestSquarePermission);

        input.setHint(getIntent().getStringExtra("hint"));
        secondInput.setHint(getIntent().getStringExtra("hint2"));
        int position = getIntent().getIntExtra("callback_position", -1);
        if (position >= 0) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            WebsiteInfo.Toolbar toolbar = getIntent().getParcelableExtra("callback_data");
            input.setText(toolbar.name);
            input.setSelection(input.length());
            secondInput.setText(toolbar.url);
            selectedImageUrl = toolbar.icon;
            ImageLoader.loadImage(this, selectedImageUrl, iconView);
        } else {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    /**
     * callback_data is optional here; when it is null the field starts empty and submitTabbar
     * creates a new Tabbar.
     */
    public final void initTitleEdit() {
        input = findViewById(R.id.input);
        input.setHint(getIntent().getStringExtra("hint"));
        WebsiteInfo.Tabbar tabbar = getIntent().getParcelableExtra("callback_data");
        if (tabbar != null) {
            input.setText(tabbar.name);
            input.setSelection(input.length());
        }
    }

    /**
     * Two chained one-shot layout listeners size the top area: the first waits until the content
     * layout has a height, the second until the mock view has one, then top height = content
     * height - mock height. Example: 1600 and 400 give a top of 1200. Each listener removes
     * itself, so the sizing happens once.
     */
    public final void initTabChildren() {
        contentLayout = findViewById(R.id.content_layout);
        View mockView = findViewById(R.id.mock);
        View topView = findViewById(R.id.top);
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = contentLayout.getHeight();
                if (height > 0) {
                    contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    mockView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int mockHeight = mockView.getHeight();
                            if (mockHeight > 0) {
                                mockView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                ViewGroup.LayoutParams lp = topView.getLayoutParams();
                                lp.height = height - mockHeight;
                                topView.setLayoutParams(lp);
                            }
                        }
                    });
                }
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        WebsiteInfo.Tabbar tabbar = getIntent().getParcelableExtra("callback_data");
        // Without callback_data the adapter starts with a null list.
        TabAdapter tabAdapter = new TabAdapter(false,
                tabbar != null ? tabbar.children : null);
        adapter = tabAdapter;
        adapter.bindToRecyclerView(recyclerView);

        input = findViewById(R.id.input);
        input.setHint(getIntent().getStringExtra("hint"));
        if (tabbar != null) {
            input.setText(tabbar.name);
        }
        View add = findViewById(R.id.add);
        View add2 = findViewById(R.id.add2);
        // Keeps the add buttons and the list in step with the child count: with children, the list
        // and the add entry are shown; with none, only the second add entry is. The block below
        // applies the same rule once to the initial data.
        tabAdapter.setChangeListener((childCount) -> {
            if (childCount > 0) {
                add.setVisibility(View.VISIBLE);
                add2.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                add.setVisibility(View.GONE);
                add2.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
        if (tabbar != null && tabbar.children != null && tabbar.children.size() > 0) {
            add.setVisibility(View.VISIBLE);
            add2.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            add.setVisibility(View.GONE);
            add2.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // Both entries open the name-only editor (type 15) with request code 14; its result
        // carries callback_position -1, so onActivityResult appends the new child.
        add.setOnClickListener(this::openTabChildAdd);
        add2.setOnClickListener(this::openTabChildEdit);
    }

    private void openTabChildAdd(View view) {
        Intent intent = new Intent(this, WebsiteEditActivity.class);
        intent.putExtra("title", "编辑子分类名称");
        intent.putExtra("type", 15);
        intent.putExtra("hint", "请输入子分类名称");
        startActivityForResult(intent, 14);
    }

    private void openTabChildEdit(View view) {
        Intent intent = new Intent(this, WebsiteEditActivity.class);
        intent.putExtra("title", "编辑子分类名称");
        intent.putExtra("type", 15);
        intent.putExtra("hint", "请输入子分类名称");
        startActivityForResult(intent, 14);
    }

    /**
     * Only records the content layout for this screen.
     */
    public final void initTabs() {
        contentLayout = findViewById(R.id.content_layout);
    }

    /**
     * callback_data here is a list of icon addresses handed to ToolbarAdapter. The rows come from
     * loadToolbars, and tapping a row child returns that tool through onToolbarSelected.
     */
    public final void initToolbarList() {
        contentLayout = findViewById(R.id.content_layout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ItemDecoration.ItemDecorationBuilder builder = new ItemDecoration.ItemDecorationBuilder(this);
        // Thin separator lines, inset by a margin, between tool rows.
        builder.setSpacingRes(R.dimen.dp_05);
        builder.setMarginRes(R.dimen.dp_10);
        builder.setColorRes(R.color.colorF2F2F2);
        recyclerView.addItemDecoration(builder.build());

        ArrayList<String> selectedIconUrls = getIntent().getStringArrayListExtra("callback_data");
        ToolbarAdapter toolbarAdapter = new ToolbarAdapter(selectedIconUrls);
        toolbarAdapter.bindToRecyclerView(recyclerView);
        toolbarAdapter.setOnItemChildClickListener((adapter1, view, position) -> {
            onToolbarSelected(toolbarAdapter, adapter1, view, position);
        });
        adapter = toolbarAdapter;
        loadToolbars();
    }

    /**
     * Delete is shown only when an existing banner is being edited. It writes callback_delete into
     * the activity's own intent and then goes through submitBannerLink, which copies that flag
     * into the result, so a delete still needs a selected image and a valid link to pass.
     */
    public final void initBannerEdit() {
        View delete = findViewById(R.id.tvDelete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                if (intent == null) {
                    intent = new Intent();
                    setIntent(intent);
                }
                intent.putExtra("callback_delete", true);
                submitBannerLink();
            }
        });
        int position = getIntent().getIntExtra("callback_position", -1);
        if (position >= 0) {
            delete.setVisibility(View.VISIBLE);
        }
        input = findViewById(R.id.input);
        input.setHint(getIntent().getStringExtra("hint"));
        iconView = findViewById(R.id.banner);
        WebsiteInfo.Banner banner = getIntent().getParcelableExtra("callback_data");
        if (banner != null) {
            input.setText(banner.link);
            ImageLoader.loadWithPlaceholder(this, banner.bannerImg, iconView, R.mipmap.default_loading);
            selectedImageUrl = banner.bannerImg;
        }
        // Banner images are picked without cropping, under request code 101.
        iconView.setOnClickListener((view) -> {
            requestNoCropPermission(view);
        });
    }

    /**
     * The layout listener stays registered, so updateBottomVisibility runs on every layout pass.
     * Editing an existing product requires a WebsiteContent in callback_data; each field is filled
     * and the cursor moved to its end.
     */
    public final void initProductEdit() {
        final View contentView = findViewById(R.id.content_layout);
        View bottom = findViewById(R.id.bottom);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            updateBottomVisibility(contentView, bottom);
        });
        inputs = new EditText[] {
                findViewById(R.id.input),
                findViewById(R.id.input2),
                findViewById(R.id.input3),
                findViewById(R.id.input4),
                findViewById(R.id.input5),
                findViewById(R.id.buttonOne),
                findViewById(R.id.buttonOneUrl),
                findViewById(R.id.buttonTwo),
                findViewById(R.id.buttonTwoUrl)
        };
        iconView = findViewById(butterknife.R.id.icon);
        // The product image goes through galleryPermissions to the 11:10 cropping picker, under
        // request code 103.
        iconView.setOnClickListener(this::requestGalleryPermission);

        int position = getIntent().getIntExtra("callback_position", -1);
        if (position >= 0) {
            WebsiteContent content = getIntent().getParcelableExtra("callback_data");
            inputs[0].setText(content.productName);
            inputs[0].setSelection(inputs[0].length());
            inputs[1].setText(content.profile);
            inputs[1].setSelection(inputs[1].length());
            inputs[2].setText(content.url);
            inputs[2].setSelection(inputs[2].length());
            inputs[3].setText(content.price);
            inputs[3].setSelection(inputs[3].length());
            inputs[4].setText(content.tag);
            inputs[4].setSelection(inputs[4].length());
            inputs[5].setText(content.buttonOne);
            inputs[5].setSelection(inputs[5].length());
            inputs[6].setText(content.buttonOneUrl);
            inputs[6].setSelection(inputs[6].length());
            inputs[7].setText(content.buttonTwo);
            inputs[7].setSelection(inputs[7].length());
            inputs[8].setText(content.buttonTwoUrl);
            inputs[8].setSelection(inputs[8].length());
            selectedImageUrl = content.shortMobImg;
            ImageLoader.loadImage(this, selectedImageUrl, iconView);

            // Product delete returns callback_delete with the same position right away, without
            // validation or a server call; the caller does the removal.
            View delete = findViewById(R.id.tvDelete);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = getIntent();
                    if (intent == null) {
                        intent = new Intent();
                        setIntent(intent);
                    }
                    intent.putExtra("callback_delete", true);
                    intent.putExtra("callback_position", getIntent().getIntExtra("callback_position", -1));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    /**
     * Needs preview.header from the caller. The keyboard is opened only when no share text exists
     * yet, and the icon goes through the 1:1 crop picker under request code 100.
     */
    public final void initShareEdit() {
        input = findViewById(R.id.input);
        iconView = findViewById(butterknife.R.id.icon);
        iconView.setOnClickListener(this::requestCropPermission);

        input.setText(preview.header.wechatShareDescribe);
        input.setSelection(input.getText().length());
        if (TextUtils.isEmpty(preview.header.wechatShareDescribe)) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }

        selectedImageUrl = preview.header.wechatShareIcon;
        ImageLoader.loadWithPlaceholder(this, selectedImageUrl, iconView, R.mipmap.website_update_tools);

        // Tapping either entry reveals its popup arrow and panel; dispatchTouchEvent hides them on
        // the next press.
        View llShare1 = findViewById(R.id.llShare1);
        View llShare2 = findViewById(R.id.llShare2);
        shareArrow1 = findViewById(R.id.share_arrow1);
        shareLayout1 = findViewById(R.id.clShare1);
        shareArrow2 = findViewById(R.id.share_arrow2);
        shareLayout2 = findViewById(R.id.clShare2);
        llShare1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareArrow1.setVisibility(View.VISIBLE);
                shareLayout1.setVisibility(View.VISIBLE);
            }
        });
        llShare2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareArrow2.setVisibility(View.VISIBLE);
                shareLayout2.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Posts the website id and replaces the adapter data with the returned tools. On failure the
     * dialog is not dismissed but switched to show the error message.
     */
    public final void loadToolbars() {
        LoadingDialog dialog = new LoadingDialog(this, contentLayout, this);
        dialog.setMessage(getString(R.string.loading));
        final Map<String, Object> map = new HashMap<>();
        map.put("websiteId", preview.header.id);
        String url = "https://api.example/app/custom/querySystemToolbar";
        HttpClient.getInstance().post(url, map, new RequestCallback2<List<WebsiteInfo.Toolbar>>(this) {

            @Override
            public void onSuccess(List<WebsiteInfo.Toolbar> toolbars) {
                dialog.dismiss();
                adapter.setNewData(toolbars);
            }

            @Override
            public void onFailure(int displayType, int errorCode, String msg, String errorMessage) {
                super.onFailure(displayType, errorCode, msg, errorMessage);
                dialog.showError(msg);
            }
        });
    }

    /**
     * Single image, camera allowed, compressed, cropped to 11:10. The chained options are set
     * first; then the selector activity is started directly with request code 103, so the pick
     * comes back to onActivityResult.
     */
    public final void openBannerGallery() {
        PictureSelector.create(WebsiteEditActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                // 最大图片选择数量 int
                .maxSelectNum(1)
                // 最小选择数量 int
                .minSelectNum(1)
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(1)
                .isCamera(true)// 是否显示拍照按钮 true or false
                .imageEngine(GlideEngine.getInstance())
                .previewVideo(false)// 是否可预览视频 true or false
                .previewImage(false)
                .compress(true) // 是否压缩 true or false
                .minimumCompressSize(500)
                .recordVideoSecond(10)// 视频秒数录制 int
                .enableCrop(true)// 是否裁剪 true or false
                .withAspectRatio(11, 10);
        startActivityForResult(new Intent(this, PictureSelectorActivity.class), 103); //结果回调onActivityResult code
    }
    /**
     * Same single-image flow, cropped to 1:1, with a compression threshold of 1024, under request
     * code 102.
     */
    public final void openSquareGallery() {
        PictureSelector.create(WebsiteEditActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                // 最大图片选择数量 int
                .maxSelectNum(1)
                // 最小选择数量 int
                .minSelectNum(1)
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(1)
                .isCamera(true)// 是否显示拍照按钮 true or false
                .imageEngine(GlideEngine.getInstance())
                .previewVideo(false)// 是否可预览视频 true or false
                .previewImage(false)
                .compress(true) // 是否压缩 true or false
                .minimumCompressSize(1024)
                .recordVideoSecond(10)// 视频秒数录制 int
                .enableCrop(true)// 是否裁剪 true or false
                .withAspectRatio(1, 1);
        startActivityForResult(new Intent(this, PictureSelectorActivity.class), 102); //结果回调onActivityResult code
    }
    /**
     * Same flow with cropping turned off, under request code 101.
     */
    public final void openNoCropGallery() {
        PictureSelector.create(WebsiteEditActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                // 最大图片选择数量 int
                .maxSelectNum(1)
                // 最小选择数量 int
                .minSelectNum(1)
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(1)
                .isCamera(true)// 是否显示拍照按钮 true or false
                .imageEngine(GlideEngine.getInstance())
                .previewVideo(false)// 是否可预览视频 true or false
                .previewImage(false)
                .compress(true) // 是否压缩 true or false
                .minimumCompressSize(1024)
                .recordVideoSecond(10)// 视频秒数录制 int
                .enableCrop(false);// 是否裁剪 true or false
        startActivityForResult(new Intent(this, PictureSelectorActivity.class), 101); //结果回调onActivityResult code
    }

    /**
     * Same flow, cropped to 1:1, with the lowest compression threshold of the four (200), under
     * request code 100; onActivityResult treats all four codes alike.
     */
    public final void openAvatarGallery() {
        PictureSelector.create(WebsiteEditActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                // 最大图片选择数量 int
                .maxSelectNum(1)
                // 最小选择数量 int
                .minSelectNum(1)
                .imageSpanCount(3)// 每行显示个数 int
                .selectionMode(1)
                .isCamera(true)// 是否显示拍照按钮 true or false
                .imageEngine(GlideEngine.getInstance())
                .previewVideo(false)// 是否可预览视频 true or false
                .previewImage(false)
                .compress(true) // 是否压缩 true or false
                .minimumCompressSize(200)
                .recordVideoSecond(10)// 视频秒数录制 int
                .enableCrop(true)// 是否裁剪 true or false
                .withAspectRatio(1, 1);
        startActivityForResult(new Intent(this, PictureSelectorActivity.class), 100); //结果回调onActivityResult code
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the raw result, unchanged, to every helper created so far.
        if (cropPermissions != null) {
            cropPermissions.handleResult(requestCode, permissions, grantResults);
        }
        if (noCropPermissions != null) {
            noCropPermissions.handleResult(requestCode, permissions, grantResults);
        }
        if (squarePermissions != null) {
            squarePermissions.handleResult(requestCode, permissions, grantResults);
        }
        if (galleryPermissions != null) {
            galleryPermissions.handleResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    public void onPermissionGranted(int requestCode) {
        // The first helper in the fixed order crop, no-crop, square, gallery whose isGranted
        // accepts the code opens its picker; because of the else-if chain, at most one picker
        // opens per grant.
        if (cropPermissions != null &&
                cropPermissions.isGranted(requestCode)) {
            openAvatarGallery();
        } else if (noCropPermissions != null &&
                noCropPermissions.isGranted(requestCode)) {
            openNoCropGallery();
        } else if (squarePermissions != null &&
                squarePermissions.isGranted(requestCode)) {
            openSquareGallery();
        } else if (galleryPermissions != null &&
                galleryPermissions.isGranted(requestCode)) {
            openBannerGallery();
        }
    }
    /**
     * Shared by all four helpers. Each explanations array below lines up with it index by index,
     * so both storage permissions reuse the same purpose text.
     */
    public static final String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Used by the share screen's icon; the helper is built on the first tap and reused afterwards.
     */
    private void requestCropPermission(View view) {
        if (cropPermissions == null) {
            final String[] explanations = new String[]{
                    getString(R.string.indefinitely_camera_permission_purpose),
                    getString(R.string.indefinitely_sdcard_rw_permission_purpose),
                    getString(R.string.indefinitely_sdcard_rw_permission_purpose)
            };
            cropPermissions = new PermissionHelper2(this, permissions, explanations, this);
        }
        cropPermissions.requestPermissions();
    }
    /**
     * Used by the banner editor's image.
     */
    private void requestNoCropPermission(View view) {
        if (noCropPermissions == null) {
            final String[] explanations = new String[]{
                    getString(R.string.indefinitely_camera_permission_purpose),
                    getString(R.string.indefinitely_sdcard_rw_permission_purpose),
                    getString(R.string.indefinitely_sdcard_rw_permission_purpose)
            };
            noCropPermissions = new PermissionHelper2(this, permissions, explanations, this);
        }
        noCropPermissions.requestPermissions();
    }
    /**
     * Used by the tool editor's icon.
     */
    private void requestSquarePermission(View view) {
        if (squarePermissions == null) {
            final String[] explanations = new String[]{
                    getString(R.string.indefinitely_camera_permission_purpose),
                    getString(R.string.indefinitely_sdcard_rw_permission_purpose),
                    getString(R.string.indefinitely_sdcard_rw_permission_purpose)
            };
            squarePermissions = new PermissionHelper2(this, permissions, explanations, this);
        }
        squarePermissions.requestPermissions();
    }
    /**
     * Used by the product image, leading to the 11:10 picker.
     */
    private void requestGalleryPermission(View view) {
        if (galleryPermissions == null) {
            final String[] explanations = new String[]{
                    getString(R.string.indefinitely_camera_permission_purpose),
                    getString(R.string.indefinitely_sdcard_rw_permission_purpose),
                    getString(R.string.indefinitely_sdcard_rw_permission_purpose)
            };
            galleryPermissions = new PermissionHelper2(this, permissions, explanations, this);
        }
        galleryPermissions.requestPermissions();
    }
    @Override
    public boolean onPermissionDenied(int requestCode) {
        // Denied, refused and cancelled all return whatever the matching PermissionUtils call
        // decides.
        return PermissionUtils.onPermissionDenied(this, requestCode);
    }

    @Override
    public boolean onPermissionRefused(int requestCode) {
        return PermissionUtils.onPermissionRefused(this, requestCode);
    }

    @Override
    public boolean onPermissionCancelled(int requestCode) {
        return PermissionUtils.onPermissionCancelled(this, requestCode);
    }

    /**
     * 上传图片
     */
    public final void uploadImage(File file, int selectPictureRequestCode) {
        // The local file is shown at once as a preview. selectedImageUrl keeps its old value until
        // the upload succeeds, so a submit made during the upload sends the previous image.
        ImageLoader.loadCropped(this, Uri.fromFile(file),
                iconView, Color.parseColor("#F5F7FA"));
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.setMessage(this.getString(R.string.uploading));
        Map<String, File> fileParams = new HashMap<>();
        // The single file is sent as the multipart field pictures0.
        fileParams.put("pictures0", file);
        RequestConfig config = RequestConfig.create();
        config.setMethod("POST");
        config.setDoOutput(false);
        config.setContentType("multipart/form-data");
        HttpClient.getInstance().upload("https://api.example/resmgr/upload", null,
                null, fileParams, config,
                new RequestCallback<List<Map<String, String>>>(this) {
            @Override
            public void onSuccess(List<Map<String, String>> list) {
                dialog.dismiss();
                // Only the wwwurl of the first returned entry is used; an empty list is reported
                // as a failed upload.
                if (list.size() > 0) {
                    selectedImageUrl = list.get(0).get("wwwurl");
                    ImageLoader.loadImage(WebsiteEditActivity.this,
                            selectedImageUrl, iconView);
                } else {
                    showToastAsync("上传失败");
                }
            }

            @Override
            public void onFailure(int displayType, int errorCode, String msg,
                                   String errorMessage) {
                super.onFailure(displayType, errorCode, msg, errorMessage);
                showToastAsync(msg);
                dialog.dismiss();
            }
        });
    }

    /**
     * Required fields are checked in the order name, profile, link, price, image, and the first
     * missing one stops with a toast. Tag and button fields are optional and sent only when
     * non-empty, so a cleared optional field leaves its key out of the request.
     */
    public final void submitProduct() {
        String productName = inputs[0].getText().toString().trim();
        String profile = inputs[1].getText().toString().trim();
        String url = inputs[2].getText().toString().trim();
        String price = inputs[3].getText().toString().trim();
        String tag = inputs[4].getText().toString().trim();
        String shortMobImg = selectedImageUrl;
        String buttonOne = inputs[5].getText().toString().trim();
        String buttonOneUrl = inputs[6].getText().toString().trim();
        String buttonTwo = inputs[7].getText().toString().trim();
        String buttonTwoUrl = inputs[8].getText().toString().trim();
        if (TextUtils.isEmpty(productName)) {
            showToastAsync("请输入产品名称");
            return;
        }
        if (TextUtils.isEmpty(profile)) {
            showToastAsync("请输入产品描述");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            showToastAsync("请输入产品链接");
            return;
        }
        if (TextUtils.isEmpty(price)) {
            showToastAsync("请输入产品价格");
            return;
        }
        if (TextUtils.isEmpty(shortMobImg)) {
            showToastAsync("请上传产品图片");
            return;
        }

        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.setMessage(getString(R.string.modifying));
        Map<String, Object> params = new HashMap<>();
        params.put("productName", productName);
        params.put("profile", profile);
        params.put("url", url);
        params.put("price", price);
        if (!TextUtils.isEmpty(tag)) {
            params.put("tag", tag);
        }
        params.put("shortMobImg", shortMobImg);
        if (!TextUtils.isEmpty(buttonOne)) {
            params.put("buttonOne", buttonOne);
        }
        if (!TextUtils.isEmpty(buttonOneUrl)) {
            params.put("buttonOneUrl", buttonOneUrl);
        }
        if (!TextUtils.isEmpty(buttonTwo)) {
            params.put("buttonTwo", buttonTwo);
        }
        if (!TextUtils.isEmpty(buttonTwoUrl)) {
            params.put("buttonTwoUrl", buttonTwoUrl);
        }
        // callback_data must be present for new and existing products alike. Editing sends every
        // identifier, with id taken from customProductId; a new product sends only typeId and
        // websiteId.
        WebsiteContent content = getIntent().getParcelableExtra("callback_data");
        int position = getIntent().getIntExtra("callback_position", -1);
        if (position >= 0) {
            params.put("joinId", content.joinId);
            params.put("productId", content.productId);
            params.put("reason", content.reason);
            params.put("status", content.status);
            params.put("typeId", content.typeId);
            params.put("websiteId", content.websiteId);
            params.put("id", content.customProductId);
        } else {
            params.put("typeId", content.typeId);
            params.put("websiteId", content.websiteId);
        }
        String submitUrl = "https://api.example/app/custom/updateCustomProduct";
        // On success the server's returned product goes back to the caller under the original
        // position, so the caller can replace or append it.
        HttpClient.getInstance().post(submitUrl, params, new RequestCallback2<WebsiteContent>(this) {
            @Override
            public void onSuccess(WebsiteContent websiteBanners) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("callback_data", websiteBanners);
                intent.putExtra("callback_position", getIntent().getIntExtra("callback_position", -1));
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(int displayType, int errorCode, String msg, String errorMessage) {
                super.onFailure(displayType, errorCode, msg, errorMessage);
                dialog.dismiss();
                showToastAsync(msg);
            }
        });
    }
    /**
     * Serializes the adapter's category list with Gson and parses it back into a JSONArray, so it
     * is posted as nested JSON; if that conversion throws, an empty array is sent instead. On
     * success the returned list replaces preview.tabs and is broadcast with code 5.
     */
    public final void submitProductTypes() {
        List<?> tabbars = adapter.getData();
        JSONArray array = new JSONArray();
        try {
            array = new JSONArray(JsonUtils.getGson().toJson(tabbars));
        } catch (Exception e) {
            e.printStackTrace();
        }

        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.setMessage(getString(R.string.modifying));
        Map<String, Object> params = new HashMap<>();
        params.put("websiteId", preview.header.id);
        params.put("navBtnStyle", preview.header.navBtnStyle);
        params.put("data", array);
        String submitUrl = "https://api.example/app/custom/updateCustomProductType";
        HttpClient.getInstance().post(submitUrl, params, new RequestCallback<ArrayList<WebsiteInfo.Tabbar>>(this) {
            @Override
            public void onSuccess(ArrayList<WebsiteInfo.Tabbar> tabbars) {
                dialog.dismiss();
                showToastAsync("修改成功");
                preview.tabs = tabbars;
                updateTabs(preview.tabs, 5);
                finish();
            }

            @Override
            public void onFailure(int displayType, int errorCode, String msg, String errorMessage) {
                super.onFailure(displayType, errorCode, msg, errorMessage);
                dialog.dismiss();
                showToastAsync(msg);
            }
        });
    }
    /**
     * The text is not trimmed, so input made only of spaces passes the emptiness check. The
     * preview header changes only after the server accepts the update, and then it is broadcast
     * with code 2.
     */
    public final void submitWechatShare() {
        final String text = input.getText().toString();
        if (TextUtils.isEmpty(text)) {
            showToastAsync("请填写分享内容");
            return;
        }
        if (TextUtils.isEmpty(selectedImageUrl)) {
            showToastAsync("请上传图标");
            return;
        }
        hideKeyboard();
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.setMessage(getString(R.string.modifying));
        Map<String, Object> params = new HashMap<>();
        params.put("id", preview.header.id);
        params.put("wechatShareDescribe", text);
        params.put("wechatShareIcon", selectedImageUrl);
        String submitUrl = "https://api.example/app/custom/update";
        HttpClient.getInstance().post(submitUrl, params, new RequestCallback3<BCD<Object>>(this) {

            @Override
            public void onSuccess(BCD<Object> objectApiResponse) {
                dialog.dismiss();
                showToastAsync("修改成功");
                preview.header.wechatShareDescribe = text;
                preview.header.wechatShareIcon = selectedImageUrl;
                updateHeader(preview.header, 2);
                finish();
            }

            @Override
            public void onFailure(int errorType, int errorCode, String msg, BCD<Object> response) {
                super.onFailure(errorType, errorCode, msg, response);
                dialog.dismiss();
                // Prefers the message carried in the response body and falls back to the callback
                // message when there is no body.
                showToastAsync(response != null ? response.getMessage() : msg);
            }
        });
    }
    public final void submitToolbar() {
        String name = input.getText().toString();
        String url = secondInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToastAsync("请输入工具名称");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            showToastAsync("请输入链接地址");
            return;
        }
        String lowerUrl = url.toLowerCase();
        if (!lowerUrl.startsWith("http://") && !lowerUrl.startsWith("https://")) {
            showToastAsync("链接地址必须是http或者https开头");
            return;
        }
        if (TextUtils.isEmpty(selectedImageUrl)) {
            showToastAsync("请选择工具图标");
            return;
        }
        int position = getIntent().getIntExtra("callback_position", -1);
        WebsiteInfo.Toolbar item = getIntent().getParcelableExtra("callback_data");
        if (item == null) {
            item = new WebsiteInfo.Toolbar();
        }
        item.isAdd = 0;
        item.isDefault = 0;
        item.icon = selectedImageUrl;
        item.name = name;
        item.url = url;
        if (position == -1) {
            item.isUserEdit = false;
        }
        Intent intent = new Intent();
        intent.putExtra("callback_data", item);
        intent.putExtra("callback_position", position);
        setResult(RESULT_OK, intent);
        finish();
    }
    /**
     * The link is trimmed before validation. The result is a fresh Banner carrying only image and
     * link, with every other field at its default, plus the position and delete flag copied from
     * the launching intent.
     */
    public final void submitBannerLink() {
        if (TextUtils.isEmpty(selectedImageUrl)) {
            showToastAsync("请选择banner");
            return;
        }
        String linkUrl = input.getText().toString().trim();
        if (TextUtils.isEmpty(linkUrl)) {
            showToastAsync("请输入跳转链接地址");
            return;
        }
        String lowerLinkUrl = linkUrl.toLowerCase();
        if (!lowerLinkUrl.startsWith("http://") && !lowerLinkUrl.startsWith("https://")) {
            showToastAsync("跳转链接地址必须是http或者https开头");
            return;
        }
        WebsiteInfo.Banner item = new WebsiteInfo.Banner();
        item.bannerImg = selectedImageUrl;
        item.link = linkUrl;

        Intent intent = new Intent();
        intent.putExtra("callback_position", getIntent().getIntExtra("callback_position", -1));
        intent.putExtra("callback_delete", getIntent().getBooleanExtra("callback_delete", false));
        intent.putExtra("callback_data", item);
        setResult(RESULT_OK, intent);
        finish();
    }
    /**
     * The result carries the typed name and the adapter's current children; the cast requires the
     * adapter data to be an ArrayList.
     */
    public final void submitTabChildren() {
        String tabName = input.getText().toString();
        if (TextUtils.isEmpty(tabName)) {
            showToastAsync("请输入分类名称");
            return;
        }
        WebsiteInfo.Tabbar tabbar = getIntent().getParcelableExtra("callback_data");
        if (tabbar == null) {
            tabbar = new WebsiteInfo.Tabbar();
        }
        tabbar.name = tabName;
        tabbar.children = (ArrayList<WebsiteInfo.Tabbar>) adapter.getData();
        Intent intent = new Intent();
        intent.putExtra("callback_data", tabbar);
        intent.putExtra("callback_position", getIntent().getIntExtra("callback_position", -1));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Name-only result. When opened from the children screen no callback_position was passed, so
     * -1 goes back and the parent appends the entry.
     */
    public final void submitTabbar() {
        String tabName = input.getText().toString();
        if (TextUtils.isEmpty(tabName)) {
            showToastAsync("请输入子分类名称");
            return;
        }
        WebsiteInfo.Tabbar tabbar = getIntent().getParcelableExtra("callback_data");
        if (tabbar == null) {
            tabbar = new WebsiteInfo.Tabbar();
        }
        tabbar.name = tabName;
        Intent intent = new Intent();
        intent.putExtra("callback_data", tabbar);
        intent.putExtra("callback_position", getIntent().getIntExtra("callback_position", -1));
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void initBannerList() {
        contentLayout = findViewById(R.id.content_layout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // A zero add duration makes new banner rows appear at once instead of animating in.
        recyclerView.getItemAnimator().setAddDuration(0L);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ItemDecoration.ItemDecorationBuilder builder = new ItemDecoration.ItemDecorationBuilder(this);
        // The transparent spacing is applied only within the given range of rows.
        builder.setRange(0, 1);
        builder.setSpacingRes(R.dimen.dp_12);
        builder.setColorRes(R.color.transparent);
        recyclerView.addItemDecoration(builder.build());

        BannerAdapter bannerAdapter = new BannerAdapter(this, recyclerView);
        bannerAdapter.bindToRecyclerView(recyclerView);
        bannerAdapter.setChangeListener(() -> {
            refreshActionBar(bannerAdapter);
        });
        bannerAdapter.setEnableLoadMore(true);
        View headerView = View.inflate(this, R.layout.layout_activity_website_update_no_banner, null);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        bannerAdapter.addHeaderView(headerView);
        // The adapter gets a reference back to this activity, and the initial banners come from
        // the header passed in by the caller.
        bannerAdapter.editActivity = this;
        bannerAdapter.setBanners(preview.header.banner);
        bannerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is an index into the data list, but the adapter's rows include the
                // header, so the refresh adds the header count: with one header, data index 2 is
                // row 3.
                WebsiteBanner banner = (WebsiteBanner) adapter.getData().get(position);
                if (((BannerAdapter) adapter).isEditMode()) {
                    banner.isSelected = !banner.isSelected;
                    adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                    updateDeleteLabel();
                } else {
                    Intent intent = new Intent(WebsiteEditActivity.this,
                            WebsiteEditActivity.class);
                    intent.putExtra("title", "添加Banner");
                    intent.putExtra("hint", "请输入banner点击跳转地址");
                    intent.putExtra("callback_data", banner);
                    intent.putExtra("callback_position", position);
                    intent.putExtra("type", 11);
                    // Opens the single-banner editor with request code 11; its result is applied
                    // in onActivityResult and uploaded straight away.
                    startActivityForResult(intent, 11);
                }
            }
        });
        this.adapter = bannerAdapter;
    }

    /**
     * Shows how many banners are selected on the bottom button, for example "删除(2)" for two.
     */
    public final void updateDeleteLabel() {
        BannerAdapter adapter = (BannerAdapter) this.adapter;
        submitButton.setText(String.format("删除(%s)", adapter.countSelected()));
    }

    /**
     * In edit mode the button acts as delete: it does nothing when there are no banners or none
     * are selected, otherwise it removes the selected ones locally first. The remaining list, or
     * the unchanged list outside edit mode, is then sent in full to the server.
     */
    public void submitBanners() {
        BannerAdapter adapter = (BannerAdapter) this.adapter;
        if (adapter.countBanners() == 0 && adapter.isEditMode()) {
            return;
        }
        if (adapter.isEditMode()) {
            if (adapter.countSelectedItems() == 0) {
               return;
            }
            adapter.removeSelected();
            updateDeleteLabel();
        }
        List<WebsiteInfo.Banner> banners = adapter.getBannerList();
        JSONArray array = new JSONArray();
        // Each banner is sent with exactly four fields: website id, link, image and id.
        for (WebsiteInfo.Banner banner : banners) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("websiteId", banner.websiteId);
                jsonObject.put("link", banner.link);
                jsonObject.put("bannerImg", banner.bannerImg);
                jsonObject.put("id", banner.id);
                array.put(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.setMessage(getString(R.string.modifying));
        Map<String, Object> params = new HashMap<>();
        params.put("websiteId", preview.header.id);
        params.put("data", array);
        String url = "https://api.example/app/custom/updateBanner";
        HttpClient.getInstance().post(url, params, new RequestCallback<List<WebsiteInfo.Banner>>(this) {
            @Override
            public void onSuccess(List<WebsiteInfo.Banner> banners) {
                dialog.dismiss();
                showToastAsync("修改成功");
                // The server's list becomes the new state for both the preview and the adapter,
                // and edit mode is left after a successful save.
                preview.header.banner = banners;
                updateHeader(preview.header, 3);

                adapter.setBanners(banners);
                if (adapter.isEditMode()) {
                    adapter.setEditMode(false);
                }
            }

            @Override
            public void onFailure(int displayType, int errorCode, String msg, String errorMessage) {
                super.onFailure(displayType, errorCode, msg, errorMessage);
                dialog.dismiss();
                showToastAsync(msg);
            }
        });
    }

    /**
     * Writes the window attributes only when the mode actually differs, so repeated calls with the
     * same flags do nothing.
     */
    public final void setSoftInputMode(int mode) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (lp.softInputMode != mode) {
            lp.softInputMode = mode;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a share popup is visible, the next press hides it and is consumed, so it never
        // reaches the view underneath. The first popup is checked first, so if both are open it
        // takes two presses to close them.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (shareArrow1 != null && shareArrow1.isShown()) {
                shareArrow1.setVisibility(View.INVISIBLE);
                shareLayout1.setVisibility(View.INVISIBLE);
                return true;
            }
            if (shareArrow2 != null && shareArrow2.isShown()) {
                shareArrow2.setVisibility(View.INVISIBLE);
                shareLayout2.setVisibility(View.INVISIBLE);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101
                    || requestCode == 100
                    || requestCode == 102
                    || requestCode == 103) {
                // All four picker codes share one path; the compressed file path is used because
                // each picker enables compression.
                List<LocalMedia> images =
                        PictureSelector.obtainMultipleResult(data);
                if (images != null && images.size() > 0) {
                    uploadImage(new File(images.get(0).getCompressPath()),
                            requestCode);
                }
            } else if (requestCode == 11) {
                WebsiteInfo.Banner item = data.getParcelableExtra("callback_data");
                boolean isDelete = data.getBooleanExtra("callback_delete", false);
                int position = data.getIntExtra("callback_position", -1);
                BannerAdapter adapter = (BannerAdapter) this.adapter;
                // An existing position is either removed or replaced depending on the delete flag,
                // and position -1 appends; every change is uploaded at once through submitBanners.
                if (position >= 0) {
                    if (isDelete) {
                        adapter.removeBanner(position);
                    } else {
                        adapter.replaceBanner(item, position);
                    }
                } else {
                    adapter.addBanner(item);
                }
                submitBanners();
            } else if (requestCode == 5
                || requestCode == 14) {
                WebsiteInfo.Tabbar tabbar = data.getParcelableExtra("callback_data");
                int position = data.getIntExtra("callback_position", -1);
                TabAdapter tabAdapter = (TabAdapter) adapter;
                if (position >= 0) {
                    // An edited category replaces its slot in place.
                    tabAdapter.getData().set(position, tabbar);
                    tabAdapter.notifyItemChanged(position);
                } else {
                    tabAdapter.addItem(tabbar);
                    // After the append, the row that was last before it is refreshed: with 4 items
                    // after appending, index 2 is refreshed.
                    tabAdapter.notifyItemChanged(tabAdapter.getData().size() - 2);
                }
            }
        }
    }

    /**
     * Hides the keyboard, then calls the submit method of the current type. Type 12 has no branch
     * here; it returns through row taps in onToolbarSelected.
     */
    public void onSubmit(View v) {
        hideKeyboard();
        if (type == 2) {
            submitWechatShare();
        } else if (type == 3) {
            submitBanners();
        } else if (type == 11) {
            submitBannerLink();
        } else if (type == 13) {
            submitToolbar();
        } else if (type == 5) {
            submitProductTypes();
        } else if (type == 14) {
            submitTabChildren();
        } else if (type == 15) {
            submitTabbar();
        } else if (type == 6) {
            submitProduct();
        }
    }
}
