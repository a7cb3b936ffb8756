/*
 * Serves the "pay" action by passing the first JavaScript argument to AlipayHelper and forwarding
 * its success or error text to the JavaScript callback. execute returns true as soon as the
 * payment starts, and the result arrives later through PayCallback. Results keep the callback
 * open, so one context can receive several results, and any other action returns false.
 */
package com.briterel.cordova.plugin.alipayment;

import android.app.Activity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

import unnamed.AlipayHelper;

public class AlipayPlugin extends CordovaPlugin {
    @Override
    public boolean execute(String action, CordovaArgs args, final CallbackContext callbackContext)
            throws JSONException {
        if ("pay".equals(action)) {
            final Activity activity = cordova.getActivity();
            AlipayHelper.getInstance().pay(activity, args.getString(0), new AlipayHelper.PayCallback(){
                @Override
                public void onError(String errorText) {
                    // activity was captured when pay started, and a null activity means no result
                    // is sent.
                    if (activity != null) {
                        PluginResult result = new PluginResult(PluginResult.Status.ERROR, errorText);
                        result.setKeepCallback(true);
                        callbackContext.sendPluginResult(result);
                    }
                }

                @Override
                public void onSuccess() {
                    if(activity != null) {
                        PluginResult result = new PluginResult(PluginResult.Status.OK);
                        result.setKeepCallback(true);
                        callbackContext.sendPluginResult(result);
                    }
                }
            });
            return true;
        }
        return false;
    }
}
