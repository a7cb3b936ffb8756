/*
 * Runs the launch screen: it shows a cached splash image, gates the first launch behind a privacy
 * dialog, and then may show a timed ad before opening the home or guide screen. onCreate draws the
 * splash image and calls checkPrivacyPolicy. Once the policy has been accepted, the config is
 * loaded, fetchSplashAds stores ad metadata and an image key in PrefsHelper, and showAdRunnable
 * runs showAdInternal a second later. showAdInternal reads back what the prefs hold and either
 * starts a three-second countdown on the ad or posts gotoMainRunnable. The two Handlers, the
 * countdown Disposable and both bitmaps are shared state that onDestroy releases.
 */
package com.briterel.aa.ui.activities;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.briterel.aa.WtsApp;
import com.briterel.aa.data.ConfigUtils;
import com.briterel.aa.entry.SplashAdsBean;
import com.briterel.aa.http.RequestCallback;
import com.briterel.dldyr.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import androidx.appcompat.app.AlertDialog;
import unnamed.PrefsHelper;
import unnamed.AppContextHolder;
import unnamed.DateUtils;
import unnamed.FontScaleHelper;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.ImageUtils;
import unnamed.ScreenUtils;
import unnamed.WebPageLauncher;
import unnamed.WebDialogFragment;
import unnamed.ActivityActionLauncher;

