/*
 * Adapts a user callback to the request listener. Each of onSuccess, onFailed and onFinish either
 * runs directly on the delivering thread or is posted to the main thread through a task object,
 * depending on three flags fixed at construction.
 */
package unnamed;

import java.io.IOException;

public class Dispatcher implements HttpTask.Listener {
    public final boolean finishOnMain;
    public final boolean successOnMain;
    public final boolean failureOnMain;
    public final HttpTask.Callback callback;
    /**
     * Written by onSuccess or onFailed and read by onFinish, which follows right after on the same
     * thread.
     */
    public boolean succeeded;

    public Dispatcher(ApiRequest apiRequest, HttpTask.Callback callback, boolean finishOnMain, boolean successOnMain, boolean failureOnMain) {
        this.callback = callback;
        this.finishOnMain = finishOnMain;
        this.successOnMain = successOnMain;
        this.failureOnMain = failureOnMain;
        this.succeeded = false;
    }

    @Override
    public void onStart(HttpTask request) {
        callback.onStart(request);
    }

    @Override
    public void onFinish() {
        // With finishOnMain set, onFinish is posted to the main thread. Otherwise it runs
        // directly, unless the outcome method was just sent to the main thread (for example
        // successOnMain with succeeded true), and that case throws an IllegalStateException.
        if (finishOnMain) {
            ApiClient.runOnMainThread(new FinishTask(this));
        } else if (!(succeeded && successOnMain || !succeeded && failureOnMain)) {
            callback.onFinish();
        } else {
            throw new IllegalStateException("不支持onFinish()在非主线程执行,但onSuccess或onFailed在主线程执行");
        }
    }

    @Override
    public void onSuccess(HttpTask request, Object result) {
        succeeded = true;
        if (successOnMain) {
            ApiClient.runOnMainThread(new SuccessTask(this, request, result));
        } else {
            callback.onSuccess(request, result);
        }
    }

    @Override
    public void onFailed(HttpTask request, HttpTask.ErrorType type, int code, String message, IOException e) {
        succeeded = false;
        if (failureOnMain) {
            ApiClient.runOnMainThread(new FailureTask(this, request, type, code, message, e));
        } else {
            callback.onFailed(request, type, code, message, e);
        }
    }
}
