/*
 * The share SDK opens this activity to deliver a result. onCreate builds the share API and passes
 * it the launching intent, with this activity as handler, which leads to onReq or onResp. onResp
 * turns an authorization or share response into a JSON string, sends it as an in-process local
 * broadcast and finishes the activity.
 */
package com.briterel.aa.ddshare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.SendAuth;

import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DDShareActivity extends Activity implements IDDAPIEventHandler {
    private static final String APP_ID = "YOUR_DINGTALK_APP_ID";

    // IDDAPIEventHandler接口定义了从钉钉客户端向第三方应用发送请求或者回应结果的方法声明
    public IDDShareApi ddShareApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            //初始化 ddShareApi
            ddShareApi = DDShareApiFactory.createDDShareApi(this, APP_ID, false);

            // 处理通过Deep Link方式唤醒第三方应用时传递的参数
            ddShareApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        int errCode = resp.mErrCode;
        String errMsg = resp.mErrStr;

        // Type 100 together with a SendAuth.Resp marks an authorization reply; every other
        // response is reported as a share result.
        if (resp.getType() == 100 && resp instanceof SendAuth.Resp) {
            //本次请求来自于 SendAuth 的回执
            SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;

            Intent intent = new Intent("com.briterel.dldyr.DD_AUTH_RESULT_ACTION");
            intent.setPackage("com.briterel.dldyr");

            // Error code 0 means success and -2 means cancellation; any other code is reported as
            // an error.
            switch (errCode) {
                case 0: {
                    String code = sendAuthResp.code;
                    // With this argument order the auth code goes under "message" and the text
                    // under "result", e.g. {"code":1,"message":<auth code>,"result":"授权成功"}.
                    intent.putExtra("dd_auth_result_param", buildResultJson(1, code, "授权成功"));
                    break;
                }
                case -2: {
                    intent.putExtra("dd_auth_result_param", buildResultJson(0, null, "授权取消"));
                    break;
                }
                default: {
                    intent.putExtra("dd_auth_result_param", buildResultJson(0, null, "授权异常"));
                    break;
                }
            }

            // Only receivers registered with LocalBroadcastManager in this process get the result.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        } else {

            Intent intent = new Intent("com.briterel.dldyr.DD_SHARE_RESULT_ACTION");
            intent.setPackage("com.briterel.dldyr");

            switch (errCode) {
                case 0: {
                    intent.putExtra("dd_share_result_param", buildResultJson(1, null, "分享成功"));
                    break;
                }
                case -2: {
                    intent.putExtra("dd_share_result_param", buildResultJson(0, null, "分享取消"));
                    break;
                }
                default: {
                    intent.putExtra("dd_share_result_param", buildResultJson(0, null, "分享失败"));
                    break;
                }
            }

            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        // Called after either branch, so the activity closes once a response is handled.
        finish();
    }

    /**
     * A null message leaves out the "message" key, because JSONObject.put removes a key when given
     * null. "{}" is returned only if building the object throws.
     */
    public final String buildResultJson(int auth_result, String message, Object result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", auth_result);
            jsonObject.put("message", message);
            jsonObject.put("result", result);
            return jsonObject.toString();
        } catch (Exception e) {
            return "{}";
        }
    }
}
