/*
 * Shows a bottom-anchored share panel: it reads the requested channel keys and a share payload
 * from the launching intent, lays out one tappable item per channel, and on a tap passes the
 * payload to the matching share helper, then returns the chosen key as the result. Channel labels
 * and icons come from a static key-to-PlatformInfo map that every instance reads and that callers
 * can change through registerPlatform and unregisterPlatform. initPlatformViews must run before
 * onClick or the animated finish, because only it sets contentLayout and the item views. With one
 * channel the panel is hidden and that channel fires at once; otherwise the panel slides up on
 * entry and slides down before closing.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.briterel.aa.entry.Share;
import com.briterel.dldyr.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ScreenUtils;
import unnamed.WeChatShare;
import unnamed.DingTalkUtils;

public class ShareActivity extends Activity implements View.OnClickListener {

    /**
     * Keys that have share handling in onClick, except "xcx", which onClick also handles and the
     * static block also registers.
     */
    public static final String[] platformKeys = new String[]{
            "wx", "pyq", "dingding", "copy_link", "poster"
    };
    /**
     * Process-wide registry shared by all instances; the static block at the end fills it, and a
     * key with no entry still gets an item, just without a label or icon set.
     */
    public static final Map<String, PlatformInfo> platformInfo = new HashMap<>();
    /**
     * Used when the intent carries no "target" array.
     */
    public static final String[] defaultPlatforms = new String[]{
            "wx", "pyq", "dingding", "copy_link"
    };

    /**
     * HashMap.put, so registering an existing key replaces its label and icon for every later
     * panel.
     */
    public static void registerPlatform(String key, PlatformInfo platformInfo) {
        ShareActivity.platformInfo.put(key, platformInfo);
    }

    public static void unregisterPlatform(String key) {
        platformInfo.remove(key);
    }

    /**
     * Starts as the shared default array; onCreate swaps in a fresh array and never writes into
     * this one.
     */
    public String[] platforms = defaultPlatforms;
    public Object shareData;
    /**
     * Stays false until the view setup in onCreate succeeds, so the early-exit finish calls never
     * touch contentLayout while it is still null.
     */
    public boolean animateOnFinish;
    public LinearLayout primaryLayout;
    public LinearLayout secondaryLayout;
    public View divider;
    public View[] platformViews;
    public View contentLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the content view, so the style's window animations apply to this window.
        getWindow().getAttributes().windowAnimations = R.style.ShareAnimation;
        setContentView(R.layout.activity_share2);
        setFinishOnTouchOutside(true);
        // Full width but only as tall as the content, and pinned to the bottom, so the activity
        // looks like a sheet over the caller.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        // 更换platforms
        String[] temp = getIntent().getStringArrayExtra("target");
        // A caller-supplied array fully replaces the defaults; it is not merged with them.
        if (null != temp) {
            platforms = temp;
        }

        // 删除钉钉
        List<String> strings = new ArrayList<>(Arrays.asList(platforms));
        // List.remove(Object) drops only the first match, so with a duplicate key, { "wx",
        // "dingding", "dingding" } leaves { "wx", "dingding" }.
        strings.remove("dingding");
        platforms = strings.toArray(new String[0]);

        shareData = getIntent().getParcelableExtra("share_data");

        // These checks run before initPlatformViews, so finish here takes the plain path because
        // animateOnFinish is still false.
        if (shareData == null) {
            showToast("参数异常");
            finish();
            return;
        }

        // The check comes after the removal, so a target of { "dingding" } alone ends up empty and
        // lands here.
        if (platforms.length < 1) {
            showToast("至少选择一个分享渠道");
            finish();
            return;
        }

        initPlatformViews();

        // A single channel skips the chooser: the hidden panel never animates, and onClick shares,
        // sets the result and finishes right away.
        if (platforms.length == 1) {
            contentLayout.setVisibility(View.GONE);
            onClick(platformViews[0]);
        } else {
            animateOnFinish = true;
            // The panel's height is only known once it has been laid out, so the slide-in is built
            // in the first pre-draw pass, not in onCreate.
            contentLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed first so the animation starts once, not on every redraw.
                    contentLayout.getViewTreeObserver().removeOnPreDrawListener(this);

                    // 进入动画设置
                    AnimationSet as = new AnimationSet(false);
                    // Moves from one panel height below its resting place up to 0; for a 600 px
                    // panel it travels from y=600 to y=0 over 350 ms.
                    TranslateAnimation mHiddenAction = new TranslateAnimation(
                            Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                            Animation.ABSOLUTE, contentLayout.getHeight(), Animation.ABSOLUTE, 0f);
                    as.setDuration(350);
                    as.addAnimation(mHiddenAction);
                    contentLayout.clearAnimation();
                    contentLayout.startAnimation(as);
                    return true;
                }
            });
        }
    }

    /**
     * Linear scan using equals on each entry, so it compares content, not identity.
     */
    public final boolean isPlatformSelected(String key) {
        for (String platform : this.platforms) {
            if (platform.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one item per entry of platforms, in order, and stores the views in platformViews at
     * the same indexes, which the single-channel path in onCreate relies on.
     */
    public final void initPlatformViews() {

        View contentLayout = findViewById(R.id.content_layout);
        this.contentLayout = contentLayout;

        LinearLayout primaryLayout = (LinearLayout) findViewById(R.id.platform_layout0);
        this.primaryLayout = primaryLayout;

        LinearLayout secondaryLayout = (LinearLayout) findViewById(R.id.platform_layout1);
        this.secondaryLayout = secondaryLayout;

        View divider = findViewById(R.id.divider);
        this.divider = divider;

        platformViews = new View[platforms.length];
        LayoutInflater inflater = getLayoutInflater();

        int screenWidth = ScreenUtils.getScreenSize(ShareActivity.this)[0];
        // Each item is a quarter of the screen width, so a 1080 px screen gives 270 px items,
        // whatever the number of channels.
        int shareItemWidth = screenWidth / 4;

        // 有海报时, 复制链接和海报放到第二行
        boolean show2Layout = isPlatformSelected("poster");

        // With no poster key, every item goes into this row.
        primaryLayout.setVisibility(View.VISIBLE);

        for (int i = 0; i < platforms.length; i++) {
            View platformItemView = inflater.inflate(R.layout.item_share_platform, null);
            platformViews[i] = platformItemView;
            ImageView icon = (ImageView) platformItemView.findViewById(R.id.icon);
            TextView name = (TextView) platformItemView.findViewById(R.id.name);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(shareItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);

            String platformKey = platforms[i];
            PlatformInfo info = platformInfo.get(platformKey);
            if (info != null) {
                icon.setImageResource(info.iconRes);
                name.setText(info.label);
            }
            // With a poster key, copy_link and poster move to the second row, and the divider and
            // that row are shown; for { "wx", "pyq", "copy_link", "poster" } the first row holds
            // wx and pyq.
            if (!show2Layout) {
                primaryLayout.addView(platformItemView, params);
            } else if (platformKey.equals("copy_link") || platformKey.equals("poster")) {
                divider.setVisibility(View.VISIBLE);
                secondaryLayout.setVisibility(View.VISIBLE);
                secondaryLayout.addView(platformItemView, params);
            } else {
                primaryLayout.addView(platformItemView, params);
            }
            // The key becomes the tag that onClick dispatches on and returns as the result.
            platformItemView.setTag(platformKey);
            platformItemView.setOnClickListener(this);
        }

    }

    @Override
    public void finish() {
        // The non-animated path covers the error exits and the single-channel case;
        // overridePendingTransition(0, 0) after super.finish closes without a transition.
        if (!animateOnFinish) {
            super.finish();
            overridePendingTransition(0, 0);
            return;
        }

        // While any animation is attached to the panel, including an exit already under way,
        // further finish calls return without effect, so a tap and a touch outside together start
        // one slide-out.
        if (contentLayout.getAnimation() != null) {
            return;
        }

        AnimationSet as = new AnimationSet(false);
        as.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ShareActivity.super.finish();
                overridePendingTransition(0, 0);
                contentLayout.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        as.setDuration(350);
        // The reverse of the entry slide: from 0 down by the panel's current height, over the same
        // 350 ms.
        TranslateAnimation mHiddenAction = new TranslateAnimation(
                Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE,
                0f, Animation.ABSOLUTE, contentLayout.getHeight());
        as.addAnimation(mHiddenAction);
        contentLayout.startAnimation(as);
    }

    public final void showToast(String text) {
        Toast.makeText(ShareActivity.this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Picks the channel from the view's tag and the payload shape from shareData's runtime type;
     * the branches for "wx", "pyq", "dingding" and "copy_link" share a MiniProgram as a web page
     * through toWebpage, and only "xcx" sends it as a mini program.
     */
    @Override
    public void onClick(View view) {
        if ("wx".equals(view.getTag())) {
            if (shareData instanceof Share.Webpage) {
                Share.Webpage webpage = (Share.Webpage) shareData;
                // When initApi returns null nothing is shared, but the code below still sets
                // RESULT_OK and finishes.
                IWXAPI api = WeChatShare.initApi(ShareActivity.this, null);
                if (api != null) {
                    WeChatShare.shareWebpageToSession(
                            ShareActivity.this, api, webpage.title, webpage.content, webpage.link, webpage.logo);
                }
            } else if (shareData instanceof Share.MiniProgram) {
                Share.MiniProgram wxapp = (Share.MiniProgram) shareData;
                Share.Webpage webpage = wxapp.toWebpage();
                IWXAPI api = WeChatShare.initApi(ShareActivity.this, null);
                if (api != null) {
                    WeChatShare.shareWebpageToSession(
                            ShareActivity.this, api, webpage.title, webpage.content, webpage.link, webpage.logo);
                }
            } else if (shareData instanceof Share.Image) {
                Share.Image image = (Share.Image) shareData;
                IWXAPI api = WeChatShare.initApi(ShareActivity.this, null);
                if (api != null) {
                    WeChatShare.shareImageToSession(
                            ShareActivity.this, api, image.image, image.description);
                }
            } else if (shareData instanceof Share.File) {
                Share.File file = (Share.File) shareData;
                IWXAPI api = WeChatShare.initApi(ShareActivity.this, null);
                if (api != null) {
                    WeChatShare.shareFileToSession(
                            ShareActivity.this, api, file.path, file.title);
                }
            }
        } else if ("pyq".equals(view.getTag())) {
            if (shareData instanceof Share.Webpage) {
                Share.Webpage webpage = (Share.Webpage) shareData;
                IWXAPI api = WeChatShare.initApi(ShareActivity.this, null);
                if (api != null) {
                    WeChatShare.shareWebpageToTimeline(
                            ShareActivity.this, api, webpage.title, webpage.content, webpage.link, webpage.logo);
                }
            } else if (shareData instanceof Share.MiniProgram) {
                Share.MiniProgram wxapp = (Share.MiniProgram) shareData;
                Share.Webpage webpage = wxapp.toWebpage();
                IWXAPI api = WeChatShare.initApi(ShareActivity.this, null);
                if (api != null) {
                    WeChatShare.shareWebpageToTimeline(
                            ShareActivity.this, api, webpage.title, webpage.content, webpage.link, webpage.logo);
                }
            } else if (shareData instanceof Share.Image) {
                Share.Image image = (Share.Image) shareData;
                IWXAPI api = WeChatShare.initApi(ShareActivity.this, null);
                if (api != null) {
                    WeChatShare.shareImageToTimeline(
                            ShareActivity.this, api, image.image, image.description);
                }
            } else if (shareData instanceof Share.File) {
                Share.File file = (Share.File) shareData;
                IWXAPI api = WeChatShare.initApi(ShareActivity.this, null);
                if (api != null) {
                    WeChatShare.shareFileToTimeline(
                            ShareActivity.this, api, file.path, file.title);
                }
            }
        } else if ("xcx".equals(view.getTag())) {
            if (shareData instanceof Share.MiniProgram) {
                Share.MiniProgram wx = (Share.MiniProgram) shareData;
                IWXAPI api = WeChatShare.initApi(ShareActivity.this, null);
                if (api != null) {
                    WeChatShare.shareMiniProgramToSession(
                            ShareActivity.this,
                            api,
                            wx.title,
                            wx.description,
                            wx.webpageUrl,
                            wx.userName,
                            wx.path,
                            wx.logo);
                }
            }
        } else if ("dingding".equals(view.getTag())) {
            if (shareData instanceof Share.Webpage) {
                Share.Webpage webpage = (Share.Webpage) shareData;
                DingTalkUtils.share(
                        ShareActivity.this, "web",
                        webpage.link, webpage.title, webpage.content, webpage.logo,
                        null);
            } else if (shareData instanceof Share.MiniProgram) {
                Share.MiniProgram wxapp = (Share.MiniProgram) shareData;
                Share.Webpage webpage = wxapp.toWebpage();
                DingTalkUtils.share(
                        ShareActivity.this, "web",
                        webpage.link, webpage.title, webpage.content, webpage.logo,
                        null);
            } else if (shareData instanceof Share.Image) {
                Share.Image image = (Share.Image) shareData;
                IWXAPI api = WeChatShare.initApi(ShareActivity.this, null);
                if (api != null) {
                    DingTalkUtils.share(
                            ShareActivity.this, "image",
                            null, null, null, image.image,
                            null);
                }
            } else if (shareData instanceof Share.File) {
                Share.File file = (Share.File) shareData;
                IWXAPI api = WeChatShare.initApi(ShareActivity.this, null);
                if (api != null) {
                    DingTalkUtils.share(
                            ShareActivity.this, "file",
                            file.path, file.title, null, null,
                            null);
                }
            }
        } else if ("copy_link".equals(view.getTag())) {
            // Image and File payloads have no link, so this key copies nothing for them and shows
            // no toast.
            if (shareData instanceof Share.Webpage) {
                Share.Webpage webpage = (Share.Webpage) shareData;
                ((ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE)).setText(webpage.link);
                showToast("复制成功");
            } else if (shareData instanceof Share.MiniProgram) {
                Share.MiniProgram wxapp = (Share.MiniProgram) shareData;
                Share.Webpage webpage = wxapp.toWebpage();
                ((ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE)).setText(webpage.link);
                showToast("复制成功");
            }
        } else if ("poster".equals(view.getTag())) {

            // The JSON comes from the "bill_value" extra, not from shareData; if "has" is 1 the
            // "action" URL opens in WebActivity, otherwise "message" is shown as a toast.
            try {
                JSONObject b = new JSONObject(getIntent().getStringExtra("bill_value"));
                if (b.optInt("has") == 1) {
                    Intent i = new Intent(ShareActivity.this, WebActivity.class);
                    i.putExtra("url", b.optString("action"));
                    startActivity(i);
                } else {
                    showToast(b.optString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Returns the launching intent itself, so the result carries the caller's original extras
        // plus the tapped key under "target".
        Intent i = getIntent();
        // The cast holds because initPlatformViews tags every item with a String key.
        i.putExtra("target", (String) view.getTag());
        setResult(RESULT_OK, i);

        finish();
    }

    /**
     * Parcelable so a label and icon pair can go through a Parcel; writeToParcel and the Parcel
     * constructor must keep the same order, label first and then iconRes.
     */
    public static class PlatformInfo implements Parcelable {
        public String label;
        public int iconRes;

        public PlatformInfo(String label, int iconRes) {
            this.label = label;
            this.iconRes = iconRes;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(label);
            out.writeInt(iconRes);
        }

        /**
         * Reads the fields in the order writeToParcel wrote them; changing one order without the
         * other misreads the data.
         */
        public PlatformInfo(Parcel in) {
            label = in.readString();
            iconRes = in.readInt();
        }

        public static final Parcelable.Creator<PlatformInfo> CREATOR = new Parcelable.Creator<PlatformInfo>() {
            @Override
            public PlatformInfo createFromParcel(Parcel in) {
                return new PlatformInfo(in);
            }

            @Override
            public PlatformInfo[] newArray(int size) {
                return new PlatformInfo[size];
            }
        };
    }

    static {
        platformInfo.put("wx", new PlatformInfo("微信好友", R.mipmap.share_wx_icon));
        platformInfo.put("pyq", new PlatformInfo("微信朋友圈", R.mipmap.share_timeline_icon));
        platformInfo.put("dingding", new PlatformInfo("钉钉", R.mipmap.share_dd_icon));
        platformInfo.put("xcx", new PlatformInfo("微信小程序", R.mipmap.share_miniprogram_icon));
        platformInfo.put("copy_link", new PlatformInfo("复制链接", R.mipmap.share_link_icon));
        platformInfo.put("poster", new PlatformInfo("海报", R.mipmap.share_bill_icon));
    }
}
