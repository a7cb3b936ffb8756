/*
 * Adapts the request library's lifecycle callback so that subclasses only override onSuccess and
 * onFailure, and every outcome of a request ends in one of them. HTTP errors and thrown exceptions
 * become failures with code 0 and a localized message chosen by cause. A parsed ResponseResult
 * that passes check() delivers its data, and one that fails becomes a failure with code 1 after
 * code-specific side effects such as logging the user out. Each hook is posted through runOn on a
 * looper, and the latest parsed result is kept for getResult.
 */
package com.briterel.aa.http;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.briterel.aa.WtsApp;
import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.RequestLife;
import com.briterel.aa.ui.activities.LoginActivity;
import com.briterel.dldyr.R;

import java.net.SocketTimeoutException;
import java.security.cert.CertPathValidatorException;

import me.rongrkang.request.LifecycleResultCallback;

import androidx.appcompat.app.AlertDialog;
import unnamed.AppContextHolder;
import unnamed.ParseError;
import unnamed.ResponseResult;
import unnamed.DataException;
import unnamed.RequestDefaults;
import unnamed.RequestConfig;
import androidx.lifecycle.LifecycleOwner;

public abstract class RequestCallback<T> extends LifecycleResultCallback<ResponseResult<T>> {
    /**
     * Overwritten by each onResult call and null before the first one; it is public, so callers
     * can also read or replace it directly.
     */
    public ResponseResult<T> result;

    public RequestCallback() {
        super((LifecycleOwner) null, RequestDefaults.STRATEGY);
    }

    public RequestCallback(LifecycleOwner scope) {
        super(scope, RequestDefaults.STRATEGY);
    }

    /**
     * Binds to the activity held by the RequestLife wrapper.
     */
    public RequestCallback(RequestLife requestLife) {
        super(requestLife.getActivity(), RequestDefaults.STRATEGY);
    }

    private void dispatchError(int code, int errCode, String wrongMsg, String msg) {
        onFailure(code, errCode, wrongMsg, msg);
    }

    private void dispatchSuccess(T result) {
        onSuccess(result);
    }

    /**
     * Reports code 0, the HTTP state as errCode, the generic server-error text as wrongMsg and the
     * raw server message as msg, on the calling thread's looper.
     */
    @Override
    public final void onHttpError(int key, int state, String msg) {
        super.onHttpError(key, state, msg);
        final Context context = WtsApp.getAppContext();
        String wrongMsg = context.getString(R.string.request_server_error);
        postFailure(Looper.myLooper(), 0, state, wrongMsg, msg);
    }

    @Override
    public final void onException(int key, Throwable throwable) {
        super.onException(key, throwable);
        final Context context = WtsApp.getAppContext();
        String wrongMsg;
        // The first matching branch wins: certificate path failures, then casting, parsing or
        // wrapping failures, then timeouts, and anything else counts as a network error; errCode
        // is always -1 and msg null here.
        if (throwable instanceof CertPathValidatorException) {  // 本地Bug
            wrongMsg = context.getString(R.string.request_local_error);
        } else if (throwable instanceof ClassCastException
                || throwable instanceof ParseError
                || throwable instanceof DataException
                || throwable instanceof RequestDefaults.RequestException) {     //请求封装
            wrongMsg = context.getString(R.string.request_wrap_error);
        } else if (throwable instanceof SocketTimeoutException) {
            wrongMsg = context.getString(R.string.request_connect_error);
        } else {
            wrongMsg = context.getString(R.string.request_network_error);
        }
        postFailure(Looper.myLooper(), 0, -1, wrongMsg, null);
    }

    public void onSuccess(T data) {
    }

    /**
     * code is 0 for HTTP errors and exceptions and 1 for responses that failed check(); errCode
     * then holds the HTTP state, -1 or the server's result code.
     */
    public void onFailure(int code, int errCode, String wrongMsg, String msg) {
    }

    public void postFailure(Looper looper, final int code, final int errCode, final String wrongMsg, final String msg) {
        runOn(looper, () -> dispatchError(code, errCode, wrongMsg, msg));
    }

    public void postSuccess(Looper looper, final T result) {
        runOn(looper, () -> dispatchSuccess(result));
    }