public class SplashActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "SplashActivity";
    public TextView skipView;
    public ImageView adImage;
    /**
     * Splash image decoded in onCreate from the path under SPLASH_IMAGE_KEY; it stays null when
     * that path is empty or cannot be decoded.
     */
    public Bitmap cachedBitmap;
    public Bitmap adBitmap;
    /**
     * Format string for the skip label; startCountdown fills it with the remaining seconds.
     */
    public String skipText;
    public Disposable countdownDisposable;
    /**
     * Posts gotoMainRunnable; onDestroy removes its callbacks and sets it to null.
     */
    public Handler jumpHandler = new Handler();
    /**
     * Posts showAdRunnable one second after the config and ad loading starts.
     */
    public Handler delayHandler = new Handler();
    /**
     * Click-through target read from the "AdsAction" pref by showAdInternal and opened by onClick
     * when the ad image is tapped.
     */
    public String adUrl;

    public static void applyImmersiveStatusBar(Activity activity) {
        // Below KitKat the window is left unchanged. From Lollipop on, the layout extends under a
        // transparent status bar that the app draws itself. On KitKat only the translucent-status
        // flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= flagTranslucentStatus;
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * 对资源应用应用内的字体缩放设置
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Runs on every call, so each resource lookup made by this activity sees the app's font
        // scale.
        FontScaleHelper.apply(resources);
        return resources;
    }

    public final void checkPrivacyPolicy() {
        // The pref stays false until the dialog's confirm button sets it to true, so the dialog
        // shows on every launch until the user accepts.
        boolean policyAccepted = PrefsHelper.getInstance().getBoolean("showPrivacyPolicyDialog", false);
        if (!policyAccepted) {
            showPrivacyDialog();
        } else {
            ConfigUtils.loadAllConfig();
            fetchSplashAds();
            delayHandler.postDelayed(showAdRunnable, 1000);
        }
    }

    public final BitmapFactory.Options buildDecodeOptions(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // First pass: with inJustDecodeBounds set, decodeFile only fills outWidth and outHeight,
        // so the image size is known without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // Picks a sample size from the image bounds and the screen size, so a large image is
        // decoded at reduced resolution.
        options.inSampleSize = ImageUtils.calculateInSampleSize(options, ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this));
        // Cleared so that the caller's decodeFile with these options returns a real bitmap.
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
        options.inJustDecodeBounds = false;
        return options;
    }

    public final void fetchSplashAds() {
        Map<String, Object> params = new HashMap<>();
        params.put("moduleCode", "START_AD");
        params.put("platForm", "android");
        params.put("size", ConfigUtils.getScreenResolution());
        HttpClient.getInstance().post("https://api.example/app/module/queryByModuleCode", params, new RequestCallback<SplashAdsBean>() {
            @Override
            public void onSuccess(SplashAdsBean result) {
                List<SplashAdsBean.DataBean> dataBeans = result.getData();
                // Only the first entry is used. Its time window, action URL and image are stored
                // in prefs for showAdInternal to read.
                if (dataBeans != null && dataBeans.size() > 0) {
                    SplashAdsBean.DataBean dataBean = dataBeans.get(0);
                    String endTimeStr = dataBean.getEndTime();
                    // Both times must match the pattern "yyyy-MM-dd HH:mm:ss". showAdInternal
                    // treats a stored value of 0 as having no bound on that side.
                    long expireStart = DateUtils.parse(dataBean.getStartTime(), "yyyy-MM-dd HH:mm:ss");
                    long expireEnd = DateUtils.parse(endTimeStr, "yyyy-MM-dd HH:mm:ss");
                    PrefsHelper.getInstance().putLong("AdsExpireStart", expireStart);
                    PrefsHelper.getInstance().putLong("AdsExpireEnd", expireEnd);
                    String imgUrl = dataBean.getImg();
                    String actionUrl = dataBean.getUrl();
                    PrefsHelper.getInstance().putString("AdsAction", actionUrl);
                    ImageLoader.saveImage(SplashActivity.this, imgUrl, PrefsHelper.AD_IMAGE_KEY);
                } else {
                    // With no ad returned, the image key is emptied, so showAdInternal finds an
                    // empty path and goes to the home screen.
                    PrefsHelper.getInstance().putString(PrefsHelper.AD_IMAGE_KEY, "");
                }
            }
        });
    }

    public final Runnable showAdRunnable = new Runnable() {
        @Override
        public void run() {
            showAdInternal();
        }
    };

    public final Runnable gotoMainRunnable = new Runnable() {
        @Override
        public void run() {
            navigateTo(1);
        }
    };

    /**
     * @param type 0 : guide ;1: home
     */
    public final void navigateTo(int type) {
        if (type == 0) {
            Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
            ActivityActionLauncher.getInstance().transferParams(getIntent(), intent);
            startActivity(intent);
            delayHandler.removeCallbacks(gotoMainRunnable);
            finish();
            overridePendingTransition(0, 0);
        } else if (type == 1) {
            // Sets FLAG_FORCE_NOT_FULLSCREEN on this window before MainActivity is started.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            Intent mainIntent = new Intent();
            mainIntent.setClass(SplashActivity.this, MainActivity.class);
            ActivityActionLauncher.getInstance().transferParams(getIntent(), mainIntent);
            startActivity(mainIntent);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    public final void loadAdsAndDelay() {
        ConfigUtils.loadAllConfig();
        fetchSplashAds();
        delayHandler.postDelayed(showAdRunnable, 1000);
    }

    public final void showAdInternal() {
        // This reads whatever the prefs hold when the runnable fires, and does not wait for the
        // callback of the fetchSplashAds call made just before.
        long end = PrefsHelper.getInstance().getLong("AdsExpireEnd", 0);
        long start = PrefsHelper.getInstance().getLong("AdsExpireStart", 0);
        long now = System.currentTimeMillis();
        // A bound of 0 means unset and is skipped. Example: end=1000 and now=2000 is expired;
        // start=5000 and now=2000 has not started yet; start=0 and end=0 always passes.
        if ((end > 0 && (end < now)) || (start > 0 && start > now)) {
            //已到期或未开始
            Log.e(TAG, "ad was expired");
            jumpHandler.post(gotoMainRunnable);
            return;
        }
        adUrl = PrefsHelper.getInstance().getString("AdsAction", "");
        if (TextUtils.isEmpty(adUrl)) {
            Log.e(TAG, "url is empty");
            jumpHandler.post(gotoMainRunnable);
            return;
        }
        String adImagePath = PrefsHelper.getInstance().getString(PrefsHelper.AD_IMAGE_KEY, "");
        Log.e(TAG, "start show ad  " + adImagePath);
        try {
            //等比例缩放图片
            adBitmap = BitmapFactory.decodeFile(adImagePath, buildDecodeOptions(adImagePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty path or a failed decode leaves adBitmap null, and the home screen is posted
        // instead of showing the ad.
        if (TextUtils.isEmpty(adImagePath) || adBitmap == null) {
            jumpHandler.post(gotoMainRunnable);
        } else {
            adImage.setImageBitmap(adBitmap);
            // Click listeners are attached only in this branch, so the image and the skip view
            // react to taps only while an ad is showing.
            startCountdown();
            adImage.setOnClickListener(this);
            skipView.setOnClickListener(this);
        }
    }

    public final void showPrivacyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View contentView = View.inflate(this, R.layout.dialog_privacy_policy, null);
        contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining the policy closes the app, and setCancelable(false) below means the
                // dialog cannot be dismissed any other way.
                AppContextHolder.getInstance().exitApp();
            }
        });
        TextView privacyPolicy = (TextView) contentView.findViewById(R.id.privacyPolicy);
        SpannableString spannableString =
                new SpannableString("您可以查看完整版《用户隐私政策》与《第三方SDK列表》\n以上信息您可以在我的-系统设置里找到。");
        ForegroundColorSpan storageSpan =
                new ForegroundColorSpan(getResources().getColor(R.color.commonColor));
        ForegroundColorSpan licenseSpan =
                new ForegroundColorSpan(getResources().getColor(R.color.commonColor));
        // The offsets are hard-coded to the text above: [8,16) is the eight characters of the
        // first bracketed title and [17,27) is the ten characters of the second. Changing the text
        // means recounting them.
        spannableString.setSpan(storageSpan, 8, 16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(licenseSpan, 17, 27, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The link spans cover the same ranges as the colour spans, so each coloured title opens
        // its own local asset page.
        WebLinkSpan webLinkSpan = new WebLinkSpan("file:///android_asset/web/privacy.html", "隐私政策");
        spannableString.setSpan(webLinkSpan, 8, 16, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        WebLinkSpan webLinkSpan1 = new WebLinkSpan("file:///android_asset/web/sdk.html", "SDK列表");
        spannableString.setSpan(webLinkSpan1, 17, 27, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyPolicy.setText(spannableString);
        builder.setCancelable(false);
        // LinkMovementMethod is needed for the TextView to pass taps to the spans. The transparent
        // highlight hides the press background.
        privacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        privacyPolicy.setHighlightColor(getResources().getColor(android.R.color.transparent));
        builder.setView(contentView);
        final AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        contentView.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Stores acceptance before loadAdsAndDelay runs, so later launches skip the dialog
                // and go straight to config and ads.
                PrefsHelper.getInstance().putBoolean("showPrivacyPolicyDialog", true);
                WtsApp.getInstance().onPrivacyAccepted();
                loadAdsAndDelay();
            }
        });
        dialog.show();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The width is 60/75, or 80%, of the screen. Multiplying before dividing keeps integer
        // precision: 1080 * 60 / 75 = 864.
        attributes.width = ScreenUtils.getScreenWidth(this) * 60 / 75;
        window.setAttributes(attributes);
        // The transparent window background lets the inflated layout supply the dialog's visible
        // shape.
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onBackPressed() {
        //变为空，防止back键返回
    }

    @Override
    public void onClick(View v) {
        if (v == skipView) {
            gotoMainRunnable.run();
        } else if (v == adImage) {
            // MainActivity is started first, and the web page is launched after it when an action
            // URL is set.
            gotoMainRunnable.run();
            if (!TextUtils.isEmpty(adUrl)) {
                WebPageLauncher.open(this, adUrl);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launch intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task was
        // brought forward, so this splash finishes at once instead of running the flow again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        applyImmersiveStatusBar(this);
        setContentView(R.layout.activity_splash);
        adImage = (ImageView) findViewById(R.id.ad_image);
        skipView = (TextView) findViewById(R.id.ding);
        skipView.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) skipView.getLayoutParams();
        // Moves the skip view down by the status bar height, because applyImmersiveStatusBar lets
        // the content extend under the bar.
        layoutParams.topMargin = ScreenUtils.getStatusBarHeight(this);
        skipView.setLayoutParams(layoutParams);
        skipText = getResources().getString(R.string.skip_with_timer);
        String splashImagePath = PrefsHelper.getInstance().getString(PrefsHelper.SPLASH_IMAGE_KEY, "");
        try {
            cachedBitmap = BitmapFactory.decodeFile(splashImagePath, buildDecodeOptions(splashImagePath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to the bundled default image when no splash path is stored or it cannot be
        // decoded.
        if (TextUtils.isEmpty(splashImagePath) || cachedBitmap == null) {
            adImage.setImageResource(R.mipmap.default_splash);
        } else {
            adImage.setImageBitmap(cachedBitmap);
        }
        checkPrivacyPolicy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the countdown stops onComplete from posting navigation after the activity is
        // gone.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        if (delayHandler != null) {
            // Removes any pending ad or navigation runnables, then drops the handlers.
            delayHandler.removeCallbacks(showAdRunnable);
            delayHandler = null;
        }
        if (jumpHandler != null) {
            jumpHandler.removeCallbacks(gotoMainRunnable);
            jumpHandler = null;
        }
        ImageUtils.recycle(cachedBitmap);
        ImageUtils.recycle(adBitmap);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Counts down from 3 on the skip view, then goes to the home page.
     */
    public void startCountdown() {
        // interval(0, 1s).take(4) emits 0, 1, 2 and 3 about one second apart, and the map turns
        // these into 3, 2, 1 and 0. The label shows 3, 2 and 1; the 0 tick changes no text.
        // onComplete fires after that fourth tick, about three seconds in.
        Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .take(4)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long x) throws Exception {
                        return 3 - x;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        countdownDisposable = disposable;
                    }

                    @Override
                    public void onNext(Long value) {
                        // The skip view, hidden in onCreate, appears on the first tick.
                        skipView.setVisibility(View.VISIBLE);
                        if (value != 0) {
                            skipView.setText(String.format(skipText, value));
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Any earlier post of gotoMainRunnable is removed first, so this path
                        // queues at most one pending post.
                        jumpHandler.removeCallbacks(gotoMainRunnable);
                        jumpHandler.post(gotoMainRunnable);
                    }
                });
    }

    /**
     * A link span that opens its page in a WebDialogFragment inside the app instead of using the
     * default URLSpan click, which views the URL through an intent.
     */
    public class WebLinkSpan extends URLSpan {

        public String url;
        public String title;

        private WebLinkSpan(String url, String title) {
            super(url);
            this.url = url;
            this.title = title;
        }

        @Override
        public void onClick(View widget) {
            DialogFragment browserDF = new WebDialogFragment();
            Bundle arg = new Bundle();
            arg.putString("URL", url);
            arg.putString("WEB_TITLE", title);
            browserDF.setArguments(arg);
            // Uses the platform fragment manager of the enclosing activity, because
            // WebDialogFragment is shown as an android.app.DialogFragment.
            browserDF.show(getFragmentManager(), "webDialog");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the span draws no underline and adds no link colour. The
            // text colour comes from the ForegroundColorSpan over the same range.
            ds.setUnderlineText(false);
        }
    }
}
