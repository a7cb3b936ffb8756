/*
 * Shows a URL in a full-screen dialog whose WebView is built in code when the view is created,
 * loading the address and header title passed in the arguments under "URL" and "WEB_TITLE". Both
 * the header's back button and the hardware back key step back through the WebView history, and
 * they dismiss the dialog once no history is left. Links clicked inside the page are not followed
 * in place; a confirmation dialog offers to hand each one to the system browser instead. The
 * WebView field is set in onViewCreated and torn down and nulled in onDestroy, so key and client
 * callbacks that arrive later check it for null first.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.briterel.dldyr.R;
import com.briterel.widget.actionbar.HeaderLayout;

/**
 * Full-screen dialog that shows a web page and offers to open links in the system browser.
 */

public class WebDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener{
    /**
     * Created in onViewCreated rather than inflated from the layout, and set back to null in
     * onDestroy.
     */
    public WebView webView;
    public ProgressBar progressBar;
    public FrameLayout contentLayout;

    /**
     * Given to the header's back button so a tap behaves like the hardware back key handled in
     * onKey.
     */
    public final View.OnClickListener
            backClickListener = view -> {
        goBackOrDismiss(view);
    };

    /**
     * Pops one page of WebView history if there is one, otherwise closes the dialog; unlike onKey,
     * it does not check webView for null.
     */
    private void goBackOrDismiss(View v) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            dismiss();
        }
    }

    /**
     * Binds the header found in the fragment's current view to the title and back listener, so it
     * can only run once the view exists, as it does from onViewCreated.
     */
    public void setHeaderTitle(String title) {
        HeaderLayout.Builder builder = null;
        builder = builder.create(getActivity());
        builder.bindBasic(getView(), backClickListener, title, null, true);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen style with no title bar; it is set here, before onCreateDialog builds the
        // dialog that uses it.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullScreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Routes key events of the dialog window to onKey; without it the back key would close the
        // dialog outright instead of navigating web history.
        dialog.setOnKeyListener(this);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_dialog_layout,container);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Blanks the page and clears history, then detaches the WebView from its parent before
            // destroying it; the field is nulled afterwards so onKey and the client callbacks stop
            // using it.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the down event of back is consumed, so one press steps back once; the up event and
        // all other keys return false and get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                dismiss();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stretches the dialog window to match parent in both directions and drops the decor
        // padding so the web content fills the screen.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        final HeaderLayout mHeaderLayout = view.findViewById(R.id.common_actionbar);

        progressBar = view.findViewById(R.id.progressBar);
        contentLayout = (FrameLayout) view.findViewById(R.id.container);
        // Built with the view's context and added to the container at full size, since the layout
        // holds no WebView of its own.
        webView = new WebView(view.getContext());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API level 23 the WebView draws in a software layer instead of a hardware one.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayout.addView(webView);
        webView.setBackgroundColor(0xffffffff);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Consuming every long click suppresses the WebView's default long-press behaviour, such
        // as text selection.
        webView.setOnLongClickListener(v -> true);
        webView.setWebViewClient(new DialogWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100; the bar is shown while loading, e.g. at 40, and
                // hidden once it reaches 100.
                getProgressBar(WebDialogFragment.this).setProgress(newProgress);
                if (newProgress < 100) {
                    getProgressBar(WebDialogFragment.this).setVisibility(ProgressBar.VISIBLE);
                } else {
                    getProgressBar(WebDialogFragment.this).setVisibility(ProgressBar.GONE);
                }
            }
        });
        // Shared setup runs first, so the settings below override whatever it sets for text zoom,
        // JavaScript and layout.
        WebViewHelper.setup(webView);
        WebSettings settings = webView.getSettings();
        // Fixing text zoom at 100 keeps page text from scaling with the system font size.
        settings.setTextZoom(100);
        settings.setJavaScriptEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        Bundle bundle = this.getArguments();
        // Without arguments there is nothing to load, so the dialog closes itself.
        if (bundle != null) {
            String url = bundle.getString("URL");
            setHeaderTitle(bundle.getString("WEB_TITLE"));
            webView.loadUrl(url);
        } else {
            dismiss();
        }
    }

    /**
     * Keeps navigation out of the dialog: every link the page tries to open is routed through a
     * confirmation prompt.
     */
    public class DialogWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing() || activity.isDestroyed() || getWebView(WebDialogFragment.this) == null) {
                return;
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            Activity activity = getActivity();
            // When the activity is gone or the WebView has been torn down, returning false lets
            // the WebView handle the URL itself without a prompt.
            if (activity == null || activity.isFinishing() || activity.isDestroyed() || getWebView(WebDialogFragment.this) == null) {
                return false;
            }
            // Asks whether to open the URL in the system browser; returning true below means the
            // WebView never loads it, whichever button is chosen.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("提示");
            builder.setMessage("是否调用系统浏览器");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Uri uri = Uri.parse(url);
                    // A view intent lets the platform pick the app that handles the URL.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app handles this URL; the prompt simply closes.
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
            return true;
        }
    }

    /**
     * Static accessors that the inner client classes use to reach the fragment's current views.
     */
    public static ProgressBar getProgressBar(WebDialogFragment fragment) {
        return fragment.progressBar;
    }

    public static WebView getWebView(WebDialogFragment fragment) {
        return fragment.webView;
    }
}
