/*
 * Adapts the lifecycle callback for results that are themselves CheckableEntity objects, passing
 * the whole result, not an inner payload, to onSuccess and onFailure. HTTP errors and exceptions
 * are reported with code 0 and a null result. A parsed result is checked directly, and
 * BaseResponse instances get extra handling of their code and message. Each instance builds its
 * own DefaultStrategy from RequestDefaults.MODE.
 */
package com.briterel.aa.http;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.briterel.aa.WtsApp;
import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.RequestLife;
import com.briterel.aa.ui.activities.LoginActivity;
import com.briterel.dldyr.R;

import java.net.SocketTimeoutException;
import java.security.cert.CertPathValidatorException;

import me.rongrkang.request.LifecycleResultCallback;

import unnamed.AppContextHolder;
import unnamed.BaseResponse;
import unnamed.CheckableEntity;
import unnamed.DefaultStrategy;
import unnamed.ParseError;
import unnamed.DataException;
import unnamed.RequestDefaults;
import unnamed.RequestConfig;
import androidx.lifecycle.LifecycleOwner;

public abstract class RequestCallback3<T extends CheckableEntity> extends LifecycleResultCallback<T> {

    public RequestCallback3() {
        super((LifecycleOwner) null, new DefaultStrategy(RequestDefaults.MODE));
    }

    public RequestCallback3(LifecycleOwner scope) {
        super(scope, new DefaultStrategy(RequestDefaults.MODE));
    }

    public RequestCallback3(RequestLife requestLife) {
        super(requestLife.getActivity(), new DefaultStrategy(RequestDefaults.MODE));
    }

    private void dispatchError(int code, int errCode, String wrongMsg, T result) {
        onFailure(code, errCode, wrongMsg, result);
    }

    private void dispatchSuccess(T result) {
        onSuccess(result);
    }

    @Override
    public final void onHttpError(int key, int state, String msg) {
        super.onHttpError(key, state, msg);
        final Context context = WtsApp.getAppContext();
        String wrongMsg = context.getString(R.string.request_server_error);
        // The server's message is dropped here; onFailure gets only the HTTP state as errCode and
        // a null result.
        postFailure(Looper.myLooper(), 0, state, wrongMsg, null);
    }

    @Override
    public final void onException(int key, Throwable throwable) {
        super.onException(key, throwable);
        final Context context = WtsApp.getAppContext();
        String wrongMsg;
        // The first matching branch picks the text: certificate failures, then parse or wrapping
        // failures, then timeouts, and otherwise a network error.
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

    public void onSuccess(T result) {
    }

    /**
     * code is 0 for transport failures and 1 for results that failed; result is null for HTTP
     * errors, exceptions and a null parse.
     */
    public void onFailure(int code, int errCode, String wrongMsg, T result) {
    }

    public void postFailure(Looper looper, final int code, final int errCode, final String wrongMsg, final T result) {
        runOn(looper, () -> dispatchError(code, errCode, wrongMsg, result));
    }

    public void postSuccess(Looper looper, final T result) {
        runOn(looper, () -> dispatchSuccess(result));
    }

    @Override
    public final void deliverResult(Looper looper, int key, T result) {
        // The given looper is replaced by the calling thread's looper before delegating.
        super.deliverResult(Looper.myLooper(), key, result);
    }

    @Override
    public final void onResult(int key, T result) {
        RequestConfig config = getEntry(key).getConfig();
        final Context context = WtsApp.getAppContext();
        // A null parse is reported as a wrapping error with errCode 200 instead of being checked.
        if (result == null) {
            String wrongMsg = context.getString(R.string.request_wrap_error);
            postFailure(config.getLooper(), 1, 200, wrongMsg, null);
        } else if (result instanceof BaseResponse) {
            if (result.check()) {
                postSuccess(config.getLooper(), result);
            } else {
                BaseResponse coded = (BaseResponse) result;
                //作特殊处理
                switch (coded.code) {
                    case 40400:
                        UserManager.getInstance().clearUser();
                        final Activity activity = AppContextHolder.getInstance().getCurrentActivity();
                        if (activity != null) {
                            LoginActivity.startLoginActivity(activity);
                        }
                        runOn(Looper.getMainLooper(), () -> Toast.makeText(context, ((BaseResponse) result).msg, Toast.LENGTH_SHORT).show());
                        break;
                }
                // Uses the server message, falling back to the server-error text when it is null
                // or empty.
                String wrongMsg = coded.msg;
                if (TextUtils.isEmpty(wrongMsg)) {
                    wrongMsg = context.getString(R.string.request_server_error);
                }
                // errCode is 200 in every branch of onResult, so the server's own code must be
                // read from the passed result.
                postFailure(config.getLooper(), 1, 200, wrongMsg, result);
            }
        } else {
            if (result.check()) {
                postSuccess(config.getLooper(), result);
            } else {
                String wrongMsg = context.getString(R.string.request_server_error);
                postFailure(config.getLooper(), 1, 200, wrongMsg, result);
            }
        }
    }

    /**
     * Final and delegating only, so subclasses cannot override how HTTP errors and exceptions are
     * delivered.
     */
    @Override
    public final void deliverHttpError(Looper looper, int key, int code, String msg) {
        super.deliverHttpError(looper, key, code, msg);
    }

    @Override
    public final void deliverException(Looper looper, int key, Throwable e) {
        super.deliverException(looper, key, e);
    }
}
