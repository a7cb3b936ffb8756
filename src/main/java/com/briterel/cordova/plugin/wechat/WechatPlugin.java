/*
 * Maps JavaScript actions onto WeChatShare calls for payment, sharing, mini-program launch and
 * install checks, and can open the WeChat launcher directly. Results are sent with keepCallback
 * set, so a context can receive more than one result. Payment has two stages: the helper's success
 * only registers PaymentReceiver and stores the context in callbackContext, and the final outcome
 * arrives later as a broadcast read by the receiver. The receiver is registered at most once and
 * is unregistered in onDestroy.
 */
package com.briterel.cordova.plugin.wechat;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.ArrayMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.WeChatShare;

public class WechatPlugin extends CordovaPlugin {

    /**
     * Callback for the payment in progress. It is set only by pay's success path and read by
     * PaymentReceiver when the result broadcast arrives.
     */
    public CallbackContext callbackContext;
    /**
     * Null while no receiver is registered; registerPaymentReceiver uses this to avoid registering
     * twice.
     */
    public PaymentReceiver paymentReceiver;

    /**
     * Reports availability through cbc alone; an OK result carries no payload.
     */
    public final void checkWechatInstalled(final CallbackContext cbc) {
        WeChatShare.checkWeChatAvailable(cordova.getActivity(), new WeChatShare.ShareCallback() {
            @Override
            public void onError(String errorText) {
                final PluginResult result = new PluginResult(PluginResult.Status.ERROR, errorText);
                result.setKeepCallback(true);
                cbc.sendPluginResult(result);
            }

            @Override
            public void onSuccess(Object obj) {
                final PluginResult result = new PluginResult(PluginResult.Status.OK);
                result.setKeepCallback(true);
                cbc.sendPluginResult(result);
            }
        });
    }

    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        if ("pay".equals(action)) {
            pay(args.getString(0), args.getString(1), args.getString(2), args.getString(3), args.getString(4), args.getString(5), args.getString(6), callbackContext);
            return true;
        } else if ("openMiniProgram".equals(action)) {
            openMiniProgram(args.getString(0), args.getString(1), args.getInt(2), callbackContext);
            return true;
        } else if ("share".equals(action)) {
            share(args.getString(0), args.getString(1), args.getString(2), args.getString(3), args.getString(4), args.getString(5), args.getString(6), args.getString(7), callbackContext);
            return true;
        } else if ("isWXAppInstalled".equals(action)) {
            checkWechatInstalled(callbackContext);
            return true;
        } else if ("jumpToWechat".equals(action)) {
            // jumpToWechat never answers its callback, not even on failure.
            openWechat();
            return true;
        }
        return false;
    }

    public final void openWechat() {
        // The launcher intent targets an explicit component and needs FLAG_ACTIVITY_NEW_TASK. When
        // that app is absent, ActivityNotFoundException is only printed.
        try {
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            cordova.getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public final void openMiniProgram(String username, String path, int type, final CallbackContext cbc) {
        WeChatShare.launchMiniProgram(cordova.getActivity(), username, path, type, new WeChatShare.ShareCallback() {
            @Override
            public void onError(String errorText) {
                final PluginResult result = new PluginResult(PluginResult.Status.ERROR, errorText);
                result.setKeepCallback(true);
                cbc.sendPluginResult(result);
            }

            @Override
            public void onSuccess(Object obj) {
                final PluginResult result = new PluginResult(PluginResult.Status.OK);
                result.setKeepCallback(true);
                cbc.sendPluginResult(result);
            }
        });
    }

    public final void pay(String appId, String partnerId, String prepayId, String packageStr, String timestamp, String sign,
                     String nonceStr, final CallbackContext cbc) {
        final Activity activity = cordova.getActivity();
        // Map keys are the names WeChatShare.payWithWeChat receives, one per argument in the order
        // execute passes them.
        ArrayMap<String, String> params= new ArrayMap<String, String>();
        params.put("appId", appId);
        params.put("partnerId", partnerId);
        params.put("prepayId", prepayId);
        params.put("packageStr", packageStr);
        params.put("timestamp", timestamp);
        params.put("sign", sign);
        params.put("nonceStr", nonceStr);
        WeChatShare.payWithWeChat(activity, params, new WeChatShare.ShareCallback() {
            @Override
            public void onError(String errorText) {
                final PluginResult result = new PluginResult(PluginResult.Status.ERROR, errorText);
                result.setKeepCallback(true);
                cbc.sendPluginResult(result);
                callbackContext = null;
            }

            @Override
            public void onSuccess(Object obj) {
                // Registering here, before the stored callback is set, means the receiver exists
                // before any result broadcast can be handled.
                registerPaymentReceiver(cordova.getActivity());
                callbackContext = cbc; // 记住callbackContext，供支付结果广播回调使用
            }
        });
    }

    public final void registerPaymentReceiver(Context context) {
        // Calling this for several payments creates only the first receiver; later calls reuse it.
        if (context != null && paymentReceiver == null) {
            paymentReceiver = new PaymentReceiver();
            IntentFilter filter = new IntentFilter(); // 注册一个broadcast，用于监听微信支付结果
            filter.addAction("com.briterel.dldyr.WX_PAYMENT_RESULT_ACTION");
            LocalBroadcastManager.getInstance(context).registerReceiver(paymentReceiver, filter);
        }
    }

    public final void share(String imgPath, String iconPath, String title, String desc,
                String shareUrl, String appid, String path, String original_id, final CallbackContext cbc) {
        WeChatShare.share(cordova.getActivity(), imgPath, iconPath, title, desc, shareUrl, appid, path, original_id, new WeChatShare.ShareCallback() {
            @Override
            public void onError(String errorText) {
                final PluginResult result = new PluginResult(PluginResult.Status.ERROR, errorText);
                result.setKeepCallback(true);
                cbc.sendPluginResult(result);
            }

            @Override
            public void onSuccess(Object obj) {
                final PluginResult result = new PluginResult(PluginResult.Status.OK);
                result.setKeepCallback(true);
                cbc.sendPluginResult(result);
            }
        });
    }

    public class PaymentReceiver extends BroadcastReceiver {
        /**
         * Only the payment-result action is handled, and the broadcast is dropped when no payment
         * callback is stored. The callback is not cleared after a result, and keepCallback leaves
         * it open for further results.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.briterel.dldyr.WX_PAYMENT_RESULT_ACTION".equals(intent.getAction())) {
                String payResult = intent.getStringExtra("wx_payment_result_param");
                if (callbackContext != null) {
                    // A missing or empty result extra is reported as an error.
                    if (TextUtils.isEmpty(payResult)) {
                        final PluginResult result = new PluginResult(PluginResult.Status.ERROR, "未知错误");
                        result.setKeepCallback(true);
                        callbackContext.sendPluginResult(result);
                        return;
                    }
                    try {
                        // Malformed JSON or a missing "code" field lands in the catch block and is
                        // reported as an error.
                        JSONObject jobj = new JSONObject(payResult);
                        if (jobj.getInt("code") == 0) {
                            final PluginResult result = new PluginResult(PluginResult.Status.OK, jobj.optString("result"));
                            result.setKeepCallback(true);
                            callbackContext.sendPluginResult(result);
                        } else {
                            final PluginResult result = new PluginResult(PluginResult.Status.ERROR, jobj.optString("message"));
                            result.setKeepCallback(true);
                            callbackContext.sendPluginResult(result);
                        }
                    } catch (Exception e) {
                        final PluginResult result = new PluginResult(PluginResult.Status.ERROR, "未知错误");
                        result.setKeepCallback(true);
                        callbackContext.sendPluginResult(result);
                    }
                }
            }
        }
    }

    public final void unregisterPaymentReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(paymentReceiver);
        // Clearing the field lets the next successful pay register a fresh receiver.
        paymentReceiver = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs when the plugin is destroyed, so the broadcast receiver does not outlive the
        // plugin.
        unregisterPaymentReceiver(cordova.getActivity());
    }
}