    /**
     * The looper argument is ignored, and the calling thread's looper is passed to the superclass
     * instead.
     */
    @Override
    public final void deliverResult(Looper looper, int key, ResponseResult<T> result) {
        super.deliverResult(Looper.myLooper(), key, result);
    }

    /**
     * 响应结果
     *
     * @return 返回结果 ResponseResult
     */
    public ResponseResult<T> getResult() {
        return result;
    }

    @Override
    public final void onResult(int key, ResponseResult<T> result) {
        // Success and failure are both posted on the looper from this request's own config, not on
        // the current thread.
        RequestConfig config = getEntry(key).getConfig();
        final Context context = WtsApp.getAppContext();
        this.result = result;
        if (result.check()) {
            postSuccess(config.getLooper(), result.data);
        } else {
            // The server msg replaces the unknown-error text only when it is non-empty, and cases
            // -2 and 1 override either. For example, code 403 with msg "expired" keeps "expired",
            // while code -2 with that msg becomes the due-error text.
            String wrongMsg = context.getString(R.string.request_unknown_error);
            if (!TextUtils.isEmpty(result.msg)) {
                wrongMsg = result.msg;
            }
            //作特殊处理
            switch (result.code) {
                case -2:
                    wrongMsg = context.getString(R.string.request_due_error);
                    break;
                case 1:
                    wrongMsg = context.getString(R.string.request_server_error);
                    break;

                // Logs out only while a user is still stored, so repeated 403 responses after
                // logout do not relaunch the login screen.
                case 403:
                    if (UserManager.getInstance().hasUser(context)) {
                        UserManager.getInstance().clearUser();
                        LoginActivity.startLoginActivity(context);
                        AppContextHolder.getInstance().finishAllExcept(LoginActivity.class);
                    }
                    break;
                case 1001:
                    // Runs on the main looper because views must be built there; if no activity is
                    // current, no dialog appears, and the user is cleared only when its button is
                    // pressed.
                    runOn(Looper.getMainLooper(), () -> {
                        //弹窗提示,确认后清除信息回到登录页面
                        final Activity activity = AppContextHolder.getInstance().getCurrentActivity();
                        if (activity != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogUpdate);
                            View view = View.inflate(activity, R.layout.dialog_1001_logout, null);
                            builder.setView(view);
                            builder.setCancelable(false);
                            AlertDialog alertDialog = builder.create();
                            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            view.findViewById(R.id.negativeButton).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                    UserManager.getInstance().clearUser();
                                    LoginActivity.startLoginActivity(activity);
                                    AppContextHolder.getInstance().finishAllExcept(LoginActivity.class);
                                }
                            });
                            alertDialog.show();
                            WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                            Display display = manager.getDefaultDisplay();  // 为获取屏幕宽、高
                            WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();
                            // Set after show() to 80% of the display width; a 1080 px display
                            // gives 864 px.
                            p.width = (int) (display.getWidth() * 0.8);
                            alertDialog.getWindow().setAttributes(p);
                        }
                    });
                    break;
                // Unlike 403, clears the user at once without checking hasUser, then toasts the
                // server message on the main looper.
                case 40400:
                    UserManager.getInstance().clearUser();
                    final Activity activity = AppContextHolder.getInstance().getCurrentActivity();
                    if (activity != null) {
                        LoginActivity.startLoginActivity(activity);
                    }
                    runOn(Looper.getMainLooper(), () -> Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show());
                    break;
            }
            // Posted for every failing result, the special codes included.
            postFailure(config.getLooper(), 1, result.code, wrongMsg, null);
        }
    }

    /**
     * These delivery overrides are final and only delegate, so subclasses customise behaviour
     * through onSuccess, onFailure and the post methods.
     */
    @Override
    public final void finishRequest(int key) {
        super.finishRequest(key);
    }

    @Override
    public final void deliverHttpError(Looper looper, int key, int code, String msg) {
        super.deliverHttpError(looper, key, code, msg);
    }

    @Override
    public final void deliverException(Looper looper, int key, Throwable e) {
        super.deliverException(looper, key, e);
    }
}
