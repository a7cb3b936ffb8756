/*
 * Receives WeChat Pay results from the OpenSDK, forwards them as a local broadcast carrying a JSON
 * string, then finishes. Intents from onCreate and onNewIntent go through a fresh IWXAPI, which
 * calls onResp on this activity. Responses that are not pay results close the activity without a
 * broadcast. Unlike the authorization broadcasts, these intents set no package.
 */
package com.briterel.dldyr.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    // 构建 JSON 字符串
    public final String buildResultJson(int code, String message, Object result) {
        // Gives payment broadcasts the same code/message/result shape as authorization ones. A
        // null prepayId or errStr drops that key, and a failing put yields "{}".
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
            IWXAPI wXAPi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            wXAPi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored first because handleIntent below reads it back through
        // getIntent().
        setIntent(intent);
        try {
            IWXAPI wXAPi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            wXAPi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        this.finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // A null response, or any type other than COMMAND_PAY_BY_WX, closes the activity without
        // broadcasting.
        if(resp == null || resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX){
            this.finish();
            return;
        }
        // errCode 0 counts as success only when the response is a PayResp; the payload's result is
        // its prepayId.
        if (resp.errCode == 0 && resp instanceof PayResp) {
            Intent success = new Intent("com.briterel.dldyr.WX_PAYMENT_RESULT_ACTION");
            success.putExtra("wx_payment_result_param",buildResultJson(0,"支付成功",((PayResp)resp).prepayId));
            LocalBroadcastManager.getInstance(this).sendBroadcast(success);
        }else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
            Intent commError = new Intent("com.briterel.dldyr.WX_PAYMENT_RESULT_ACTION");
            commError.putExtra("wx_payment_result_param",buildResultJson(BaseResp.ErrCode.ERR_COMM,resp.errStr,null));
            LocalBroadcastManager.getInstance(this).sendBroadcast(commError);
        }else if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            Intent userCancel = new Intent("com.briterel.dldyr.WX_PAYMENT_RESULT_ACTION");
            userCancel.putExtra("wx_payment_result_param",buildResultJson(BaseResp.ErrCode.ERR_USER_CANCEL,resp.errStr,null));
            LocalBroadcastManager.getInstance(this).sendBroadcast(userCancel);
        }else {
            Intent error = new Intent("com.briterel.dldyr.WX_PAYMENT_RESULT_ACTION");
            error.putExtra("wx_payment_result_param",buildResultJson(resp.errCode,resp.errStr,null));
            LocalBroadcastManager.getInstance(this).sendBroadcast(error);
        }
        // Every pay response ends the activity after its broadcast.
        this.finish();
    }
}
