/*
 * Wraps the WeChat Open SDK so an Android app can share webpages, images, files and mini program
 * cards, launch a mini program and start a payment. Most entry points build or receive an IWXAPI,
 * check that WeChat is installed and reports a high enough API level, register the app id, then
 * send one request. Failures go to a ShareCallback when one is given and otherwise to a Toast.
 * Shares that download images or touch files run on a new plain Thread per call, so callers return
 * before the request is sent. Timeline image shares with text skip the SDK and start WeChat's
 * timeline activity through an Intent.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.briterel.dldyr.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

public class WeChatShare {

    /**
     * Reports outcomes to the caller. onError receives a user-facing message, and onSuccess
     * receives null or a status string depending on the method. For threaded shares, onSuccess
     * fires once the work is started, not when WeChat confirms.
     */
    public interface ShareCallback {
        void onError(String message);
        void onSuccess(Object data);
    }

    /**
     * Sends a webpage card on a background thread so the image download stays off the calling
     * thread; scene picks chat or timeline. Any failure opening, decoding or scaling imageUrl
     * falls back to the launcher icon, so a bad imageUrl never stops the share. Nothing reports
     * whether sendReq succeeded.
     */
    public static void shareWebpage(Context context, IWXAPI api, String title, String description, String url, String imageUrl, int scene) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage message = new WXMediaMessage(webpage);
                message.title = title;
                message.description = description;
                Bitmap bitmap;
                try (InputStream in = new URL(imageUrl).openStream()) {
                    Bitmap tmpBitmap = BitmapFactory.decodeStream(in);
                    // Scaling first keeps the thumbnail small; toThumbnailJpeg then crops a
                    // square, which for a 150x150 bitmap is the whole image.
                    bitmap = Bitmap.createScaledBitmap(tmpBitmap, 150, 150, true);
                } catch (Exception ex) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                }
                // Passing true makes toThumbnailJpeg recycle bitmap, so bitmap must not be used
                // after this line.
                message.thumbData = toThumbnailJpeg(bitmap, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = message;
                req.scene = scene;
                api.sendReq(req);
            }
        };
        new Thread(task).start();
    }

    public static void shareWebpageToSession(Context context, IWXAPI api, String title, String description, String url, String imageUrl) {
        shareWebpage(context, api, title, description, url, imageUrl, SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareWebpageToTimeline(Context context, IWXAPI api, String title, String description, String url, String imageUrl) {
        shareWebpage(context, api, title, description, url, imageUrl, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * Tags each request by appending the current milliseconds; "webpage" at 12345 ms yields
     * "webpage12345".
     */
    public static String buildTransaction(final String type) {
        return withTimestamp(type);
    }

    /**
     * Downloads url on a background thread and shares it. A timeline share with non-empty text
     * goes through the Intent path in shareBitmapWithText, which carries the text; every other
     * case sends an SDK image message and ignores text. Any exception is logged and shows a
     * failure toast.
     */
    public static void shareImage(Activity activity, IWXAPI api, String url, String text, int scene) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (SendMessageToWX.Req.WXSceneTimeline == scene && !TextUtils.isEmpty(text)) {
                        shareBitmapWithText(activity, bitmap, text);
                        bitmap.recycle();
                    } else {
                        WXImageObject image = new WXImageObject(bitmap);
                        WXMediaMessage message = new WXMediaMessage();
                        message.mediaObject = image;
                        // The thumbnail is scaled before the source is recycled, because
                        // createScaledBitmap reads from bitmap.
                        Bitmap tmpBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                        bitmap.recycle();
                        message.thumbData = toThumbnailJpeg(tmpBitmap, true);

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("img");
                        req.message = message;
                        req.scene = scene;
                        api.sendReq(req);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // runOnUiThread is needed because this catch runs on the worker thread and a
                    // Toast must be shown from the main thread.
                    activity.runOnUiThread(() -> Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show());
                }
            }
        };
        new Thread(task).start();
    }

    /**
     * imagePath is passed on as shareImage's url, so it must be something java.net.URL can open,
     * such as an http or file URL.
     */
    public static void shareImageToSession(Activity activity, IWXAPI api, String imagePath, String text) {
        shareImage(activity, api, imagePath, text, SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareImageToTimeline(Activity activity, IWXAPI api, String imagePath, String text) {
        shareImage(activity, api, imagePath, text, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * Delegates straight to shareBitmapToTimeline; the bitmap is not recycled here, so the caller
     * still owns it.
     */
    public static void shareBitmapWithText(Context context, Bitmap bmp, String shareContents) {
        shareBitmapToTimeline(context, bmp, shareContents);
    }

    /**
     * 分享文字和图片流媒体到微信朋友圈
     *
     * @param context
     * @param bmp               bitmap 需要分享的图片文件
     * @param shareContents     分享的文字内容
     */
    public static void shareBitmapToTimeline(Context context, Bitmap bmp, String shareContents) {
        // Writes bmp as a quality-100 JPEG into the external cache, named by the current
        // milliseconds, so each call gets its own file unless two calls fall in the same
        // millisecond. A write failure is only logged, and the share still goes ahead with
        // whatever was written.
        FileOutputStream fOut = null;
        File bmpFile = new File(context.getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        try {
            fOut = new FileOutputStream(bmpFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file handle even when compress or flush throws.
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        ArrayList<Uri> imageList = new ArrayList<>();
        Uri uri = null;
        try {
            // 高于7.0的手机需要特殊处理
            if (context.getApplicationInfo().targetSdkVersion >= 24 && android.os.Build.VERSION.SDK_INT >= 24) {
                uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bmpFile.getAbsolutePath(), bmpFile.getName(), null));
            } else {
                uri = Uri.fromFile(new File(bmpFile.getPath()));
            }
            imageList.add(uri);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Without a URI there is nothing to send, so after logging the method returns and no
            // activity is started.
            return;
        }
        Intent intent = new Intent();
        // The grant flags let the receiving activity open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The Intent targets WeChat's timeline composer directly instead of showing a chooser, so
        // startActivity throws ActivityNotFoundException if that component is absent.
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setType("image/*");
        intent.putExtra("Kdescription", shareContents);
        // getVersionCode returns 0 when WeChat is not installed, so that case also takes the
        // multi-image branch. For example, version code 1379 sends ACTION_SEND_MULTIPLE with a
        // one-element list, while 1380 sends ACTION_SEND with the single uri.
        int version = getVersionCode(context, "com.tencent.mm");
        // 微信版本号低于1380时使用多图分享接口
        if (version < 1380) {
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageList);
        } else {
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
        }
        context.startActivity(intent);
    }

    /**
     * Produces JPEG bytes of the top-left square whose side is the shorter edge, copied 1:1
     * without scaling. A 300x200 bitmap yields the 200x200 region at (0,0), and a 150x150 bitmap
     * is copied whole. The working copy is always recycled, and the source is recycled when
     * recycle is true, so only the byte array survives.
     */
    public static byte[] toThumbnailJpeg(Bitmap bitmap, boolean recycle) {
        int w;
        int h;
        if (bitmap.getHeight() > bitmap.getWidth()) {
            w = bitmap.getWidth();
            h = bitmap.getWidth();
        } else {
            w = bitmap.getHeight();
            h = bitmap.getHeight();
        }
        // JPEG has no alpha channel, so any transparency in the ARGB_8888 copy is lost on
        // compression.
        Bitmap target = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        canvas.drawBitmap(bitmap, new Rect(0, 0, w, h), new Rect(0, 0, w, h), null);
        if (recycle) {
            bitmap.recycle();
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        target.compress(Bitmap.CompressFormat.JPEG, 100, output);
        target.recycle();
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Encodes the whole bitmap as PNG with no crop. PNG is lossless, so the 85 quality value has
     * no effect and the size depends on pixel content; shareMiniProgram therefore scales to
     * 150x150 first.
     */
    public static byte[] toThumbnailPng(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 85, output);
        if (recycle) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static String withTimestamp(final String data) {
        // A null prefix yields only the milliseconds, for example "12345", instead of "null12345".
        return (data == null) ? System.currentTimeMillis() + "" : data + System.currentTimeMillis();
    }

    /**
     * 判断Android 版本是否大于等于 7.0
     */
    public static boolean isAndroid7OrAbove() {
        // VERSION_CODES.N is API level 24, the same threshold shareBitmapToTimeline checks by
        // number.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * 判断微信是否支持文件分享
     */
    public static boolean supportsSendFileApi(IWXAPI api, Context context) {
        // Compares the API level reported by the installed WeChat with a fixed minimum; shareFile
        // uses the result to decide whether to pass a content URI.
        final int supportAPI = api.getWXAppSupportAPI();
        return supportAPI >= 0x27000000;
    }

    /**
     * Returns a registered IWXAPI ready for sendReq, or null after reporting why. The checks run
     * in order: installed, supported API level, then registerApp, and the first failure stops the
     * rest. A null or finishing activity returns null with no callback or toast, so callers treat
     * null as already handled. Each failure goes to callback if present, otherwise to a toast,
     * never both.
     */
    public static IWXAPI initApi(final Activity activity, final ShareCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // The third argument asks the SDK to verify the installed WeChat app's signature.
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        // 判断是否装了微信
        if (!api.isWXAppInstalled()) {
            if (callback != null) {
                callback.onError("您还未安装微信");
            } else {
                Toast.makeText(activity, "您还未安装微信", Toast.LENGTH_SHORT).show();
            }
            return null;
        }
        // 判断微信版本
        if (!supportsSendApi(api)) {
            if (callback != null) {
                callback.onError("您的微信版本过低请升级后重试");
            } else {
                Toast.makeText(activity, "您的微信版本过低请升级后重试", Toast.LENGTH_SHORT).show();
            }
            return null;
        }
        if (!api.registerApp("YOUR_WECHAT_APP_ID")) {
            if (callback != null) {
                callback.onError("注册appId失败");
            } else {
                Toast.makeText(activity, "注册appId失败", Toast.LENGTH_SHORT).show();
            }
            return null;
        }
        return api;
    }

    /**
     * Turns a file into a content URI string that WeChat can open, or returns null for a null or
     * missing file. The authority is the package name plus ".fileProvider", which must match a
     * FileProvider declared for this app or getUriForFile throws. Read access is granted to the
     * WeChat package.
     */
    public static String getFileUri(Context context, File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        final Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }

    /**
     * 获取指定包的版本号
     */
    public static int getVersionCode(Context ctx, String packageName) {
        // Returns 0 when the package is not installed or the lookup fails, and callers compare
        // that 0 against real version codes.
        try {
            return ctx.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Runs the same install and API-level checks as initApi but does not register, so it only
     * reports availability. onSuccess(null) fires only when a callback is given, and success shows
     * no toast.
     */
    public static void checkWeChatAvailable(Activity activity, final ShareCallback callback) {
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        if (!api.isWXAppInstalled()) {
            if (callback != null) {
                callback.onError("您还未安装微信");
            } else {
                Toast.makeText(activity, "您还未安装微信", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (!supportsSendApi(api)) {
            if (callback != null) {
                callback.onError("您的微信版本过低请升级后重试");
            } else {
                Toast.makeText(activity, "您的微信版本过低请升级后重试", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public static boolean supportsSendApi(IWXAPI api) {
        // Minimum level for ordinary send requests. supportsMiniProgram uses a higher minimum, so
        // a WeChat can pass this check and still fail that one.
        return api.getWXAppSupportAPI() >= 0x22000001;
    }

    public static boolean supportsMiniProgram(IWXAPI api) {
        return api.getWXAppSupportAPI() >= 0x25000001;
    }

    /**
     * Opens a mini program directly rather than sharing a card. It follows the initApi check
     * sequence but tests the mini program level, and type goes into miniprogramType unchanged.
     * Unlike payWithWeChat, success is shown as a toast when there is no callback.
     */
    public static void launchMiniProgram(Activity activity, String userName, String path, int type, ShareCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        if (!api.isWXAppInstalled()) {
            if (callback != null) {
                callback.onError("您还未安装微信");
            } else {
                Toast.makeText(activity, "您还未安装微信", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (!supportsMiniProgram(api)) {
            if (callback != null) {
                callback.onError("您的微信版本过低请升级后重试");
            } else {
                Toast.makeText(activity, "您的微信版本过低请升级后重试", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (!api.registerApp("YOUR_WECHAT_APP_ID")) {
            if (callback != null) {
                callback.onError("注册appId失败");
            } else {
                Toast.makeText(activity, "注册appId失败", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = type;
        // The boolean from sendReq is the only success signal here; any later result from WeChat
        // is not seen by this method.
        boolean success = api.sendReq(req);
        if (!success) {
            if (callback != null) {
                callback.onError("拉起微信小程序失败");
            } else {
                Toast.makeText(activity, "拉起微信小程序失败", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess("拉起微信小程序成功");
        } else {
            Toast.makeText(activity, "拉起微信小程序成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts a WeChat payment from fields read out of params by fixed keys (appId, partnerId,
     * prepayId, packageStr, timestamp, sign, nonceStr); a missing key leaves that PayReq field
     * null. Unlike the share helpers, the app id comes from params and is used for both
     * createWXAPI and registerApp. onSuccess only means the request was sent, and the payment
     * outcome does not come back through this method.
     */
    public static void payWithWeChat(Activity activity, Map<String, String> params, final ShareCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final String appId = params.get("appId");
        final String partnerId = params.get("partnerId");
        final String prepayId = params.get("prepayId");
        final String packageVal = params.get("packageStr");
        final String timestamp = params.get("timestamp");
        final String sign = params.get("sign");
        final String noncestr = params.get("nonceStr");
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        if (!api.isWXAppInstalled()) {
            if (callback != null) {
                callback.onError("您还未安装微信");
            } else {
                Toast.makeText(activity, "您还未安装微信", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (!supportsSendApi(api)) {
            if (callback != null) {
                callback.onError("您的微信版本过低请升级后重试");
            } else {
                Toast.makeText(activity, "您的微信版本过低请升级后重试", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (!api.registerApp(appId)) {
            if (callback != null) {
                callback.onError("注册appId失败");
            } else {
                Toast.makeText(activity, "注册appId失败", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageVal;
        req.timeStamp = timestamp;
        req.sign = sign;
        req.nonceStr = noncestr;
        boolean success = api.sendReq(req);
        if (!success) {
            if (callback != null) {
                callback.onError("拉起微信支付失败");
            } else {
                Toast.makeText(activity, "拉起微信支付失败", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess("发送给微信拉起支付");
        }
    }

    /**
     * Dispatches on exact, case-sensitive strings. scene must be "WXSceneSession" or
     * "WXSceneTimeline". shareType "WX" sends a webpage, "XCX" a mini program card and "IMG" an
     * image. onSuccess(null) fires right after the chosen helper starts its thread, before any
     * download or sendReq, so it confirms dispatch only.
     */
    public static void share(
            Activity activity,
            String shareType,
            String url,
            String title,
            String summary,
            String imageUrl,
            String scene,
            String programId,
            String programPath,
            final ShareCallback callback
    ) {
        final IWXAPI api = initApi(activity, callback);
        // initApi has already reported any failure, so a null api just ends the call.
        if (api == null) {
            return;
        }
        if ("WXSceneSession".equals(scene)) {
            if ("WX".equals(shareType)) {
                shareWebpageToSession(activity, api, title, summary, url, imageUrl);
                if (callback != null) {
                    callback.onSuccess(null);
                }
                return;
            } else if ("XCX".equals(shareType)) {
                // Argument mapping: url becomes the fallback webpage URL, programId the mini
                // program user name, programPath its path, and imageUrl the thumbnail source.
                shareMiniProgramToSession(activity, api, title, summary, url, programId, programPath, imageUrl);
                if (callback != null) {
                    callback.onSuccess(null);
                }
                return;
            } else if ("IMG".equals(shareType)) {
                // Passing null text keeps image shares on the SDK path, including for the
                // timeline.
                shareImageToSession(activity, api, imageUrl, null);
                if (callback != null) {
                    callback.onSuccess(null);
                }
                return;
            } else if (callback != null) {
                callback.onError("不支持的分享类型");
                return;
            }
        } else if ("WXSceneTimeline".equals(scene)) {
            if ("WX".equals(shareType)) {
                shareWebpageToTimeline(activity, api, title, summary, url, imageUrl);
                if (callback != null) {
                    callback.onSuccess(null);
                }
                return;
            } else if ("XCX".equals(shareType)) {
                shareMiniProgramToTimeline(activity, api, title, summary, url, programId, programPath, imageUrl);
                if (callback != null) {
                    callback.onSuccess(null);
                }
                return;
            } else if ("IMG".equals(shareType)) {
                shareImageToTimeline(activity, api, imageUrl, null);
                if (callback != null) {
                    callback.onSuccess(null);
                }
                return;
            } else if (callback != null) {
                callback.onError("不支持的分享类型");
                return;
            }
        } else {
            if (callback != null) {
                callback.onError("不支持的Scene");
            }
            return;
        }
    }

    /**
     * Sends a file message on a background thread; exceptions are only logged and never reach a
     * caller. When WeChat supports the file API and the device runs Android 7 or above, filePath
     * is turned into a granted content URI string through getFileUri; otherwise the raw path is
     * passed.
     */
    public static void shareFile(Context context, IWXAPI api, String filePath, String title, int scene) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    WXFileObject file = new WXFileObject();
                    // Both conditions must hold; if either fails, the plain path string is passed
                    // as given.
                    if (WeChatShare.supportsSendFileApi(api, context) && isAndroid7OrAbove()) {
                        File fpath = new File(filePath);
                        file.setFilePath(getFileUri(context, fpath));
                    } else {
                        file.setFilePath(filePath);
                    }
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.title = title;
                    msg.mediaObject = file;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = WeChatShare.buildTransaction("file");
                    req.message = msg;
                    req.scene = scene;
                    api.sendReq(req);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        new Thread(task).start();
    }

    /**
     * filePath here is a local file path, unlike the URL that the image helpers take.
     */
    public static void shareFileToSession(Context context, IWXAPI api, String filePath, String title) {
        shareFile(context, api, filePath, title, SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareFileToTimeline(Context context, IWXAPI api, String filePath, String title) {
        shareFile(context, api, filePath, title, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * Shares a mini program card on a background thread. webUrl is the fallback webpage,
     * webUserName and webPath pick the mini program and page, and url is the thumbnail image. The
     * thumbnail is scaled to 150x150 and PNG-encoded, and the launcher icon replaces it when the
     * download fails or decodes to null.
     */
    public static void shareMiniProgram(Context context, IWXAPI api, String title, String desc, String webUrl, String webUserName, String webPath, String url, int scene) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                //初始化一个 WXMiniProgramObject，填充参数
                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                miniProgramObj.webpageUrl = webUrl;
                miniProgramObj.userName = webUserName;
                miniProgramObj.path = webPath;
                //用 WXMiniProgramObject 对象初始化一个 WXMediaMessage 对象，填充标题、描述
                WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                msg.title = title;
                msg.description = desc;
                Bitmap bitmap;
                try (InputStream in = new URL(url).openStream()) {
                    // decodeStream returns null rather than throwing on undecodable data, so the
                    // null check below covers that case as well as the catch.
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception ex) {
                    bitmap = null;
                }
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                }
                Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                // createScaledBitmap can return the source itself when it is already 150x150.
                // Recycling it then would also destroy thumb, hence the identity check.
                if (thumb != bitmap) {
                    bitmap.recycle();
                }
                // toThumbnailPng recycles thumb after encoding, so from here on no bitmap from
                // this task is still in use.
                msg.thumbData = toThumbnailPng(thumb, true);
                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = WeChatShare.buildTransaction("MiniProgram");
                req.scene = scene;
                req.message = msg;
                //调用api接口发送数据到微信
                api.sendReq(req);
            }
        };
        new Thread(task).start();
    }

    public static void shareMiniProgramToSession(Context context, IWXAPI api, String title, String desc, String webUrl, String webUserName, String webPath, String url) {
        shareMiniProgram(context, api, title, desc, webUrl, webUserName, webPath, url, SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareMiniProgramToTimeline(Context context, IWXAPI api, String title, String desc, String webUrl, String webUserName, String webPath, String url) {
        shareMiniProgram(context, api, title, desc, webUrl, webUserName, webPath, url, SendMessageToWX.Req.WXSceneTimeline);
    }
}
