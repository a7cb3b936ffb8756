/*
 * Binds share-helper feed items into list rows and handles what happens when a row is collected,
 * opened, played or shared. convert lays each row out by momentsType: 8 shows an article card, 7 a
 * video cover, and 6 a grid of up to nine images, and it wires click listeners to the private
 * handlers. Sharing also branches by type. A single image is rendered into a card bitmap, uploaded
 * and passed to ShareActivity; several images or a video copy the text and start a chain of
 * DownLoadActivity launches; an article goes straight to ShareActivity. The constructor registers
 * all three result launchers, and the code that starts a download chain shares progressDialog with
 * the launcher callback that later dismisses it.
 */
package com.briterel.aa.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Layout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.briterel.aa.entry.Share;
import com.briterel.aa.entry.ShareHelper;
import com.briterel.aa.entry.ShareHelperSettings;
import com.briterel.aa.entry.UploadFile;
import com.briterel.aa.http.RequestCallback;
import com.briterel.aa.http.RequestCallback3;
import com.briterel.aa.ui.activities.DownLoadActivity;
import com.briterel.aa.ui.activities.ShareActivity;
import com.briterel.aa.ui.activities.ShowGalleryActivity;
import com.briterel.aa.ui.activities.VideoPlayerActivity;
import com.briterel.aa.ui.activities.WebActivity;
import com.briterel.aa.ui.widget.ShareHelperPbcPreview;
import com.briterel.dldyr.R;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AlertDialogFactory;
import com.briterel.aa.ui.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import unnamed.HttpClient;
import unnamed.ImageLoader;
import unnamed.LoadingDialog;
import unnamed.RequestConfig;
import unnamed.DateUtils;

/**
 * Items are held as Object and cast to ShareHelper in convert and when sharing, so every item in
 * the data list must be a ShareHelper.
 */
