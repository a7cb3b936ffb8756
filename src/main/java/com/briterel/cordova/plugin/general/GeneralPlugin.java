/*
 * Bridges JavaScript calls from a Cordova web page to native Android features: toasts, loading and
 * alert dialogs, device and user info, document viewers, downloads, logout, video and gallery
 * transitions, permission-gated video picking and face verification. execute maps each action
 * string to a handler. Most handlers hop to the UI thread and answer through the caller's
 * CallbackContext with keepCallback set, so one JavaScript callback can receive several results.
 * Activities started for a result report back through onActivityResult, which matches the request
 * code to a stored callback. Several actions run only while the web view's current URL matches
 * WebActivity's host pattern, which is read through getCurrentUrl.
 */
package com.briterel.cordova.plugin.general;

import android.Manifest;
import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureMimeType;
import com.briterel.aa.WtsApp;
import com.briterel.aa.data.UserManager;
import com.briterel.aa.entry.User2;
import com.briterel.aa.entry.WebMenu;
import com.briterel.aa.entry.Withdraw;
import com.briterel.aa.http.RequestCallback2;
import com.briterel.aa.ui.activities.DownLoadActivity;
import com.briterel.aa.ui.activities.ExcelViewActivity;
import com.briterel.aa.ui.activities.LogoutActivity;
import com.briterel.aa.ui.activities.PDFViewActivity;
import com.briterel.aa.ui.activities.ShowGalleryActivity;
import com.briterel.aa.ui.activities.TelActivity;
import com.briterel.aa.ui.activities.VideoPlayerActivity;
import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.dldyr.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PermissionHelper;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityActionLauncher;
import unnamed.AlertDialogFactory;
import unnamed.DeviceUtils;
import unnamed.FaceConfig;
import unnamed.FaceSdkConfig;
import unnamed.FaceVerifyCallback;
import unnamed.HttpClient;
import unnamed.JsonUtils;
import unnamed.LoadingDialog;
import unnamed.PermissionHelper2;
import unnamed.PermissionUtils;
import unnamed.ResultHandler;
import unnamed.ScreenUtils;
import unnamed.PrefsHelper;
import unnamed.VerifyFailure;
import unnamed.VerifyResult;
import androidx.core.view.ViewCompat;
import unnamed.WbFaceVerifySdk;

/**
 * Acts as its own permission callback: the lazily built PermissionHelper2 reports grant, deny,
 * refuse and cancel outcomes to the overrides at the end of the class.
 */
public class GeneralPlugin extends CordovaPlugin implements PermissionHelper2.PermissionCallback {

  /**
   * Requested together by uploadRecognition; the purpose strings passed with them must keep the
   * same order, one per entry, so camera comes first and both storage entries share one text.
   */
  public static final String[] REQUIRED_PERMISSIONS = new String[]{
    Manifest.permission.CAMERA,
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.WRITE_EXTERNAL_STORAGE
  };

  /**
   * Null until the first uploadRecognition call, then reused; its bridge is replaced on every
   * call.
   */
  public PermissionHelper2 permissionHelper;

  /**
   * Captured once on the UI thread so getCurrentUrl can tell whether it may read the web view
   * directly or must post and wait.
   */
  public Thread uiThread;

  /**
   * Holds only the dialog opened by showLoading; read and written on the UI thread, and null when
   * none is shown.
   */
  public LoadingDialog loadingDialog;

  /**
   * Dialog ids start at 100 and grow by one per dialog; the atomic counter keeps ids distinct
   * across threads.
   */
  public final AtomicInteger dialogIdGenerator = new AtomicInteger(100);

  /**
   * Holds only dialogs still on screen: an entry is added after show and removed in the dismiss
   * listener, so dismissDialog treats a missing id as already gone.
   */
  public final SparseArray<AlertDialogFactory> dialogs = new SparseArray<>();

  /**
   * Callback of the most recent download; a newer download replaces it, and it is cleared after
   * one result under request code 0x1022.
   */
  public CallbackContext downloadCallback;

  /**
   * Time of the last accepted download, used to drop repeat calls that arrive within 50 ms.
   */
  public long lastDownloadTime;

  /**
   * Set only while LogoutActivity is open under request code 0x1020, and cleared once its result
   * is sent.
   */
  public CallbackContext logoutCallback;

  /**
   * Used to drop uploadRecognition calls within one second of the last accepted one.
   */
  public long lastRecognitionTime;

  /**
   * Used to drop playVideo calls within 500 ms of the last accepted one.
   */
  public long lastPlayTime;

  @Override
  public void pluginInitialize() {
    // 获取当前线程, 主线程
    cordova.getActivity().runOnUiThread(() -> uiThread = Thread.currentThread());
  }

