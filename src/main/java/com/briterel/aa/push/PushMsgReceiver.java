/*
 * Receives push SDK callbacks. A data message becomes a PushDialog, filled from its JSON content
 * and message metadata, and goes as an explicit broadcast to PushDialogReceiver, which decides
 * whether to show or store it. A notification click without a preset action parses its JSON state
 * and routes the url through ActionProxyActivity; the other callbacks only log.
 */
package com.briterel.aa.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.briterel.aa.entry.PushDialog;

import java.util.Map;

import org.json.JSONObject;

import androidx.core.app.ActivityOptionsCompat;

public class PushMsgReceiver extends MessageReceiver
{

    /**
     * 转发全局广播消息
     */
    public final void dispatchDialogBroadcast(Context context,CPushMessage cPushMessage){
        PushDialog pushDialog = new PushDialog();

        /**
         *  默认3天过期
         */
        try{
            // When content is JSON, expireDate sets the expiry and content sets the text; a
            // missing expireDate falls back to now plus 24*3600*1000*3 = 259,200,000 ms, which
            // still fits in an int. Non-JSON content becomes the dialog text as is, with the same
            // default expiry.
            JSONObject json = new JSONObject(cPushMessage.getContent());

            pushDialog.delayed = json.optLong("expireDate",(System.currentTimeMillis()+(24*3600*1000*3)));
            pushDialog.content = json.optString("content");
        }catch (Exception ex){
            ex.printStackTrace();
            pushDialog.delayed = (System.currentTimeMillis()+(24*3600*1000*3));
            pushDialog.content = cPushMessage.getContent();
        }

        pushDialog.messageId = cPushMessage.getMessageId();
        pushDialog.appId = cPushMessage.getAppId();
        pushDialog.title = cPushMessage.getTitle();
        pushDialog.traceInfo = cPushMessage.getTraceInfo();

        Intent dialogIntent = new Intent();
        dialogIntent.putExtra("entity_key",pushDialog);
        dialogIntent.setAction("com.briterel.dldyr.push.DIALOG_MESSAGE");
        // The explicit component limits delivery to PushDialogReceiver in this package; the dialog
        // travels as a Parcelable extra under entity_key, which that receiver requires before
        // doing anything.
        dialogIntent.setComponent(new ComponentName(context.getPackageName(), PushDialogReceiver.class.getName()));

        context.sendBroadcast(dialogIntent);
    }

    /**
     * 推送消息的回调方法
     */
    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        // Any exception from building or sending the broadcast is logged and swallowed, so this
        // callback always returns normally.
        try {
            Log.d("AppPushReceiver", "onMessage"+cPushMessage.getTitle());

            this.dispatchDialogBroadcast(context,cPushMessage);

        }catch (Exception ex){
            Log.e("AppPushReceiver", ex.toString());
        }
    }

    /**
     * 消息打开处理
     */
    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.i("AppPushReceiver", "onNotificationOpened ： "+" : " + title  + " : " + summary  + " : " + extraMap);
    }


    /**
     * 消息前台回调处理
     * @param context context对象
     * @param extraMap map对象
     */
    @Override
    public void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Log.i("AppPushReceiver", "onNotificationReceivedInApp ： "+" : " + title  + " : " + summary  + "  " + extraMap + " : " + openType + " : " + openActivity + " : " + openUrl);
    }

    /**
     * 通知回调处理
     * @param noticeId messageId
     */
    @Override
    public void onNotificationRemoved(Context context, String noticeId) {
        Log.i("AppPushReceiver", "onNotificationRemoved ： "+ noticeId);
    }

    @Override
    public void onNotificationClickedWithNoAction(Context context, String channelId, String channelName, String state) {
        // Null, unparseable or empty JSON state ends the method without opening anything.
        if(state==null){
            return;
        }
        JSONObject json;
        try {
            //通过输入参数来接收推送信息的解析数据
            json = new JSONObject(state);
        } catch (Exception e) {
            Log.e("AppPushReceiver", "Parser Json error: ", e);
            return;
        }
        if(json.length()==0){
            return;
        }

        //获取事先定义的动作类型定义值
        int pushType = json.optInt("push_type");

        //获取事先定义的动作定义值（url）
        String action = json.optString("url");

        // A missing url yields an empty string from optString, which is still handed to
        // ActionProxyActivity; FLAG_ACTIVITY_NEW_TASK is needed because this context may not be an
        // activity.
        Intent actionIntent = new Intent(context,ActionProxyActivity.class);
        actionIntent.putExtra("Action",action);
        actionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(actionIntent, ActivityOptionsCompat.makeCustomAnimation(context,0,0).toBundle());
    }

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Log.i("AppPushReceiver", "收到一条推送通知 ： " + title);
    }
}
