/*
 * Callback for a service-money list request. Both outcomes dismiss the loading dialog first. On
 * failure the server message is shown through the activity's async toast, and on success the list
 * goes to ServiceMoneyDialog.show.
 */
package com.briterel.aa.util;

import com.briterel.aa.entry.ServiceMoney;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.BaseActivity;

import java.util.List;

import unnamed.LoadingDialog;

public final class ServiceMoneyDialog$1 extends RequestCallback<List<ServiceMoney>> {
    public BaseActivity activity;
    public LoadingDialog loadingDialog;

    ServiceMoneyDialog$1(BaseActivity activity, LoadingDialog loadingDialog) {
        super();
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onFailure(int code, int httpCode, String message, String error) {
        super.onFailure(code, httpCode, message, error);
        this.loadingDialog.dismiss();
        this.activity.showToastAsync(message);
    }

    @Override
    public void onSuccess(List<ServiceMoney> list) {
        this.loadingDialog.dismiss();
        // The list is passed on as received, with no null or empty check in this callback.
        ServiceMoneyDialog.show(list, this.activity);
    }
}