  @Override
  public boolean execute(String action, JSONArray rawArgs, CallbackContext callbackContext) throws JSONException {
    // getString and getInt throw JSONException for a missing index, which leaves execute with an
    // exception instead of a result; opt getters fall back to defaults.
    CordovaArgs args = new CordovaArgs(rawArgs);
    if ("showToast".equals(action)) {
      showToast(args.getString(0));
      return true;
    } else if ("phoneCall".equals(action)) {
      callPhone(args.getString(0));
      return true;
    } else if ("showLoading".equals(action)) {
      showLoading(args.getString(0));
      return true;
    } else if ("dismissLoading".equals(action)) {
      dismissLoading();
      return true;
    } else if ("showDialog".equals(action)) {
      showDialog(args.getString(0), args.getString(1), args.getString(2), args.getString(3), callbackContext);
      return true;
    } else if ("dismissDialog".equals(action)) {
      dismissDialog(args.getInt(0), callbackContext);
      return true;
    } else if ("getDeviceInfo".equals(action)) {
      getDeviceInfo(callbackContext);
      return true;
    } else if ("router".equals(action)) {
      // optInt gives 0 when the second argument is absent, so the activity stays open unless the
      // page passes 1.
      router(args.getString(0), args.optInt(1), callbackContext);
      return true;
    } else if ("readPdf".equals(action)) {
      readPdf(args.getString(0), args.getString(1));
      return true;
    } else if ("readExcel".equals(action)) {
      readExcel(args.getString(0), args.getString(1));
      return true;
    } else if ("getUserInfo".equals(action)) {
      getUserInfo(callbackContext);
      return true;
    } else if ("sendMate".equals(action)) {
      sendMate(args.getString(0), args.getString(1));
      return true;
    } else if ("download".equals(action)) {
      // Read from rawArgs with a default of true, so the loading view is shown unless the page
      // passes false explicitly.
      download(args.getString(0), args.getString(1), rawArgs.optBoolean(2, true), callbackContext);
      return true;
    } else if ("logout".equals(action)) {
      logout(callbackContext);
      return true;
    } else if ("close".equals(action)) {
      close();
      return true;
    } else if ("playVideo".equals(action)) {
      // A missing or malformed rect JSON falls back to an empty Rect, so the transition still
      // starts, from a zero-size area, instead of failing.
      Rect rect;
      try {
        rect = JsonUtils.getGson().fromJson(args.getString(2), Rect.class);
      } catch (Exception e) {
        rect = null;
      }
      Rect finalRect;
      if (rect == null) {
        finalRect = new Rect();
      } else {
        finalRect = rect;
      }
      // The fourth argument is the page width that playVideo uses to scale page coordinates to web
      // view pixels.
      playVideo(args.getString(0), args.getString(1), finalRect, args.getInt(3));
      return true;
    } else if ("showGallery".equals(action)) {
      final int position = args.getInt(0);
      final String[] imageArray = JsonUtils.getGson().fromJson(args.getString(1), String[].class);
      final ArrayList<Rect> rects = JsonUtils.parseList(args.getString(2), Rect.class);
      // Throws only when the url and rect counts differ and position is also below the url count;
      // differing counts with a position past the urls pass this check.
      if (imageArray.length != rects.size() && imageArray.length > position) {
        throw new JSONException("urls != rects");
      }
      showGallery(position, imageArray, rects, args.getInt(3));
      return true;
    } else if ("uploadRecognition".equals(action)) {
      // Example: last accepted at 10000 ms and now 10400 ms gives 400, under 1000, so the call
      // returns true without any result sent to the page.
      if (Math.abs(System.currentTimeMillis() - lastRecognitionTime) < 1000) {
        return true;
      }
      lastRecognitionTime = System.currentTimeMillis();
      // The helper is built once with one purpose text per permission, in the same order as
      // REQUIRED_PERMISSIONS.
      if (this.permissionHelper == null) {
        Activity activity = cordova.getActivity();
        permissionHelper = new PermissionHelper2(activity, REQUIRED_PERMISSIONS,
          new String[]{
            activity.getString(R.string.indefinitely_camera_permission_purpose),
            activity.getString(R.string.indefinitely_sdcard_rw_permission_purpose),
            activity.getString(R.string.indefinitely_sdcard_rw_permission_purpose)
          },
          this
        );
      }
      // The bridge routes checks and requests through Cordova's PermissionHelper, so answers
      // arrive in this plugin's onRequestPermissionResult.
      permissionHelper.setBridge(new PermissionHelper2.PermissionBridge() {
        @Override
        public boolean hasPermission(String permission) {
          return PermissionHelper.hasPermission(GeneralPlugin.this, permission);
        }

        @Override
        public void requestPermissions(String[] permissions, int requestCode) {
          PermissionHelper.requestPermissions(GeneralPlugin.this, requestCode, permissions);
        }
      });
      // The outcome arrives later: a grant leads to onPermissionGranted, which opens the video
      // picker; this action sends no result to its callback.
      permissionHelper.requestPermissions();
      return true;
    } else if ("getSystemReadDic".equals(action)) {
      getSystemReadDic(args.getString(0), callbackContext);
      return true;
    } else if ("getServicerPhone".equals(action)) {
      getServicerPhone(callbackContext);
      return true;
    } else if ("checkAccount".equals(action)) {
      // checkAccount blocks this thread until the UI thread, and possibly an HTTP request, reports
      // an answer.
      callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, checkAccount()));
      return true;
    } else if ("titleMenu".equals(action)) {
      showTitleMenu(callbackContext, rawArgs);
      return true;
    } else if ("simpleHttpRequest".equals(action)) {
      return true;
    } else if ("faceAuthentication".equals(action)) {
      faceAuthentication(callbackContext, args.optJSONObject(0));
      return true;
    } else if ("saveAuthToken".equals(action)) {
      saveAuthToken(rawArgs);
      return true;
    }
    // Returning false makes Cordova report the action as not found for any name not listed above.
    return false;
  }

  /**
   * Stores the first argument under authToken only while the page URL matches the host pattern;
   * any failure, such as a non-string argument, stores nothing, and no result is sent either way.
   */
  public final void saveAuthToken(JSONArray argsJson) {
    try {
      String currentUrl = getCurrentUrl();
      // Lowercasing the URL first lets mixed-case addresses be compared against the pattern.
      if (currentUrl == null || !WebActivity.getHostPattern().matcher(currentUrl.toLowerCase()).matches()) {
        return;
      }
      String token = (String) argsJson.get(0);
      PrefsHelper.getInstance().putString("authToken", token);
    } catch (Exception e) {
    }
  }

  /**
   *
   * @param jsonArray {type: number; content: string; router: string}
   */
  public final void showTitleMenu(CallbackContext callbackContext, JSONArray jsonArray) {
    // A null or empty array calls setMenus with no arguments; the cast assumes the hosting
    // activity is a WebActivity.
    if (jsonArray == null || jsonArray.length() <= 0) {
      WebActivity activity = (WebActivity) cordova.getActivity();
      activity.setMenus();
      return;
    }
    WebMenu[] toolsMenus = new WebMenu[jsonArray.length()];
    for (int i = 0; i < jsonArray.length(); i++) {
      JSONObject jsonObject = jsonArray.optJSONObject(i);
      // Every menu shares the same callbackContext, so any menu reports through the one JavaScript
      // callback; missing keys become 0 or empty strings through optInt and optString.
      WebMenu webMenu = new WebMenu(
        jsonObject.optInt("type"),
        jsonObject.optString("content"),
        jsonObject.optString("router"),
        callbackContext);
      toolsMenus[i] = webMenu;
    }
    WebActivity activity = (WebActivity) cordova.getActivity();
    activity.setMenus(toolsMenus);
  }

  /**
   * Returns true when the URL matches the host pattern and the info request finishes, whether it
   * succeeds or fails; it returns false at once for other URLs. The calling thread waits until the
   * UI side sets wait to 0.
   */
  public final boolean checkAccount() {
    AtomicBoolean isAgencyAccess = new AtomicBoolean(false);
    AtomicInteger wait = new AtomicInteger(1);
    Object lock = new Object();
    // The URL is read inside this runnable, where getCurrentUrl takes its direct path because it
    // runs on uiThread.
    cordova.getActivity().runOnUiThread(() -> {
      String currentUrl = getCurrentUrl();
      Pattern pattern = WebActivity.getHostPattern();
      if (currentUrl != null && pattern.matcher(currentUrl.toLowerCase()).matches()) {
        LoadingDialog loadingDialog = new LoadingDialog(cordova.getActivity());
        loadingDialog.setMessage("检查中...");
        Map<String, Object> params = new ArrayMap<>();
        HttpClient.getInstance().post("https://portal.example/app/means/info", params, new RequestCallback2<Withdraw>() {
          @Override
          public void onFailure(int errCode, int statusCode, String msg, String error) {
            super.onFailure(errCode, statusCode, msg, error);
            showToastOnUi(GeneralPlugin.this, msg);
            loadingDialog.dismiss();
            // Setting the result and wait under the lock, then notifyAll, wakes the caller waiting
            // below.
            synchronized (lock) {
              isAgencyAccess.set(true);
              wait.set(0);
              lock.notifyAll();
            }
          }

          @Override
          public void onSuccess(Withdraw result) {
            super.onSuccess(result);
            loadingDialog.dismiss();
            synchronized (lock) {
              isAgencyAccess.set(true);
              wait.set(0);
              lock.notifyAll();
            }
          }
        });
      } else {
        synchronized (lock) {
          isAgencyAccess.set(false);
          wait.set(0);
          lock.notifyAll();
        }
      }
    });
    // Waiting with a 500 ms timeout in a loop re-checks the flag, so a notify sent before the
    // caller reaches wait is not lost; interrupts are ignored and the loop goes on.
    synchronized (lock) {
      while (wait.get() == 1) {
        try {
          lock.wait(500L);
        } catch (InterruptedException e) {
        }
      }
    }
    return isAgencyAccess.get();
  }

  public static void showToastOnUi(GeneralPlugin plugin, String msg) {
    plugin.showToast(msg);
  }

  /**
   * The web view URL must be read on the UI thread. On uiThread it is read directly; elsewhere a
   * read is posted and this thread polls every 50 ms until the UI thread stores the value, which
   * may be null if getUrl returns null.
   */
  public final String getCurrentUrl() {
    if (Thread.currentThread() == uiThread) {
      return webView.getUrl();
    } else {
      Object lock = new Object();
      AtomicInteger wait = new AtomicInteger(1);
      AtomicReference<String> url = new AtomicReference<>("");
      cordova.getActivity().runOnUiThread(() -> {
        synchronized (lock) {
          url.set(webView.getUrl());
          wait.set(0);
          lock.notifyAll();
        }
      });
      synchronized (lock) {
        while (wait.get() == 1) {
          try {
            lock.wait(50L);
          } catch (InterruptedException e) {
          }
        }
      }
      return url.get();
    }
  }

  /**
   * A stored service phone wins; a missing or empty stored value falls back to the bundled kefu
   * string resource.
   */
  public final void getServicerPhone(CallbackContext callbackContext) {
    String string = cordova.getActivity().getString(R.string.kefu);
    String str = PrefsHelper.getInstance().getString(PrefsHelper.SERVICE_PHONE_KEY, "");
    if (!TextUtils.isEmpty(str)) {
      string = str;
    }
    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, string);
    pluginResult.setKeepCallback(true);
    callbackContext.sendPluginResult(pluginResult);
  }

  /**
   * A null key or the text "null" in any letter case reads the ALL_CONFIG entry instead; a missing
   * entry comes back as an empty string.
   */
  public final void getSystemReadDic(String key, CallbackContext callbackContext) {
    String str;
    if (key != null && !"null".equalsIgnoreCase(key)) {
      str = PrefsHelper.getInstance("ConfigUtils").getString(key, "");
    } else {
      str = PrefsHelper.getInstance("ConfigUtils").getString("ALL_CONFIG", "");
    }
    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, str);
    pluginResult.setKeepCallback(true);
    callbackContext.sendPluginResult(pluginResult);
  }

  public final void sendMate(String list, String append) {
  }

  /**
   * SDK setup runs on the UI thread; results reach the callback later through startFaceAuth's
   * listeners.
   */
  public final void faceAuthentication(CallbackContext callbackContext, JSONObject argsJson) {
    cordova.getActivity().runOnUiThread(() -> startFaceAuth(argsJson, callbackContext));
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onResume(boolean multitasking) {
    super.onResume(multitasking);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // 0x1020 is the logout request and 0x1022 the download request; other request codes, such as
    // the picker's 188, are ignored here.
    if (requestCode == 0x1020) {
      if (null == logoutCallback) {
        return;
      }
      // -1 is Activity.RESULT_OK; any other result code, including a cancel, reports ERROR.
      if (resultCode == -1) {
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
        pluginResult.setKeepCallback(true);
        logoutCallback.sendPluginResult(pluginResult);
        logoutCallback = null;
      } else {
        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR);
        pluginResult.setKeepCallback(true);
        logoutCallback.sendPluginResult(pluginResult);
        logoutCallback = null;
      }
    } else if (requestCode == 0x1022) {
      // A download result without a data intent sends nothing and leaves downloadCallback set
      // until the next download replaces it.
      if (null == intent) {
        return;
      }
      if (-1 == resultCode) {// 下载完成
        String saveType = intent.getStringExtra("downLoadPath");
        if (null != downloadCallback) {
          PluginResult pluginResult = new PluginResult(PluginResult.Status.OK,
            buildResultJson(resultCode, "下载成功", saveType));
          pluginResult.setKeepCallback(true);
          downloadCallback.sendPluginResult(pluginResult);
          downloadCallback = null;
        }
      } else {// 下载出现异常
        if (null != downloadCallback) {
          PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR,
            buildResultJson(resultCode, "下载失败", null));
          pluginResult.setKeepCallback(true);
          downloadCallback.sendPluginResult(pluginResult);
          downloadCallback = null;
        }
      }
    }
  }

  @Override
  public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
    super.onRequestPermissionResult(requestCode, permissions, grantResults);
    // PermissionUtils sees the result first, then the helper updates its own request state, which
    // can lead to onPermissionGranted.
    onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (this.permissionHelper != null) {
      this.permissionHelper.handleResult(requestCode, permissions, grantResults);
    }
  }

  /**
   * 打开拨号页面
   *
   * @param phone 电话号码
   */
  public final void callPhone(String phone) {
    // Any failure to start TelActivity is swallowed, so the page gets neither success nor error.
    try {
      Intent intent = new Intent(cordova.getActivity(), TelActivity.class);
      intent.putExtra("tel", phone);
      cordova.getActivity().startActivity(intent);
    } catch (Exception e) {
    }
  }

  /**
   * 获取手机信息
   *
   * @param callbackContext 回调
   */
  public final void getDeviceInfo(CallbackContext callbackContext) {
    // Fields put before an exception stay in the object, and the result is still sent as OK with
    // whatever was collected, as a JSON string.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("platform", "Android");
      jsonObject.put("versionName", getVersionName(cordova.getActivity()));
      jsonObject.put("versionCode", getVersionCode(cordova.getActivity()));
      // The Cordova version is a fixed string, not read at runtime.
      jsonObject.put("cordovaVersion", "8.1.0");
      DisplayMetrics dm = new DisplayMetrics();
      ((WindowManager) cordova.getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
      jsonObject.put("deviceWidth", dm.widthPixels);
      jsonObject.put("deviceHeight", dm.heightPixels);
      jsonObject.put("deviceBrand", DeviceUtils.getBrand());
      jsonObject.put("deviceModel", DeviceUtils.getModel());
      jsonObject.put("deviceVersion", DeviceUtils.getVersion());
      // Height of the web view in pixels, 0 if it has not been laid out yet.
      jsonObject.put("contentHeight", webView.getView().getHeight());
      jsonObject.put("statusBarHeight", ScreenUtils.getStatusBarHeight(cordova.getActivity()));
      jsonObject.put("navigationHeight", ScreenUtils.getNavigationBarHeight(cordova.getActivity()));
    } catch (Exception e) {
      e.printStackTrace();
    }
    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject.toString());
    pluginResult.setKeepCallback(true);
    callbackContext.sendPluginResult(pluginResult);
  }

  public final int getVersionCode(Context context) {
    PackageManager pckMan = context.getPackageManager();
    // Stays 1 if the package lookup fails.
    int versionCode = 1;
    try {
      PackageInfo packageInfo = pckMan.getPackageInfo(context.getPackageName(), 0);
      versionCode = packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionCode;
  }

  public final String getVersionName(Context context) {
    PackageManager pckMan = context.getPackageManager();
    // Stays 1.0.0 if the package lookup fails.
    String versionName = "1.0.0";
    try {
      PackageInfo packageInfo = pckMan.getPackageInfo(context.getPackageName(), 0);
      versionName = packageInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionName;
  }

  public final void showToast(String msg) {
    // Posting to the UI thread lets this be called from any thread, including the bridge thread
    // execute runs on.
    cordova.getActivity().runOnUiThread(() -> Toast.makeText(cordova.getActivity(), msg, Toast.LENGTH_SHORT).show());
  }

  public final void showLoading(String tips) {
    cordova.getActivity().runOnUiThread(() -> {
      // Already on the UI thread, so dismissLoading's runOnUiThread runs its body at once, closing
      // and clearing the old dialog before the new one is stored.
      dismissLoading();
      loadingDialog = new LoadingDialog(cordova.getActivity());
      loadingDialog.setMessage(tips);
    });
  }

  public final void dismissLoading() {
    cordova.getActivity().runOnUiThread(() -> {
      if (null != loadingDialog) {
        loadingDialog.dismiss();
      }
      loadingDialog = null;
    });
  }

  /**
   * 显示Dialog
   *
   * @param title            标题
   * @param message          内容
   * @param positiveBtnLabel 确定按钮文本
   * @param negativeBtnLabel 取消按钮文本
   * @param callbackContext  先回传对话框id, 之后回传 0 已关闭, 1 确定按钮, 2 取消按钮
   */
  public final void showDialog(String title, String message, String positiveBtnLabel, String negativeBtnLabel, CallbackContext callbackContext) {
    // The callback first receives the dialog id, then 1, 2, 0 or 3 as later events happen.
    cordova.getActivity().runOnUiThread(() -> showDialogInternal(title, message, positiveBtnLabel, negativeBtnLabel, callbackContext));
  }

  /**
   * 销毁Dialog
   */
  public final void dismissDialog(int dialogId, CallbackContext callbackContext) {
    cordova.getActivity().runOnUiThread(() -> dismissDialogOnUi(dialogId, callbackContext));
  }

  /**
   * An unknown id or a dialog no longer showing reports an error; otherwise the dialog is closed
   * and the page receives 3.
   */
  private void dismissDialogOnUi(int dialogId, CallbackContext callbackContext) {
    AlertDialogFactory dialog = dialogs.get(dialogId);
    if (null == dialog) {
      callbackContext.error("The dialog id not exist, dialogId = " + dialogId);
      PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR);
      pluginResult.setKeepCallback(true);
      callbackContext.sendPluginResult(pluginResult);
      return;
    }
    if (!dialog.isShowing()) {
      callbackContext.error("The dialog id dismissed, dialogId = " + dialogId);
      PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR);
      pluginResult.setKeepCallback(true);
      callbackContext.sendPluginResult(pluginResult);
      return;
    }
    // 3 marks a close requested by the page, apart from 1 and 2 set by the buttons.
    dialog.setResultCode(3);
    dialog.dismiss();
    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, 3);
    pluginResult.setKeepCallback(true);
    callbackContext.sendPluginResult(pluginResult);
  }

  /**
   * 显示页面转场动画
   */
  public final void playVideo(String imageUrl, String videoUrl, Rect rectF, final int width) {
    // Example: last accepted at 2000 ms and now 2300 ms gives 300, under 500, so the call is
    // dropped with no result.
    if (Math.abs(System.currentTimeMillis() - lastPlayTime) < 500) {
      return;
    }
    lastPlayTime = System.currentTimeMillis();
    Activity activity = cordova.getActivity();
    final View webView = GeneralPlugin.this.webView.getView();
    FrameLayout layout = activity.findViewById(R.id.preview_layout);
    // 缩放比例
    float scaleWidth = webView.getWidth() * 1.0f / width;
    rectF.set((int) (rectF.left * scaleWidth), (int) (rectF.top * scaleWidth),
      (int) (rectF.right * scaleWidth), (int) (rectF.bottom * scaleWidth));
    activity.runOnUiThread(() -> playVideoTransition(activity, rectF, layout, webView, imageUrl, videoUrl));
  }

  /**
   * Reuses the shared preview ImageView if present, else adds one sized to the rect, moves it over
   * the tapped area and then launches VideoPlayerActivity with it.
   */
  private void playVideoTransition(Activity activity, Rect rect, FrameLayout layout, View webView, String imageUrl, String videoUrl) {
    ImageView imageView = activity.findViewById(R.id.shared_preview);
    if (null == imageView) {
      imageView = new ImageView(activity);
      imageView.setId(R.id.shared_preview);
      layout.addView(imageView, new FrameLayout.LayoutParams(rect.width(), rect.height()));
    }
    final ImageView finalImageView = imageView;
    Rect viewVisibleRect = new Rect();
    webView.getLocalVisibleRect(viewVisibleRect);
    int[] webViewRect = new int[2];
    webView.getLocationOnScreen(webViewRect);
    int[] pr = new int[2];
    layout.getLocationOnScreen(pr);
    // 数据计算
    rect = new Rect(rect);
    // Moves the rect from web view coordinates into the preview layout's: with the layout at
    // screen y 0, the web view at y 200 and none of it scrolled off, the offset is 0 - 200 - 0 =
    // -200.
    rect.offset(0, pr[1] - webViewRect[1] - viewVisibleRect.top);
    Rect newRect = new Rect(rect);
    newRect.offset(0, webViewRect[1]);
    // A transform origin of 0,0 makes scaling grow from the top-left corner, which matches the
    // translation to rect.left and rect.top.
    applyViewRect(imageView, rect, new int[]{0, 0}, () -> VideoPlayerActivity.launch(activity, videoUrl, imageUrl, finalImageView));
  }

  /**
   * 显示图库
   */
  public final void showGallery(final int position, final String[] urls, final List<Rect> rects, final int width) {
    final View webView = this.webView.getView();
    // Rects are scaled in place, so the caller's list holds web view pixel values afterwards; the
    // same factor is used for every rect.
    for (int i = 0; i < rects.size(); i++) {
      Rect rect = rects.get(i);
      // 缩放比例
      float scaleWidth = webView.getWidth() * 1.0f / width;
      rect.set((int) (rect.left * scaleWidth), (int) (rect.top * scaleWidth), (int) (rect.right * scaleWidth), (int) (rect.bottom * scaleWidth));
    }
    Activity activity = this.cordova.getActivity();
    final FrameLayout layout = activity.findViewById(R.id.preview_layout);
    // The rect list changed above is the one passed on; showGalleryFromRects offsets these same
    // objects again.
    activity.runOnUiThread(() -> showGalleryFromRects(activity, layout, webView, rects, position, urls));
  }

  // show Dialog
  public final void showDialogInternal(String title, String message, String positiveBtnLabel, String negativeBtnLabel, CallbackContext callbackContext) {
    AlertDialogFactory.AlertDialogFactoryBuilder builder = new AlertDialogFactory.AlertDialogFactoryBuilder(this.cordova.getActivity());
    builder.setTitle(title);
    builder.setMessage(message);
    // Buttons are added only for non-empty labels; with both empty the dialog has no buttons and
    // closes only by dismissal.
    if (!TextUtils.isEmpty(positiveBtnLabel)) {
      builder.setPositiveButton(positiveBtnLabel, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          ((AlertDialogFactory) dialog).setResultCode(1);
          PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, 1);
          pluginResult.setKeepCallback(true);
          callbackContext.sendPluginResult(pluginResult);
        }
      });
    }
    if (!TextUtils.isEmpty(negativeBtnLabel)) {
      builder.setNegativeButton(negativeBtnLabel, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          ((AlertDialogFactory) dialog).setResultCode(2);
          PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, 2);
          pluginResult.setKeepCallback(true);
          callbackContext.sendPluginResult(pluginResult);
        }
      });
    }
    AlertDialogFactory dialog = builder.create();
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface d) {
        AlertDialogFactory alertDialogFactory = (AlertDialogFactory) d;
        int dialogId = alertDialogFactory.getDialogId();
        dialogs.delete(dialogId);

        // The closed result 0 is sent only when the dialog's getCallback returns null.
        if (alertDialogFactory.getCallback() == null) {
          PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, 0);
          pluginResult.setKeepCallback(true);
          callbackContext.sendPluginResult(pluginResult);
        }
      }
    });
    // The id is set before show so the dismiss listener can read it, and stored after show so the
    // map holds only shown dialogs.
    int dialogId = dialogIdGenerator.getAndIncrement();
    dialog.setDialogId(dialogId);
    dialog.show();
    dialogs.put(dialogId, dialog);
    PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, dialogId);
    pluginResult.setKeepCallback(true);
    // The first result on this callback is the dialog id, which the page passes to dismissDialog
    // later.
    callbackContext.sendPluginResult(pluginResult);
  }

  /**
   * Run once a view has been placed by applyViewRect.
   */
  public interface DoneCallback {
    void onDone();
  }

  // 动画
  public final void applyViewRect(final View view, final Rect rect, final int[] transformOrigin, final DoneCallback callback) {
    // A view without size cannot give a scale factor yet, so placement waits for the next layout
    // pass.
    if (view.getWidth() == 0 || view.getHeight() == 0) {
      view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          // Keeps waiting only while both sizes are zero; once either is non-zero the listener
          // removes itself and retries, and the retry waits again if the other side is still zero.
          if (view.getWidth() == 0 && view.getHeight() == 0) {
            return;
          }
          view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          applyViewRect(view, rect, transformOrigin, callback);
        }
      });
      return;
    }
    // Scale is target over current size: a 100 by 100 view and a 200 by 50 rect give 2 across and
    // 0.5 down.
    scaleView(view, rect.width() * 1.0f / view.getWidth(), rect.height() * 1.0f / view.getHeight(), transformOrigin[0], transformOrigin[1]);

    if (view.getTranslationX() != rect.left) {
      view.setTranslationX(rect.left);
    }
    if (view.getTranslationY() != rect.top) {
      view.setTranslationY(rect.top);
    }
    // Runs synchronously once placement is done, or later from the layout pass when placement had
    // to wait.
    callback.onDone();
  }

  public final void scaleView(View view, float scaleX, float scaleY, float pivotX, float pivotY) {
    // A target of exactly 1 on both axes leaves the view's current scale untouched, even if an
    // earlier call scaled it.
    if (scaleX == 1.0f && scaleY == 1.0f) {
      return;
    }
    if (scaleX != view.getScaleX()) {
      view.setPivotX(pivotX);
      view.setScaleX(scaleX);
    }
    if (scaleY != view.getScaleY()) {
      view.setPivotY(pivotY);
      view.setScaleY(scaleY);
    }
  }

  public final Bitmap captureView(View view, Rect rect) {
    // RGB_565 drops alpha and uses two bytes per pixel; a rect with zero width or height makes
    // createBitmap throw.
    Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.RGB_565);
    Canvas canvas = new Canvas(bitmap);
    // Shifting the canvas by the rect's top-left makes the view's drawing land with that corner at
    // the bitmap origin, so only the rect's area is kept.
    canvas.translate(-rect.left, -rect.top);
    view.draw(canvas);
    return bitmap;
  }

  @Override
  public void onPermissionGranted(int requestCode) {
    // The picker opens only when the helper reports this request code as granted.
    if (permissionHelper.isGranted(requestCode)) {
      openVideoPicker();
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
  }

  /**
   * SDK inputs are read by fixed keys; missing keys become empty strings. The loading dialog stays
   * up until a result or an error arrives.
   */
  private void startFaceAuth(JSONObject argsJson, CallbackContext callbackContext) {
    String faceId = argsJson.optString("faceId");
    String userId = argsJson.optString("userId");
    String orderNo = argsJson.optString("requestNo");
    String appId = argsJson.optString("appid");
    String api_version = argsJson.optString("apiVersion");
    String nonce = argsJson.optString("apiNonce");
    String sign = argsJson.optString("sign");
    String license = argsJson.optString("licence");
    LoadingDialog loadingDialog = new LoadingDialog(cordova.getActivity());
    loadingDialog.setMessage("启动中...");
    WbFaceVerifySdk.InputData inputData = new WbFaceVerifySdk.InputData(faceId, orderNo, appId, api_version, nonce, userId,
      sign, FaceConfig.Level.GRADE, license);
    Bundle extInfo = new Bundle();
    extInfo.putSerializable("inputData", inputData);
    extInfo.putBoolean("showSuccessPage", false);
    extInfo.putBoolean("showFailPage", false);
    extInfo.putString("colorMode", "black");
    extInfo.putBoolean("videoUpload", true);
    extInfo.putBoolean("isIpv6", true);
    extInfo.putBoolean("enableCloseEyes", true);
    extInfo.putBoolean("playVoice", true);
    extInfo.putString("compareType", "idCard");
    FaceSdkConfig.getInstance().setLogEnabled(false);
    extInfo.putBoolean("isEnableLog", false);
    // Setup finishes asynchronously: onReady starts verification, and a setup failure goes to
    // onError.
    WbFaceVerifySdk.getInstance().initSdk(cordova.getActivity(), extInfo, new FaceVerifyCallback() {
      @Override
      public void onReady() {
        WbFaceVerifySdk.getInstance().startFaceVerify(cordova.getActivity(), result -> dispatchResult(callbackContext, loadingDialog, result));
      }

      @Override
      public void onError(VerifyFailure failure) {
        Activity activity = cordova.getActivity();
        // If the activity is gone, no result is sent and the loading dialog is not dismissed.
        if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
          return;
        }
        if (null == callbackContext) {
          return;
        }
        loadingDialog.dismiss();
        String message = failure != null ? failure.getMessage() : "未知异常";
        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR, message);
        pluginResult.setKeepCallback(true);
        callbackContext.sendPluginResult(pluginResult);
      }

      // Success sends OK with the token; anything else sends ERROR with the failure's message, or
      // a fixed fallback when result or failure is null.
      private void dispatchResult(CallbackContext callbackContext, LoadingDialog loadingDialog, VerifyResult verifyResult) {
        Activity activity = cordova.getActivity();
        if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
          return;
        }
        if (null == callbackContext) {
          return;
        }
        loadingDialog.dismiss();
        PluginResult pluginResult;
        if (verifyResult != null && verifyResult.isSuccess()) {
          String token = verifyResult.getToken();
          pluginResult = new PluginResult(PluginResult.Status.OK, token);
          pluginResult.setKeepCallback(true);
          callbackContext.sendPluginResult(pluginResult);
        } else {
          String message;
          if (verifyResult != null) {
            VerifyFailure failure = verifyResult.getError();
            if (failure != null) {
              message = failure.getMessage();
            } else {
              message = "未知异常";
            }
          } else {
            message = "未知异常";
          }
          pluginResult = new PluginResult(PluginResult.Status.ERROR, message);
          pluginResult.setKeepCallback(true);
          callbackContext.sendPluginResult(pluginResult);
        }
      }
    });
  }

  /**
   * 显示画廊
   */
  private void showGalleryFromRects(Activity activity, FrameLayout layout, View webView, List rects, int position, String[] urls) {
    // Same reuse as the video path, but a new view is added with default layout params.
    ImageView imageView = activity.findViewById(R.id.shared_preview);
    if (null == imageView) {
      imageView = new ImageView(activity);
      imageView.setId(R.id.shared_preview);
      layout.addView(imageView);
    }
    final ImageView finalImageView = imageView;
    Rect viewVisibleRect = new Rect();
    webView.getLocalVisibleRect(viewVisibleRect);
    int[] webViewRect = new int[2];
    webView.getLocationOnScreen(webViewRect);
    int[] pr = new int[2];
    layout.getLocationOnScreen(pr);
    // These offsets change the same Rect objects that showGallery scaled, and the return mapping
    // later reads them.
    for (Rect item : (List<Rect>) rects) {
      item.offset(0, pr[1] - webViewRect[1] - viewVisibleRect.top);
    }
    Rect rect = (Rect) rects.get(position);
    Rect captureRect = new Rect(rect);
    // Adding back the web view's screen top and visible top gives the scaled rect moved by the
    // layout's screen y; with the layout at y 0 this is the rect in web view coordinates, which
    // view.draw expects.
    captureRect.offset(0, webViewRect[1] + viewVisibleRect.top);
    Bitmap bitmap = captureView(webView, captureRect);
    // The captured bitmap of the tapped image goes to the gallery as its starting picture once the
    // preview view sits over it.
    applyViewRect(finalImageView, rect, new int[]{0, 0}, () -> showGalleryWithTransition(activity, finalImageView, rects, urls, bitmap, position));
  }

  /**
   * 以共享元素转场打开画廊
   */
  private void showGalleryWithTransition(Activity activity, ImageView imageView, List rects, String[] urls, Bitmap bitmap, int position) {
    // Shared element transitions need API 21; older devices start the gallery without a return
    // mapping.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      ShowGalleryActivity.startSharedElement(activity, imageView, bitmap, position, urls, new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
          super.onMapSharedElements(names, sharedElements);
          Intent data = null;
          // On return, the host activity's result intent names the position the user ended on, so
          // the preview is moved to that thumbnail.
          if (activity instanceof ResultHandler) {
            data = ((ResultHandler) activity).getResultIntent();
          }
          if (null != data) {
            // A result without a position extra maps back to index 0.
            int dataPosition = data.getIntExtra("position", 0);
            sharedElements.clear();
            names.clear();
            applyViewRect(imageView, (Rect) rects.get(dataPosition), new int[]{0, 0}, () -> {
            });
            // Transition names take the form url:position, such as a.jpg:2, so each image gets its
            // own name.
            ViewCompat.setTransitionName(imageView, urls[dataPosition] + ":" + dataPosition);
            String keyName = ViewCompat.getTransitionName(imageView);
            names.add(keyName);
            sharedElements.put(keyName, imageView);
          }
        }
      });
    } else {
      ShowGalleryActivity.startSharedElement(activity, imageView, bitmap, position, urls, null);
    }
  }

  /**
   * Static entry point to applyViewRect for callers that hold a plugin instance.
   */
  public static void animateView(GeneralPlugin plugin, final View view, final Rect rect, final int[] transformOrigin, final DoneCallback callback) {
    plugin.applyViewRect(view, rect, transformOrigin, callback);
  }

  /**
   * Exposes the live map of showing dialogs, not a copy.
   */
  public static SparseArray getDialogs(GeneralPlugin plugin) {
    return plugin.dialogs;
  }

  public final void download(final String url, final String mime, final boolean showLoading, CallbackContext callbackContext) {
    // Repeat calls within 50 ms return with no result and leave the earlier callback in place.
    if (Math.abs(System.currentTimeMillis() - lastDownloadTime) < 50) {
      return;
    }
    lastDownloadTime = System.currentTimeMillis();
    this.downloadCallback = callbackContext;
    Intent intent2 = new Intent(cordova.getActivity(), DownLoadActivity.class);
    // Image types saved without a loading view get a completion tip instead.
    if ((mime != null && mime.toLowerCase().startsWith("image")) && !showLoading) {
      intent2.putExtra("completed_tips", "保存成功");
    }
    intent2.putExtra("url", url)
      .putExtra("mime", mime)
      .putExtra("show_loading", showLoading)
      .putExtra("INSERT_IMAGE", true)
      .putExtra("mimeType", mime);
    // The result arrives in onActivityResult under 0x1022 and goes to downloadCallback.
    cordova.startActivityForResult(this, intent2, 0x1022);
  }

  public final void close() {
    cordova.getActivity().finish();
  }

  public final void logout(CallbackContext callbackContext) {
    // Logout runs only while the page URL matches the host pattern; otherwise the page gets ERROR
    // at once.
    String currentUrl = getCurrentUrl();
    Pattern pattern = WebActivity.getHostPattern();
    if (currentUrl != null && pattern.matcher(currentUrl.toLowerCase()).matches()) {
      this.logoutCallback = callbackContext;
      Intent itent = new Intent(cordova.getActivity(), LogoutActivity.class);
      itent.putExtra("has_tips", false);
      cordova.startActivityForResult(GeneralPlugin.this, itent, 0x1020);
    } else {
      PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR);
      pluginResult.setKeepCallback(true);
      callbackContext.sendPluginResult(pluginResult);
    }
  }

  public final void readExcel(String url, String title) {
    Activity activity = cordova.getActivity();
    Intent intent = new Intent(activity, ExcelViewActivity.class);
    intent.putExtra("url", url);
    intent.putExtra("title", title);
    // The suffix comes from getFileSuffix and may be null when the URL path has no extension.
    intent.putExtra("fileSuffix", getFileSuffix(url));
    activity.startActivity(intent);
  }

  public final void readPdf(String url, String title) {
    Activity activity = cordova.getActivity();
    Intent intent = new Intent(activity, PDFViewActivity.class);
    intent.putExtra("url", url);
    intent.putExtra("title", title);
    activity.startActivity(intent);
  }

  public final void router(String url, final int isClose, CallbackContext callbackContext) {
    // route reports whether it handled the URL; on success the page gets OK before the activity
    // finishes when isClose is 1.
    if (ActivityActionLauncher.getInstance().route(cordova.getActivity(), url)) {
      PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
      pluginResult.setKeepCallback(true);
      callbackContext.sendPluginResult(pluginResult);
      if (isClose == 1) {
        cordova.getActivity().finish();
      }
    } else {
      PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR);
      pluginResult.setKeepCallback(true);
      callbackContext.sendPluginResult(pluginResult);
    }
  }

  public final void getUserInfo(CallbackContext callbackContext) {
    try {
      String currentUrl = getCurrentUrl();
      Pattern pattern = WebActivity.getHostPattern();
      // Only pages whose URL matches the host pattern may read the user; any error while checking
      // is reported as ERROR too.
      if (currentUrl == null || !pattern.matcher(currentUrl.toLowerCase()).matches()) {
        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR);
        pluginResult.setKeepCallback(true);
        callbackContext.sendPluginResult(pluginResult);
        return;
      }
    } catch (Exception e) {
      PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR);
      pluginResult.setKeepCallback(true);
      callbackContext.sendPluginResult(pluginResult);
      return;
    }
    User2 user = UserManager.getInstance().getUser();
    if (user == null) {
      PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR);
      pluginResult.setKeepCallback(true);
      callbackContext.sendPluginResult(pluginResult);
    } else {
      try {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("data", user);
        jsonObject.put("token", user.getToken());
        // Gson serializes the JSONObject by its fields, so the entries appear under
        // nameValuePairs, which is read back to get plain user JSON.
        JSONObject jsonObject2 = new JSONObject(JsonUtils.getGson().toJson(jsonObject));
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject2.optJSONObject("nameValuePairs").toString());
        pluginResult.setKeepCallback(true);
        callbackContext.sendPluginResult(pluginResult);
      } catch (Exception e) {
        PluginResult pluginResult = new PluginResult(PluginResult.Status.ERROR);
        pluginResult.setKeepCallback(true);
        callbackContext.sendPluginResult(pluginResult);
      }
    }
  }

  /**
   * Returns the extension with its dot from the URL's path, ignoring query and fragment:
   * /docs/report.xlsx gives .xlsx, while /v1.2/file gives null because the dot at index 3 comes
   * before the last slash at 5.
   */
  public String getFileSuffix(String url) {
    if (!TextUtils.isEmpty(url)) {
      String path = Uri.parse(url).getPath();
      int index = path == null ? -1 : path.lastIndexOf(".");
      if (index > 0 && index > path.lastIndexOf("/")) {
        return path.substring(index);
      }
    }
    return null;
  }

  public final void openVideoPicker() {
    // Configures single video selection with a camera button and 10 second recording; the picker
    // activity then starts under request code 188.
    PictureSelector.create(cordova.getActivity())
      .openGallery(PictureMimeType.ofVideo())
      .theme(R.style.picture_default_style)
      .maxSelectNum(1)// 最大图片选择数量
      .minSelectNum(1)// 最小选择数量
      .imageSpanCount(3)// 每行显示个数
      .selectionMode(1)// 单选
      .isCamera(true)// 是否显示拍照按钮
      .previewVideo(true)
      .recordVideoSecond(10);

    Intent intent = new Intent(cordova.getActivity(), PictureSelectorActivity.class);
    cordova.startActivityForResult(this, intent, 188);
  }

  /**
   * Builds code, message and result JSON; a null result drops the key, and a failure while
   * building gives {}.
   */
  public final String buildResultJson(int code, String msg, Object result) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("code", code);
      jsonObject.put("message", msg);
      jsonObject.put("result", result);
    } catch (Exception e) {
      return "{}";
    }
    return jsonObject.toString();
  }

  @Override
  public boolean onPermissionDenied(int requestCode) {
    // Returning false leaves a denied permission without further handling here.
    return false;
  }

  @Override
  public boolean onPermissionRefused(int requestCode) {
    return false;
  }

  @Override
  public boolean onPermissionCancelled(int requestCode) {
    // Cancellation handling, and its return value, come from PermissionUtils.
    return PermissionUtils.onPermissionCancelled(this, requestCode);
  }
}
