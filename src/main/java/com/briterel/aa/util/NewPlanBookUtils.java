/*
 * Opens a plan-book web page for a list of products. After checking login, it posts the product
 * codes and user id to a start-policy endpoint while a loading dialog shows. It then builds a page
 * URL from the returned insureUniqueId, the product codes and the user id, and opens it. A user
 * who is not logged in is sent to LoginProxyActivity, and no request is made.
 */
package com.briterel.aa.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.ui.activities.LoginProxyActivity;
import com.briterel.dldyr.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpClient;
import unnamed.LoadingDialog;
import androidx.lifecycle.LifecycleOwner;
import unnamed.WebPageLauncher;

public class NewPlanBookUtils {

    public static void startPlanBook(Activity activity, String prdList) {
        // A null or empty list does nothing.
        if (TextUtils.isEmpty(prdList)) return;
        if (!UserManager.getInstance().hasUser(activity)) {
            LoginProxyActivity.launch(activity);
            return;
        }
        // Also returns without feedback if no user object is available despite the hasUser check.
        if (UserManager.getInstance().getUser() == null) return;
        //productCode 产品编号拼接字符串，中间以逗号“，”分隔
        String userId = UserManager.getInstance().getUser().getUserId();
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show(activity.getResources().getString(R.string.loading));
        Map<String, Object> data = new HashMap<>();
        // Stripping brackets and quotes turns a JSON array string such as ["A1","B2"] into A1,B2.
        prdList = prdList.replace("[", "");
        prdList = prdList.replace("]", "");
        prdList = prdList.replace("\"", "");
        String productCode = prdList;
        data.put("productCode", productCode);
        // The user id is nested under "params" inside channelSign.
        JSONObject channelSign = new JSONObject();
        try {
            channelSign.put("params", userId);
            data.put("channelSign", channelSign);
            // The cast requires the activity to be a LifecycleOwner, and a ClassCastException here
            // is not caught below.
            HttpClient.getInstance().post("https://portal.example/insure/startPolicy", data, data, new RequestCallback<String>((LifecycleOwner) activity) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    try {
                        JSONObject o = new JSONObject(result);
                        // optString does not throw on a missing key, so the page opens even
                        // without an id.
                        String insureUniqueId = o.optString("insureUniqueId");
                        String host = "https://portal.example";
                        String url = String.format("%s/m/plan/planBookPremium?id=%s&proCode=%s&userId=%s&type=10", host, insureUniqueId, productCode, userId);
                        WebPageLauncher.open(activity, url);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    // The dialog is dismissed on success whether or not the response parsed.
                    dialog.dismiss();
                }

                @Override
                public void onFailure(int code, int httpCode, String message, String error) {
                    super.onFailure(code, httpCode, message, error);
                    dialog.dismiss();
                    // The server's message is shown as a short toast.
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e1) {
            // Only a JSONException from building channelSign reaches here, and it happens before
            // the request is sent.
            e1.printStackTrace();
        }
    }

}
