/*
 * Receives the WeChat OpenSDK callbacks for login authorization and message sharing, turns each
 * into a local broadcast, then closes itself. onCreate and onNewIntent both pass the current
 * intent to a fresh IWXAPI, which calls back onReq or onResp on this activity. onResp picks the
 * broadcast action by response type and, for authorization, picks the JSON payload by error code.
 * Authorization results carry a JSON string with code, message and result fields built by
 * buildResultJson, while share results carry no extras.
 */
package com.briterel.dldyr.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    // 构建 JSON 字符串
    public final String buildResultJson(int code, String message, Object result) {
        // Every authorization broadcast carries this string. A null result drops the "result" key,
        // because org.json's put with a null value removes the mapping. For example,
        // ERR_USER_CANCEL with a message and null gives only code and message. If any put throws,
        // the method returns "{}" instead.
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", message);
            json.put("result", result);
            return json.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            IWXAPI weiXiin = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            // handleIntent reads the SDK extras from the launching intent and dispatches to onReq
            // or onResp of this activity. Any exception is only printed.
            weiXiin.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent must be replaced before handleIntent because the next lines read getIntent();
        // otherwise the original launch intent would be parsed a second time.
        setIntent(intent);
        try {
            IWXAPI weiXiin = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            weiXiin.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests from WeChat are not handled; the activity simply closes.
        this.finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            // Each authorization outcome sends the same action with the payload under
            // wx_auth_result_param; only the code, message and result differ.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Intent auth = new Intent("com.briterel.dldyr.WX_AUTH_RESULT_ACTION");
                    // setPackage limits the intent to this app's own package.
                    auth.setPackage("com.briterel.dldyr");
                    auth.putExtra("wx_auth_result_param", buildResultJson(BaseResp.ErrCode.ERR_AUTH_DENIED, "用户拒绝授权", null));
                    LocalBroadcastManager.getInstance(this).sendBroadcast(auth);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Intent cancel = new Intent("com.briterel.dldyr.WX_AUTH_RESULT_ACTION");
                    cancel.setPackage("com.briterel.dldyr");
                    cancel.putExtra("wx_auth_result_param", buildResultJson(BaseResp.ErrCode.ERR_USER_CANCEL, "用户取消授权", null));
                    LocalBroadcastManager.getInstance(this).sendBroadcast(cancel);
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    SendAuth.Resp sendAuth = (SendAuth.Resp) resp;
                    String code = sendAuth.code;
                    // A success code with no authorization code is reported as ERR_COMM with a
                    // generic message, never as success.
                    if (code != null) {
                        Intent result = new Intent("com.briterel.dldyr.WX_AUTH_RESULT_ACTION");
                        result.setPackage("com.briterel.dldyr");
                        // On success, the authorization code returned by WeChat becomes the result
                        // field.
                        result.putExtra("wx_auth_result_param", buildResultJson(BaseResp.ErrCode.ERR_OK, "授权成功", code));
                        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
                    } else {
                        Intent error = new Intent("com.briterel.dldyr.WX_AUTH_RESULT_ACTION");
                        error.setPackage("com.briterel.dldyr");
                        error.putExtra("wx_auth_result_param", buildResultJson(BaseResp.ErrCode.ERR_COMM,"未知错误", null));
                        LocalBroadcastManager.getInstance(this).sendBroadcast(error);
                    }
                    break;
                default:
                    Intent failure = new Intent("com.briterel.dldyr.WX_AUTH_RESULT_ACTION");
                    failure.setPackage("com.briterel.dldyr");
                    // Any other code passes the SDK's errCode and errStr through unchanged; if
                    // errStr is null, the message key is dropped.
                    failure.putExtra("wx_auth_result_param", buildResultJson(resp.errCode, resp.errStr, null));
                    LocalBroadcastManager.getInstance(this).sendBroadcast(failure);
                    break;
            }
        } else if (resp instanceof SendMessageToWX.Resp) {
            // Share responses send only the bare action, whatever errCode holds.
            Intent share = new Intent("com.briterel.dldyr.WX_SHARE_RESULT_ACTION");
            share.setPackage("com.briterel.dldyr");
            LocalBroadcastManager.getInstance(this).sendBroadcast(share);
        }
        // Every response closes the activity, including response types that sent no broadcast.
        this.finish();
    }
}
