/*
 * Shows a web page inside a bottom-sheet window, built on the shared WebActivity base and its
 * Cordova appView. setContentView turns the window into a rounded, bottom-aligned panel whose
 * height is a fraction of the screen, and it wires the close actions. onCreate then replaces the
 * web view's clients: ViewClient reveals an app button once a page has loaded, and ChromeClient
 * handles full-screen video and pop-up windows.
 */
package com.briterel.aa.ui.activities;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.briterel.dldyr.R;

import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

import unnamed.ActivityActionLauncher;
import unnamed.ScreenUtils;

public class ProductTagDetailWebActivity extends WebActivity {
  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(0, 0);
  }

  /**
   * Overridden with an empty body so that the base class draws no default header; the sheet uses
   * its own title view instead.
   */
  @Override
  public void showHeaderDefault(String param) {
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_web_product_tag_detail;
  }

  @Override
  public void onContentChanged() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The clients are replaced only after super.onCreate, because appView and its engine must
    // already exist.
    super.onCreate(savedInstanceState);
    SystemWebView systemWebView = (SystemWebView) appView.getView();
    systemWebView.setWebChromeClient(new ChromeClient((SystemWebViewEngine) appView.getEngine()));
    systemWebView.setWebViewClient(new ViewClient((SystemWebViewEngine) appView.getEngine()));
  }

  @Override
  public void setContentView(View view) {
    // The animation style is set before the base inflates the content, so it applies when the
    // window first appears.
    getWindow().getAttributes().windowAnimations = R.style.ProductRateStyle;
    super.setContentView(view);
    GradientDrawable drawable;
    drawable = new GradientDrawable();
    //统一使用px为单位
    int radius = ScreenUtils.dpToPx(this, 10);
    //四个圆角，它的值是一个长度为8的float数组
    //第1个和第2个参数分别代表左上角的X，Y方向的半径；
    //第3个和第4个参数代表右上角；
    //第5个和第6个参数分别代表右下角；
    //第7个和第8个参数分别代表左下角；顺时针顺序
    drawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
    // 为Drawable指定固定的颜色（纯色）,即填充颜色
    drawable.setColor(Color.WHITE);
    findViewById(R.id.content_layout).setBackground(drawable);
    // The height extra is a fraction of the screen height, 0.5 when absent. For example, a 2000px
    // screen with 0.6 gives a window 1200px high.
    float height = getIntent().getFloatExtra("height", 0.5f);
    View rootView = findViewById(android.R.id.content);
    View.OnClickListener onClickListener = this::closeOnClick;
    findViewById(R.id.iv_delete).setOnClickListener(onClickListener);
    // The root content view also closes the sheet, so a tap on it that no child takes has the same
    // effect as the delete icon.
    rootView.setOnClickListener(onClickListener);
    getWindow().setGravity(Gravity.BOTTOM);
    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = (int) (ScreenUtils.getScreenHeight(this) * height);
    getWindow().setAttributes(params);
    TextView textView = findViewById(R.id.title);
    textView.setText(getIntent().getStringExtra("TITLE"));
  }

  private void closeOnClick(View view) {
    finish();
  }

  /**
   * Runs after the parent client has finished its own work for the page.
   */
  public class ViewClient extends WebPageClient {
    public ViewClient(SystemWebViewEngine parentEngine) {
      super(parentEngine);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      if (!isDestroyed() && appView.getView() != null) {
        int contentHeight = ((SystemWebView) appView.getView()).getContentHeight();
        // The app button appears only when SUPPORT_APP is 1, and only while the activity and its
        // web view are still alive. It stays hidden otherwise.
        if (getIntent().getIntExtra("SUPPORT_APP", 0) == 1) {
          View button = findViewById(R.id.toDetail);
          GradientDrawable drawable = new GradientDrawable();
          drawable.setColor(getResources().getColor(R.color.commonColor));
          drawable.setCornerRadius(ScreenUtils.dpToPx(ProductTagDetailWebActivity.this, 22));
          button.setBackground(drawable);

          button.setVisibility(View.VISIBLE);
          button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              ActivityActionLauncher.getInstance().launchUrl(ProductTagDetailWebActivity.this, getIntent().getStringExtra("PRODUCT_URL"));
              finish();
            }
          });
        }
      }
    }
  }

  public class ChromeClient extends WebChromeHandler {
    /**
     * Holds the orientation saved when a custom view is shown, so it can be restored on hide. It
     * starts as unspecified.
     */
    private int originalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public ChromeClient(SystemWebViewEngine parentEngine) {
      super(parentEngine);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
      runOnUiThread(() -> {
        if (title != null && title.contains("https://agency.example")) {
        }
      });
    }

    /**
     * Reverses onShowCustomView: it removes the custom view, makes the web view transparent and
     * visible again, and restores the saved orientation.
     */
    @Override
    public void onHideCustomView() {
      appView.hideCustomView();
      appView.getView().setBackgroundColor(0);
      appView.getView().setVisibility(View.VISIBLE);
      setRequestedOrientation(originalOrientation);
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
      super.onProgressChanged(view, progress);
    }

    /**
     * Video going full screen saves the current orientation first, then paints the web view black
     * and forces sensor landscape.
     */
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
      originalOrientation = getRequestedOrientation();
      appView.showCustomView(view, callback);
      appView.getView().setBackgroundColor(0xff000000);
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /**
     * A pop-up request gets a new WebView that is never added to the layout. Its first navigation
     * is handed to the launcher and then consumed by returning true, so the URL opens elsewhere
     * instead of in a hidden view.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
      WebView newWebView = new WebView(view.getContext());
      newWebView.setWebViewClient(new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          ActivityActionLauncher.getInstance().launchUrl(ProductTagDetailWebActivity.this, url);
          return true;
        }
      });
      WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
      transport.setWebView(newWebView);
      resultMsg.sendToTarget();
      return true;
    }
  }
}