public class ShareHelperAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
    /**
     * Starts as null and is replaced each time a download chain starts. The download launchers
     * dismiss it once the last file in the chain returns.
     */
    public LoadingDialog progressDialog;
    /**
     * Each result re-launches DownLoadActivity for the next URL, so one launch of this launcher
     * walks the whole "task" list.
     */
    public final ActivityResultLauncher<Intent> imageDownloadLauncher;
    public final ActivityResultLauncher<Intent> videoDownloadLauncher;
    public final ActivityResultLauncher<Intent> shareLauncher;

    /**
     * Passes a null list to the base adapter, so data must be supplied later. The caller must be
     * able to register for activity results when the adapter is built, because all three launchers
     * are registered here.
     */
    public ShareHelperAdapter(ActivityResultCaller activity, RecyclerView recyclerView) {
        super(R.layout.item_share_helper, null);

        imageDownloadLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {

                        // Only an OK result carrying data moves the chain forward or ends it.
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {

                            // The chain state travels in the intent extras rather than in adapter
                            // fields: the full URL list and the index of the file that just
                            // finished.
                            ArrayList<String> task = result.getData().getStringArrayListExtra("task");
                            int index = result.getData().getIntExtra("index", -1);

                            // The chain ends when the finished index is the last one or the extra
                            // is missing. For a three-URL task, index 0 launches 1, index 1
                            // launches 2, and index 2 satisfies 2 >= 3 - 1 and stops. A missing
                            // index defaults to -1 and stops at once.
                            if (index < 0 || index >= task.size() - 1) {

                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                // Shown only once, after the whole list, because intermediate
                                // results take the else branch.
                                Toast.makeText(mContext, "下载完毕", Toast.LENGTH_SHORT).show();
                                // 唤起微信
                                if (result.getData().getBooleanExtra("launchWX", false)) {
                                    // launchWX is set by whoever started the chain and is carried
                                    // through every step, so only the final step reads it.
                                    openWeChat();
                                }

                            } else {
                                // Move to the next URL. The same list and the new index are
                                // written back so the next result can continue from there.
                                index++;

                                Intent intent = new Intent(mContext, DownLoadActivity.class);
                                intent.putExtra("url", task.get(index));
                                intent.putExtra("mime", "image/*");
                                intent.putExtra("show_loading", false);
                                intent.putExtra("INSERT_IMAGE", true);
                                intent.putExtra("task", task);
                                intent.putExtra("index", index);
                                // Carried forward unchanged so the last step still knows whether
                                // to open the external app.
                                intent.putExtra("launchWX", result.getData().getBooleanExtra("launchWX", false));

                                intent.putExtra("INSERT_IMAGE", true);

                                // The callback launches its own launcher again, which is what
                                // makes the downloads run one after another instead of in
                                // parallel.
                                imageDownloadLauncher.launch(intent);
                            }
                        }
                    }
                });

        videoDownloadLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                            ArrayList<String> task = result.getData().getStringArrayListExtra("task");
                            int index = result.getData().getIntExtra("index", -1);

                            // Same end test as the image chain: it stops when the finished index
                            // is the last position or when the index extra is absent.
                            if (index < 0 || index >= task.size() - 1) {

                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                Toast.makeText(mContext, "下载完毕", Toast.LENGTH_SHORT).show();
                                // 唤起微信
                                if (result.getData().getBooleanExtra("launchWX", false)) {
                                    openWeChat();
                                }
                            } else {
                                index++;

                                Intent intent = new Intent(mContext, DownLoadActivity.class);
                                intent.putExtra("url", task.get(index));
                                intent.putExtra("mime", "video/*");
                                intent.putExtra("show_loading", false);
                                intent.putExtra("INSERT_IMAGE", true);
                                intent.putExtra("task", task);
                                intent.putExtra("index", index);
                                intent.putExtra("launchWX", result.getData().getBooleanExtra("launchWX", false));
                                intent.putExtra("INSERT_IMAGE", true);

                                // Re-launches itself for the next entry until the end test above
                                // is met.
                                videoDownloadLauncher.launch(intent);
                            }

                        }
                    }
                });

        // All ShareActivity sessions started by shareMoment and shareCardAsImage come back through
        // handleShareResult.
        shareLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> handleShareResult(result));
    }

    /**
     * The clicked view is cast to ImageView, so collect_btn must be an ImageView for the icon swap
     * in toggleCollect to work.
     */
    private void onCollectClicked(final ShareHelper shareHelper, View v) {

        toggleCollect((ImageView) v, shareHelper);
    }

    private void onArticleClicked(final ShareHelper shareHelper, View v) {
        openArticleHtml(shareHelper.url);
    }

    /**
     * Does nothing without a URL. Any failure inside the try, such as a cover drawable that is not
     * a BitmapDrawable, is printed and no player is launched.
     */
    private void playVideo(String video, BaseViewHolder viewHolder, View v) {
        if (video == null) {
            return;
        }

        try {
            ImageView videoCover = (ImageView) viewHolder.getView(R.id.video_cover);
            // The cover must already hold a loaded bitmap. Its image is re-encoded as JPEG at
            // quality 65 and sent as a Base64 string along with the cover view.
            Bitmap bitmap = ((BitmapDrawable) videoCover.getDrawable()).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 65, stream);
            byte[] bytes = stream.toByteArray();
            String coverImageString = android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT);
            stream.close();
            // mContext is cast to Activity, so the adapter must be created in an Activity context.
            VideoPlayerActivity.launch((Activity) mContext, video, coverImageString, videoCover);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The arrays are sized by the image count, and slots are filled by child index. A hidden child
     * leaves its slot null, and position is the index of the tapped image.
     */
    private void showImageGallery(int square, final ViewGroup container, final ShareHelper shareHelper, final int position, View v) {
        ImageView[] imageViews = new ImageView[square];
        String[] imageUrls = new String[square];
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                imageViews[i] = (ImageView) container.getChildAt(i);
                imageUrls[i] = shareHelper.getImages().get(i);
            }
        }

        ShowGalleryActivity.startSharedElements((Activity) mContext, imageViews, position, imageUrls);
    }

    /**
     * Reads the holder's current absolute position at click time, so the index stays right even if
     * rows moved after binding.
     */
    private void onShareClicked(Object shareHelper, BaseViewHolder viewHolder, View v) {
        shareMoment((ShareHelper) shareHelper, viewHolder.getAbsoluteAdapterPosition());
    }

    /**
     * Reads what ShareActivity sends back: either a request to download the card image, or the
     * "task" and "index" extras that shareMoment and shareCardAsImage put on the launch intent.
     */
    private void handleShareResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {

            String target = result.getData().getStringExtra("target");

            // Removed before the branch on every result, so the extra "download image" platform
            // exists only for the session that shareCardAsImage registers it for.
            ShareActivity.unregisterPlatform("ShareHelperDownloadImage");

            if (TextUtils.equals(target, "ShareHelperDownloadImage")) {
                Share.Image sharedData = result.getData().getParcelableExtra("share_data");

                // A one-element list makes the image chain stop after its first result, since
                // index 0 >= 1 - 1.
                ArrayList<String> task = new ArrayList<>();
                task.add(sharedData.image);

                progressDialog = new LoadingDialog((Activity) mContext);
                progressDialog.show("下载中...");

                Intent intent = new Intent(mContext, DownLoadActivity.class);
                intent.putExtra("url", task.get(0));
                intent.putExtra("mime", "image/*");
                intent.putExtra("show_loading", false);
                intent.putExtra("INSERT_IMAGE", true);
                intent.putExtra("task", task);
                intent.putExtra("index", 0);
                intent.putExtra("launchWX", result.getData().getBooleanExtra("launchWX", false));
                intent.putExtra("INSERT_IMAGE", true);

                imageDownloadLauncher.launch(intent);
            } else {
                // Any other target counts as a completed share. The ShareHelper returned here is a
                // parcelled copy, which is why recordShare re-reads the item by position.
                ShareHelper shareHelper = result.getData().getParcelableExtra("task");
                int position = result.getData().getIntExtra("index", 0);
                recordShare(shareHelper, position);
            }
        }
    }

    /**
     * Used for video posts after the confirm dialog. It records the share, puts the post text on
     * the clipboard, then downloads the first entry of getImages through the video launcher with
     * launchWX set.
     */
    private void copyAndDownloadImage(ShareHelper shareHelper, int position, DialogInterface dialog, int which) {
        dialog.dismiss();

        // Runs before the clipboard copy and the download, so the share is counted even if the
        // download is then cancelled.
        recordShare(shareHelper, position);

        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", shareHelper.content);
        clipboard.setPrimaryClip(clip);

        progressDialog = new LoadingDialog((Activity) mContext);
        progressDialog.show("下载中...");

        ArrayList<String> task = shareHelper.getImages();
        Intent intent = new Intent(mContext, DownLoadActivity.class);
        intent.putExtra("url", task.get(0));
        intent.putExtra("mime", "video/*");
        intent.putExtra("show_loading", false);
        intent.putExtra("INSERT_IMAGE", true);
        intent.putExtra("task", task);
        intent.putExtra("index", 0);
        intent.putExtra("launchWX", true);
        intent.putExtra("INSERT_IMAGE", true);
        videoDownloadLauncher.launch(intent);
    }

    /**
     * Used for multi-image posts. Recording and the clipboard copy always happen, but an empty
     * list returns before any loading dialog is created, so no dialog is left waiting to be
     * dismissed.
     */
    private void copyAndDownloadImages(ShareHelper shareHelper, int position, ArrayList<String> task, DialogInterface dialog, int which) {
        dialog.dismiss();

        recordShare(shareHelper, position);

        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", shareHelper.content);
        clipboard.setPrimaryClip(clip);

        if (task.isEmpty()) {
            return;
        }

        // Dismissed by the image launcher callback once the last URL of the chain has returned.
        progressDialog = new LoadingDialog((Activity) mContext);
        progressDialog.show("下载中...");

        Intent intent = new Intent(mContext, DownLoadActivity.class);
        intent.putExtra("url", task.get(0));
        intent.putExtra("mime", "image/*");
        intent.putExtra("show_loading", false);
        intent.putExtra("INSERT_IMAGE", true);
        intent.putExtra("task", task);
        intent.putExtra("index", 0);
        // Always true here, so finishing this chain opens the external app.
        intent.putExtra("launchWX", true);
        intent.putExtra("INSERT_IMAGE", true);

        imageDownloadLauncher.launch(intent);
    }

    /**
     * Starts a fixed launcher component in a new task. startActivity throws
     * ActivityNotFoundException when that component is not installed, and nothing here catches it.
     */
    public final void openWeChat() {
        Intent launchIntent = new Intent();
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        launchIntent.setComponent(cn);
        mContext.startActivity(launchIntent);
    }

    /**
     * Fetches the url, expects a JSON body with "title" and "content", and wraps them in a
     * mobile-viewport HTML page that stretches images and videos to full width. The page is
     * written to a single cache file that each call overwrites, then opened in WebActivity as a
     * file URI.
     */
    public final void openArticleHtml(String url) {
        final LoadingDialog loadingDialog = new LoadingDialog((Activity) mContext);
        loadingDialog.show(mContext.getResources().getString(R.string.loading));
        HttpClient.getInstance().get(url, null, new RequestCallback<String>((BaseActivity) mContext) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loadingDialog.dismiss();

                BufferedWriter bufferedWriter = null;
                FileWriter fileWriter = null;

                try {
                    // A body that is not JSON throws here and ends in the "load failed" toast.
                    // Missing fields become empty strings through optString.
                    JSONObject jsonObject = new JSONObject(result);

                    File cacheDir = mContext.getCacheDir();
                    File cacheFile = new File(cacheDir, "share_helper_article.html");
                    fileWriter = new FileWriter(cacheFile);
                    bufferedWriter = new BufferedWriter(fileWriter);
                    // content is inserted as raw HTML markup inside the body, while title becomes
                    // the document title.
                    bufferedWriter.write("<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no,viewport-fit=cover\"><style type=\"text/css\">img{width:100%;}video{width:100%;}</style><title>" + jsonObject.optString("title") + "</title></head><body>" + jsonObject.optString("content") + "</body></html>");

                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url", Uri.fromFile(cacheFile).toString());
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
                } finally {
                    // Closing the BufferedWriter also closes the FileWriter beneath it, so the
                    // second close below has nothing left to do.
                    if (bufferedWriter != null) {
                        try {
                            bufferedWriter.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (fileWriter != null) {
                        try {
                            fileWriter.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, int errno, String errmsg, String errdata) {
                super.onFailure(statusCode, errno, errmsg, errdata);
                loadingDialog.dismiss();

                AlertDialogFactory.AlertDialogFactoryBuilder builder = new AlertDialogFactory.AlertDialogFactoryBuilder(mContext);
                builder.setMessage(errmsg);
                builder.setTitle("温馨提示");
                builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                });
                AlertDialogFactory alertDialog = builder.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Sends operateType "1" when the item is not collected and "5" when it is. The local flag and
     * icon change only after the server answers, never before.
     */
    public final void toggleCollect(final ImageView collectView, final ShareHelper shareHelper) {
        Map<String, Object> params = new HashMap<>();
        params.put("columnId", shareHelper.id);
        params.put("id", shareHelper.id);
        // 没有收藏过
        if (shareHelper.isCollent != 1) {
            params.put("operateType", "1");
        } else {
            params.put("operateType", "5");
        }

        final LoadingDialog loadingDialog = new LoadingDialog((Activity) mContext);
        loadingDialog.show(mContext.getResources().getString(R.string.loading));
        HttpClient.getInstance().post("https://api.example/api/assistants/list/bak", params, new RequestCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                loadingDialog.dismiss();

                // Flips the state. For example, isCollent 0 sends "1", and on success becomes 1
                // and shows the collected icon.
                if (shareHelper.isCollent == 1) {
                    shareHelper.isCollent = 0;
                    collectView.setImageResource(R.mipmap.share_helper_uncollect_icon);
                } else {
                    shareHelper.isCollent = 1;
                    collectView.setImageResource(R.mipmap.share_helper_collect_icon);
                }

            }

            @Override
            public void onFailure(int statusCode, int errno, String errmsg, String errdata) {
                super.onFailure(statusCode, errno, errmsg, errdata);
                loadingDialog.dismiss();

                // errno 1 is handled like success and flips the state. Every other error leaves it
                // unchanged and shows errmsg as a toast.
                if (errno == 1) {
                    if (shareHelper.isCollent == 1) {
                        shareHelper.isCollent = 0;
                        collectView.setImageResource(R.mipmap.share_helper_uncollect_icon);
                    } else {
                        shareHelper.isCollent = 1;
                        collectView.setImageResource(R.mipmap.share_helper_collect_icon);
                    }
                } else {
                    Toast.makeText(mContext, errmsg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Rebinds every view and listener on each call, because holders are recycled and can still
     * carry another item's visibility and listeners.
     */
    @Override
    public void convert(BaseViewHolder baseViewHolder, Object s) {

        ShareHelper shareHelper = (ShareHelper) s;

        baseViewHolder.setText(R.id.name, shareHelper.roleName);

        ImageLoader.load(mContext, shareHelper.headImage, (ImageView) baseViewHolder.getView(R.id.avatar), R.mipmap.default_avatar);

        baseViewHolder.setText(butterknife.R.id.time, shareHelper.getTime());

        ViewGroup tags = (ViewGroup) baseViewHolder.getView(R.id.tag_layout);
        // tag_layout must have at least three TextView children. Only the first three tags are
        // shown, and the spare views are set to GONE.
        TextView[] tag = new TextView[]{
                (TextView) tags.getChildAt(0),
                (TextView) tags.getChildAt(1),
                (TextView) tags.getChildAt(2)
        };
        if (shareHelper.getTags().size() > 0) {
            for (int i = 0; i < 3; i++) {
                if (i < shareHelper.getTags().size()) {
                    tag[i].setText(shareHelper.getTags().get(i));
                    tag[i].setVisibility(View.VISIBLE);
                } else {
                    tag[i].setVisibility(View.GONE);
                }
            }

            tags.setVisibility(View.VISIBLE);
        } else {
            tags.setVisibility(View.GONE);
        }

        TextView contentView = (TextView) baseViewHolder.getView(R.id.content);
        contentView.setText(shareHelper.content);
        contentView.setMaxLines(3);
        // Deferred with post because getLayout has no line data until the view has been laid out.
        // A nonzero ellipsis count on the third line (index 2) means the text was cut off, so the
        // expand button is shown.
        contentView.post(() -> {
            Layout layout = contentView.getLayout();
            if (layout.getLineCount() >= 3) {
                int ellipsisCount = layout.getEllipsisCount(2);
                if (ellipsisCount > 0) {
                    baseViewHolder.setText(R.id.flatten_btn, "全文");
                    baseViewHolder.getView(R.id.flatten_btn).setVisibility(View.VISIBLE);
                } else {
                    baseViewHolder.getView(R.id.flatten_btn).setVisibility(View.GONE);
                }
            } else {
                baseViewHolder.getView(R.id.flatten_btn).setVisibility(View.GONE);
            }
        });

        baseViewHolder.getView(R.id.flatten_btn).setOnClickListener(v -> {
            // The current max-line value is the only toggle state, so the button label and the
            // line limit stay in step.
            if (contentView.getMaxLines() == 3) {
                baseViewHolder.setText(R.id.flatten_btn, "收起");
                contentView.setMaxLines(Integer.MAX_VALUE);
            } else {
                baseViewHolder.setText(R.id.flatten_btn, "全文");
                contentView.setMaxLines(3);
            }
        });

        if (!TextUtils.isEmpty(shareHelper.sign)) {
            baseViewHolder.getView(R.id.sign_layout).setVisibility(View.VISIBLE);
            baseViewHolder.setText(R.id.name2, shareHelper.sign);
        } else {
            baseViewHolder.getView(R.id.sign_layout).setVisibility(View.GONE);
        }

        baseViewHolder.setText(R.id.share_count, String.format("%s 次分享", shareHelper.shareTimes));
        // Only 1 shows the collected icon, which matches the test toggleCollect uses.
        if (shareHelper.isCollent == 1) {
            baseViewHolder.setImageResource(R.id.collect_btn, R.mipmap.share_helper_collect_icon);
        } else {
            baseViewHolder.setImageResource(R.id.collect_btn, R.mipmap.share_helper_uncollect_icon);
        }

        baseViewHolder.getView(R.id.collect_btn).setOnClickListener(v -> onCollectClicked(shareHelper, v));

        ViewGroup ll_image_layout = (ViewGroup) baseViewHolder.getView(R.id.image_layout);
        ViewGroup ll_link_layout = (ViewGroup) baseViewHolder.getView(R.id.link_layout);
        ViewGroup videoLayout = (ViewGroup) baseViewHolder.getView(R.id.video_layout);

        // Type 8 shows the article card. publishTime must parse as yyyy-MM-dd HH:mm:ss and is
        // displayed as HH:mm next to the read count.
        if (shareHelper.momentsType == 8) {
            ll_image_layout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            ll_link_layout.setVisibility(View.VISIBLE);
            ImageLoader.load(mContext, shareHelper.article.coverImg, (ImageView) baseViewHolder.getView(R.id.link_image));
            baseViewHolder.setText(R.id.link_title, shareHelper.article.title);
            baseViewHolder.setText(R.id.link_views, shareHelper.article.customReadTimes + " 阅读  " + DateUtils.format(DateUtils.parse(shareHelper.article.publishTime, "yyyy-MM-dd HH:mm:ss"), "HH:mm"));
            ll_link_layout.setOnClickListener(v -> onArticleClicked(shareHelper, v));

        } else if (shareHelper.momentsType == 7) {
            ll_image_layout.setVisibility(View.GONE);
            ll_link_layout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            // A video post keeps its video URL as the first entry of getImages. The same URL is
            // passed to ImageLoader to fill the cover.
            String videoUrl = null;
            List<String> shareVideo = shareHelper.getImages();
            if (shareVideo != null && shareVideo.size() > 0) {
                videoUrl = shareVideo.get(0);
            }
            String finalVideoUrl = videoUrl;
            // The URL is copied into an effectively final local so the lambda can capture it. A
            // null URL makes playVideo return early.
            videoLayout.setOnClickListener(v -> playVideo(finalVideoUrl, baseViewHolder, v));

            ImageLoader.load(mContext, videoUrl, (ImageView) baseViewHolder.getView(R.id.video_cover));
        } else if (shareHelper.momentsType == 6) {
            ll_link_layout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            if (shareHelper.getImages().size() > 0) {
                ll_image_layout.setVisibility(View.VISIBLE);

                // image_layout holds one prepared grid per image count, and child count - 1 is the
                // grid for that count. Four images give index 3. Twelve images are capped to nine,
                // giving index 8, and only the first nine are shown.
                int square = Math.min(shareHelper.getImages().size(), 9) - 1;
                for (int i = 0; i < ll_image_layout.getChildCount(); i++) {
                    if (i != square) {
                        ll_image_layout.getChildAt(i).setVisibility(View.GONE);
                    } else {
                        ll_image_layout.getChildAt(i).setVisibility(View.VISIBLE);
                    }
                }

                final ViewGroup container = (ViewGroup) ll_image_layout.getChildAt(square);
                int count = Math.min(shareHelper.getImages().size(), 9);
                for (int i = 0; i < count; i++) {
                    // The chosen grid must have at least count ImageView children.
                    final ImageView imageView = (ImageView) container.getChildAt(i);
                    final String url = shareHelper.getImages().get(i);
                    ImageLoader.load(mContext, url, imageView, R.mipmap.default_loading);
                    final int finalI = i;
                    // The capped count is passed as the gallery size, and finalI is the tapped
                    // image's index.
                    imageView.setOnClickListener(v -> showImageGallery(count, container, shareHelper, finalI, v));
                }
            } else {
                ll_image_layout.setVisibility(View.GONE);
            }
        } else {
            ll_image_layout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            ll_link_layout.setVisibility(View.GONE);
        }

        View shareBtn = baseViewHolder.getView(R.id.share_btn);
        // Only items with isShare set get a visible share button with a listener.
        if (shareHelper.isShare) {
            shareBtn.setVisibility(View.VISIBLE);

            shareBtn.setOnClickListener(v -> onShareClicked(s, baseViewHolder, v));
        } else {
            shareBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Public entry point to the private gallery launcher, with identical arguments.
     */
    public void showImageGalleryFromView(int square, ViewGroup container, ShareHelper shareHelper, int position, View v) {
        showImageGallery(square, container, shareHelper, position, v);
    }

    /**
     * Posts the item id. On success it increments shareTimes on the adapter's own item at
     * position, rebinds that row, and triggers a refresh if the hosting context listens for one.
     */
    public final void recordShare(ShareHelper shareHelper, int position) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", shareHelper.id);

        final LoadingDialog loadingDialog = new LoadingDialog((Activity) mContext);
        loadingDialog.show(mContext.getResources().getString(R.string.loading));
        HttpClient.getInstance().post("https://api.example/api/assistants/share", params, new RequestCallback<Object>((BaseActivity) mContext) {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                loadingDialog.dismiss();

                try {
                    // Re-reads the item from the list instead of using the argument, because
                    // results from ShareActivity carry a parcelled copy. An out-of-range position
                    // is printed and skipped, but notifyItemChanged still runs.
                    ShareHelper shareHelper = (ShareHelper) ShareHelperAdapter.this.getData().get(position);
                    shareHelper.shareTimes++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                notifyItemChanged(position);

                // Only contexts that implement SwipeRefreshLayout.OnRefreshListener reload the
                // whole list after a share.
                if (mContext instanceof SwipeRefreshLayout.OnRefreshListener) {
                    SwipeRefreshLayout.OnRefreshListener refreshLayout = (SwipeRefreshLayout.OnRefreshListener) mContext;
                    refreshLayout.onRefresh();
                }
            }

            @Override
            public void onFailure(int statusCode, int errno, String errmsg, String errdata) {
                super.onFailure(statusCode, errno, errmsg, errdata);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Type 6 with exactly one image goes to the rendered card. Type 6 with zero or several images,
     * and type 7, ask for confirmation first. Type 8 goes straight to ShareActivity. Any other
     * type does nothing.
     */
    public void shareMoment(ShareHelper shareHelper, int position) {
        if (shareHelper.momentsType == 6) {
            final ArrayList<String> task = shareHelper.getImages();

            // A post with no images also reaches the dialog. copyAndDownloadImages then only
            // copies the text and records the share.
            if (task.size() == 1) {
                shareCardAsImage(shareHelper, position, task);
            } else {
                AlertDialogFactory.AlertDialogFactoryBuilder builder = new AlertDialogFactory.AlertDialogFactoryBuilder(mContext);
                builder.setTitle("文字、图片复制保存成功");
                builder.setMessage("打开微信朋友圈，可直接粘贴文字，并从手机相册选取图片");
                builder.setNegativeButton(mContext.getString(R.string.cancel), (dialog, which) -> {
                    dialog.dismiss();
                });
                // The chosen position is captured when shareMoment is called and passed through to
                // recordShare after the download starts.
                builder.setPositiveButton(mContext.getString(R.string.ok), (dialog, which) -> {
                    copyAndDownloadImages(shareHelper, position, task, dialog, which);
                });
                AlertDialogFactory alertDialog = builder.create();
                alertDialog.show();
            }
        } else if (shareHelper.momentsType == 7) {
            AlertDialogFactory.AlertDialogFactoryBuilder builder = new AlertDialogFactory.AlertDialogFactoryBuilder(mContext);
            builder.setTitle("文字、图片复制保存成功");
            builder.setMessage("打开微信朋友圈，可直接粘贴文字，并从手机相册选取图片");
            builder.setNegativeButton(mContext.getString(R.string.cancel), (dialog, which) -> {
                dialog.dismiss();
            });
            builder.setPositiveButton(mContext.getString(R.string.ok), (dialog, which) -> {
                copyAndDownloadImage(shareHelper, position, dialog, which);
            });
            AlertDialogFactory alertDialog = builder.create();
            alertDialog.show();
        } else if (shareHelper.momentsType == 8) {
            // The text is copied before ShareActivity opens so the user can paste it in the target
            // app.
            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", shareHelper.content);
            clipboard.setPrimaryClip(clip);

            Intent shareIntent = new Intent(mContext, ShareActivity.class);
            shareIntent.putExtra("target", new String[]{"wx", "pyq"});
            // The article url is URL-encoded with the platform's default charset and appended as a
            // query parameter to the share link.
            shareIntent.putExtra("share_data", new Share.Webpage(shareHelper.article.title, shareHelper.content, "https://api.example/friends/articleDetail?url=" + URLEncoder.encode(shareHelper.url), shareHelper.article.coverImg));
            shareIntent.putExtra("index", position);
            shareIntent.putExtra("task", shareHelper);
            shareIntent.putExtra("launchWX", true);
            // Zero animation resources make ShareActivity open and close without a transition.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(mContext, 0, 0);
            shareLauncher.launch(shareIntent, options);
        }
    }

    /**
     * Fetches the card settings, copies the text, renders an off-screen preview with the first
     * image, saves it as a JPEG, uploads it, and opens ShareActivity with the uploaded URL. The
     * loading dialog stays up until the upload result or the settings failure.
     */
    public final void shareCardAsImage(ShareHelper shareHelper, int position, ArrayList<String> task) {
        final LoadingDialog loadingDialog = new LoadingDialog((Activity) mContext);
        loadingDialog.show(mContext.getResources().getString(R.string.loading));
        HttpClient.getInstance().get("https://api.example/api/userCarte/query/detail", null, new RequestCallback<ShareHelperSettings>((BaseActivity) mContext) {
            @Override
            public void onSuccess(ShareHelperSettings settings) {
                super.onSuccess(settings);

                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", shareHelper.content);
                clipboard.setPrimaryClip(clip);

                ShareHelperPbcPreview preview = new ShareHelperPbcPreview(mContext);
                // Registered before bindPreview so the render starts once the preview reports that
                // its content has loaded.
                preview.setOnLoadCompleteListener(() -> {
                    renderPreview(preview, loadingDialog, shareHelper, position);
                });
                // Bound to the screen width so the rendered card matches the width used in
                // renderPreview.
                preview.bindPreview(settings, task.get(0), mContext.getResources().getDisplayMetrics().widthPixels);
            }

            private void renderPreview(ShareHelperPbcPreview preview, LoadingDialog loadingDialog, ShareHelper shareHelper, int position) {
                DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
                int widthPixels = displayMetrics.widthPixels;
                int heightPixels = displayMetrics.heightPixels;

                // The preview is never attached to a window, so it must be measured and laid out
                // by hand. The width is fixed to the screen and the height is allowed up to the
                // screen height.
                preview.layout(0, 0, widthPixels, heightPixels);
                preview.measure(View.MeasureSpec.makeMeasureSpec(widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(heightPixels, View.MeasureSpec.AT_MOST));
                preview.layout(0, 0, preview.getMeasuredWidth(), preview.getMeasuredHeight());

                int width = preview.getWidth();
                int height = preview.getHeight();
                // The bitmap takes the laid-out size. On a 1080x2340 screen, content measuring
                // 1080x1600 gives a 1080x1600 ARGB bitmap. A zero width or height would make
                // createBitmap throw.
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // JPEG has no alpha channel, so a white fill gives transparent areas of the
                // preview a defined colour.
                canvas.drawColor(Color.WHITE);
                preview.layout(0, 0, width, height);
                preview.draw(canvas);

                // The timestamp gives each render its own file in the cache directory.
                File filename = new File(mContext.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(filename);
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        out.flush();
                    }
                } catch (Exception e) {
                    // The partial file is deleted on a write failure, so uploadImage's existence
                    // check reports the failure instead of uploading a broken image.
                    filename.delete();
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                uploadImage(filename, new RequestCallback3<UploadFile>() {
                    @Override
                    public void onSuccess(UploadFile result) {
                        super.onSuccess(result);
                        loadingDialog.dismiss();

                        // Adds the extra download target only for this session. handleShareResult
                        // removes it again when ShareActivity returns.
                        ShareActivity.registerPlatform("ShareHelperDownloadImage", new ShareActivity.PlatformInfo("下载图片", R.mipmap.share_download_icon));

                        Intent shareIntent = new Intent(mContext, ShareActivity.class);
                        shareIntent.putExtra("target", new String[]{"wx", "pyq", "ShareHelperDownloadImage"});
                        shareIntent.putExtra("share_data", new Share.Image(result.getUrl(), shareHelper.content));
                        shareIntent.putExtra("index", position);
                        // The item and its position go along so a normal share result can reach
                        // recordShare.
                        shareIntent.putExtra("task", shareHelper);
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(mContext, 0, 0);
                        shareLauncher.launch(shareIntent, options);
                    }

                    @Override
                    public void onFailure(int statusCode, int errno, String errmsg, UploadFile result) {
                        super.onFailure(statusCode, errno, errmsg, result);
                        loadingDialog.dismiss();

                        Toast.makeText(mContext, errmsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, int errno, String errmsg, String errdata) {
                super.onFailure(statusCode, errno, errmsg, errdata);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * A missing file fails at once through the callback with errno -1 and a null result, without
     * any request. Otherwise the file is posted as multipart form data under the field name
     * "pictures0".
     */
    public final void uploadImage(File file, RequestCallback3<UploadFile> callback) {
        if (!file.exists()) {
            callback.onFailure(0, -1, "图片生成失败", null);
            return;
        }

        Map<String, File> params = new HashMap<>();
        params.put("pictures0", file);

        RequestConfig requestConfig = RequestConfig.create();
        requestConfig.setMethod("POST");
        requestConfig.setDoOutput(false);
        requestConfig.setContentType("multipart/form-data");
        HttpClient.getInstance().upload("https://api.example/resmgr/upload", null, null, params, requestConfig, callback);
    }

}
