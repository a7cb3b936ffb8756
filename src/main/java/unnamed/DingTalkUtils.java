/*
 * share first checks that DingTalk is installed and supports the API. It then either hands a file
 * to shareFile, or builds an image or web page message and sends it through the SDK. Every failure
 * goes through fail, which tells the callback or, when there is none, shows a toast.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

import java.io.File;

/**
 * Shares a web page, an image or a file to DingTalk (com.android.dingtalk.share SDK; files go through the system
 * share sheet aimed at DingTalk, as the SDK has no file message with a path).
 */
public final class DingTalkUtils {
    private static final String APP_ID = "YOUR_DINGTALK_APP_ID";
    /**
     * The package that the file share intent is restricted to.
     */
    private static final String DING_TALK_PACKAGE = "com.alibaba.android.rimet";

    /**
     * Told when the share cannot be sent.
     */
    public interface Callback {
        void onError(String msg);
    }

    private DingTalkUtils() {
    }

    /**
     * @param type  "web", "image" or "file"
     * @param link  the page link ("web") or the file path ("file")
     * @param image the thumbnail URL ("web") or the image path or URL ("image")
     */
    public static void share(Activity activity, String type, String link, String title, String content,
                             String image, Callback cb) {
        IDDShareApi api = DDShareApiFactory.createDDShareApi(activity, APP_ID, false);
        // The install check runs before the version check, so a missing app gets its own message.
        if (!api.isDDAppInstalled()) {
            fail(activity, cb, "您还未安装钉钉");
            return;
        }
        if (!api.isDDSupportAPI()) {
            fail(activity, cb, "您的钉钉版本过低请升级后重试");
            return;
        }

        // Files skip the SDK message entirely; here link carries the file path.
        if ("file".equals(type)) {
            shareFile(activity, link, title, cb);
            return;
        }

        DDMediaMessage message;
        if ("image".equals(type)) {
            DDImageMessage imageObject = new DDImageMessage();
            if (image != null && (image.startsWith("http://") || image.startsWith("https://"))) {
                imageObject.mImageUrl = image;
            } else {
                imageObject.mImagePath = image;
            }
            message = new DDMediaMessage(imageObject);
        } else {
            // Any type other than "image" or "file", including null, is sent as a web page.
            DDWebpageMessage webpageObject = new DDWebpageMessage();
            webpageObject.mUrl = link;
            message = new DDMediaMessage(webpageObject);
            // Title, content and thumbnail are set for web pages only; an image message carries
            // none.
            message.mTitle = title;
            message.mContent = content;
            message.mThumbUrl = image;
        }

        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = message;
        // sendReq returning false is the only send failure reported; this method reports nothing
        // after a successful dispatch.
        if (!api.sendReq(req)) {
            fail(activity, cb, "分享失败");
        }
    }

    private static void shareFile(Activity activity, String path, String title, Callback cb) {
        // A missing path and a nonexistent file give the same message.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            fail(activity, cb, "文件不存在");
            return;
        }
        // The authority is the app's package name plus ".fileProvider" and must match a provider
        // declared for the app, with the path inside its configured roots. Otherwise getUriForFile
        // throws IllegalArgumentException, which this method does not catch.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        intent.setPackage(DING_TALK_PACKAGE);
        // Lets the receiving app read the content URI without holding storage access.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Among other exceptions, this catches ActivityNotFoundException when no activity in that
        // package accepts the intent.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            fail(activity, cb, "分享失败");
        }
    }

    private static void fail(Activity activity, Callback cb, String msg) {
        if (cb != null) {
            cb.onError(msg);
        } else {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
