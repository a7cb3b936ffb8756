/*
 * Loads, caches and saves images through Glide, passing every non-empty address through
 * HttpClient.resolveUrl first. The plain load methods call Glide on the caller's thread and do
 * nothing for a null context or a destroyed Activity. loadImage and the save methods run on a
 * three-thread pool instead: loadImage downloads with its own OkHttp client to report progress,
 * then posts back to the main thread to display the file. Cached files are named by an MD5 hex of
 * the address and are written through a temp file and a rename.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 图片加载（Glide）。所有网址先经 HttpClient.resolveUrl 换成当前后台地址
 */
public class ImageLoader {

    public static final String TAG = "ImageLoader";

    /**
     * 带进度的图片加载回调；onProgress 在下载线程回调
     */
    public interface ImageLoadListener {
        /**
         * Runs on the main thread after the display succeeds or fails. It is also called without
         * any display when the context is gone by the time the download ends.
         */
        void onLoadFinished();

        /**
         * progress runs from 0 to 100. When Glide loads a source other than a downloaded file, the
         * closing call is (100, 0, 0), so the byte counts carry no information then.
         */
        void onProgress(int progress, long bytesRead, long contentLength);

        default void onDrawableLoaded(Drawable drawable) {
        }
    }

    /**
     * 保存图片回调；在后台线程回调
     */
    public interface SaveListener {
        void onSuccess(String path);

        default void onFailure() {
            Log.e(TAG, "save image failed");
        }
    }

    /**
     * With three threads, at most three downloads or saves run at once and later tasks wait in the
     * queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    /**
     * Glide must set its target on the main thread, so loadImage posts its display step here.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Kept apart from HttpConfig's client, so those timeouts and that log interceptor do not apply
     * to image downloads.
     */
    private static OkHttpClient httpClient;

    public static void load(Context context, String url, ImageView imageView) {
        load(context, url, imageView, 0);
    }

    /**
     * @param placeholder 占位图（加载失败时也显示），0 或 -1 表示无
     */
    public static void load(Context context, String url, ImageView imageView, int placeholder) {
        // Skipping here avoids Glide's error when a load is started for a destroyed Activity.
        if (!canLoad(context)) {
            return;
        }
        RequestBuilder<Drawable> builder = Glide.with(context).load(resolve(url));
        // Any value of 0 or less means no placeholder, so -1 and 0 behave alike; when set, the
        // same image also serves as the error drawable.
        if (placeholder > 0) {
            builder = builder.placeholder(placeholder).error(placeholder);
        }
        builder.into(imageView);
    }

    public static void display(Context context, String url, ImageView imageView) {
        load(context, url, imageView, 0);
    }

    public static void displayWithPlaceholder(Context context, String url, ImageView imageView, int placeholder) {
        load(context, url, imageView, placeholder);
    }

    public static void loadWithPlaceholder(Context context, String url, ImageView imageView, int placeholder) {
        load(context, url, imageView, placeholder);
    }

    /**
     * 加载本地图片资源
     */
    public static void loadWithPlaceholder(Context context, int resId, ImageView imageView, int placeholder) {
        if (!canLoad(context)) {
            return;
        }
        Glide.with(context).load(resId).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /**
     * @param placeholder 占位图，-1 表示无
     */
    public static void loadUrl(Context context, String url, ImageView imageView, int placeholder) {
        load(context, url, imageView, placeholder);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        load(context, url, imageView, 0);
    }

    /**
     * 先下载图片（回调下载进度），再显示
     */
    public static void loadImage(Context context, String url, ImageView imageView,
                                 @Nullable RequestOptions options, ImageLoadListener listener) {
        if (!canLoad(context)) {
            return;
        }
        // The background task holds only the application context; the caller's context is used
        // again later for the display step.
        Context appContext = context.getApplicationContext();
        String resolved = resolve(url);
        EXECUTOR.execute(() -> {
            Object model = resolved;
            // Only http and https addresses are downloaded to track progress; anything else,
            // including null, goes to Glide unchanged.
            if (resolved != null && (resolved.startsWith("http://") || resolved.startsWith("https://"))) {
                try {
                    model = download(appContext, resolved, listener);
                } catch (IOException e) {
                    // On failure the model keeps the address, so Glide still tries to load it
                    // itself, and the only progress reported is the closing (100, 0, 0).
                    Log.e(TAG, "download failed: " + resolved, e);
                }
            }
            Object source = model;
            MAIN_HANDLER.post(() -> {
                // Checked again because the Activity may have been destroyed while the download
                // ran; the listener is still told that loading finished.
                if (!canLoad(context)) {
                    listener.onLoadFinished();
                    return;
                }
                RequestBuilder<Drawable> builder = Glide.with(context).load(source);
                if (options != null) {
                    builder = builder.apply(options);
                }
                builder.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        listener.onLoadFinished();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // A downloaded File has already reported 100 from download, so only other
                        // sources get a closing progress call here.
                        if (!(source instanceof File)) {
                            listener.onProgress(100, 0, 0);
                        }
                        listener.onDrawableLoaded(resource);
                        listener.onLoadFinished();
                        return false;
                    }
                }).into(imageView);
            });
        });
    }

    /**
     * 加载刚裁剪的本地图片（同一文件会被覆盖，不走缓存）
     */
    public static void loadCropped(Context context, Uri uri, ImageView imageView, int color) {
        if (!canLoad(context)) {
            return;
        }
        // With either cache on, a rewritten file at the same Uri would show its earlier content.
        Glide.with(context)
                .load(uri)
                .placeholder(new ColorDrawable(color))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageView);
    }

    /**
     * 圆角图片
     *
     * @param radius 圆角，单位 dp
     */
    public static void loadRound(Context context, String url, ImageView imageView, int placeholder, int radius) {
        if (!canLoad(context)) {
            return;
        }
        // Converts dp to pixels; for example, radius 8 on a 2.0-density screen gives 16 px.
        int radiusPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius,
                context.getResources().getDisplayMetrics());
        // The radius is clamped to at least 1 px because Glide's RoundedCorners rejects a radius
        // of 0 or less, so radius 0 still gives barely rounded corners.
        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(resolve(url))
                .transform(new CenterCrop(), new RoundedCorners(Math.max(radiusPx, 1)));
        if (placeholder > 0) {
            builder = builder.placeholder(placeholder).error(placeholder);
        }
        builder.into(imageView);
    }

    /**
     * 同步取图，按宽度等比缩小；须在后台线程调用，失败返回 null
     */
    public static Bitmap loadBitmap(Context context, String url, int width) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // get() blocks until Glide finishes, which is why a background thread is required.
            // fitCenter fits the image to the given width while keeping its aspect ratio, and a
            // width of 0 or less keeps the original size.
            return Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(resolve(url))
                    .fitCenter()
                    .submit(width > 0 ? width : Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
        } catch (Exception e) {
            // Every failure, including an interrupted wait, ends here as null.
            Log.e(TAG, "load bitmap failed: " + url, e);
            return null;
        }
    }

    /**
     * 下载图片到应用目录，并把文件路径存到 prefKey 下
     */
    public static void saveImage(Context context, String url, String prefKey) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context appContext = context.getApplicationContext();
        EXECUTOR.execute(() -> {
            try {
                // The file goes under the app's files directory rather than its cache directory,
                // so it stays after the cache is cleared.
                File dir = new File(appContext.getFilesDir(), "images");
                // The name is the MD5 of the address as given, before it is resolved, so one
                // address always maps to one file.
                File file = new File(dir, md5(url));
                // The download is skipped only when the file is present, non-empty and already
                // recorded under this key. A file recorded under another key is fetched again so
                // that this key also gets its path.
                if (file.exists() && file.length() > 0
                        && file.getAbsolutePath().equals(PrefsHelper.getInstance().getString(prefKey, ""))) {
                    return;
                }
                // downloadOnly returns Glide's disk-cache file, which Glide may later evict, so it
                // is copied out.
                File source = Glide.with(appContext).downloadOnly().load(resolve(url)).submit().get();
                copy(source, dir, file);
                // The path is stored only after the copy succeeds; any failure leaves the earlier
                // stored value.
                PrefsHelper.getInstance().putString(prefKey, file.getAbsolutePath());
            } catch (Exception e) {
                Log.e(TAG, "save image failed: " + url, e);
            }
        });
    }

    /**
     * 保存图片到相册（Pictures/fqyf）
     */
    public static void saveImage(Context context, String url, SaveListener listener) {
        // Both listener callbacks run on a pool thread, so a UI update has to be posted to the
        // main thread.
        Context appContext = context.getApplicationContext();
        EXECUTOR.execute(() -> {
            try {
                File source = Glide.with(appContext).downloadOnly().load(resolve(url)).submit().get();
                File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/fqyf");
                // The timestamp name means each save of the same image creates a new file; the
                // extension follows the decoded image type.
                File file = new File(dir, "IMG_" + System.currentTimeMillis() + "." + extensionOf(source));
                copy(source, dir, file);
                // Registers the new file with the media scanner so that gallery apps can list it.
                MediaScannerConnection.scanFile(appContext, new String[]{file.getAbsolutePath()}, null, null);
                listener.onSuccess(file.getAbsolutePath());
            } catch (Exception e) {
                Log.e(TAG, "save image failed: " + url, e);
                listener.onFailure();
            }
        });
    }

    /**
     * 缓存启动图，下次启动时显示；地址为空则清除
     */
    public static void showLaunchImage(Context context, String url, String key) {
        if (TextUtils.isEmpty(url)) {
            // Storing an empty value clears the launch image, and the stored path then no longer
            // matches the file, so the next non-empty address is saved again.
            PrefsHelper.getInstance().putString(key, "");
            return;
        }
        saveImage(context, url, key);
    }

    private static String resolve(String url) {
        // Null and empty input is returned as it is, so HttpClient.resolveUrl is only ever called
        // with non-empty text.
        return TextUtils.isEmpty(url) ? url : HttpClient.resolveUrl(url);
    }

    private static boolean canLoad(Context context) {
        if (context == null) {
            return false;
        }
        return !(context instanceof Activity) || !((Activity) context).isDestroyed();
    }

    /**
     * Synchronized because pool threads may ask for the client at the same moment; all downloads
     * then share one instance.
     */
    private static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient();
        }
        return httpClient;
    }

    /**
     * 下载到缓存目录，回调进度；已下载过的直接返回
     */
    private static File download(Context context, String url, ImageLoadListener listener) throws IOException {
        File dir = new File(context.getCacheDir(), "images");
        File file = new File(dir, md5(url));
        // A non-empty file from an earlier download is reused and reported as complete at once; an
        // empty file counts as missing.
        if (file.exists() && file.length() > 0) {
            listener.onProgress(100, file.length(), file.length());
            return file;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The thread id in the temp name keeps two pool threads that download the same address
        // from writing into one file; each finishes by renaming to the shared final name.
        File temp = new File(dir, file.getName() + "." + Thread.currentThread().getId() + ".tmp");
        Request request = new Request.Builder().url(url).build();
        // The response and its body are closed even when reading throws. A non-2xx status or a
        // missing body counts as a failure.
        try (Response response = getHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            // This is -1 when the server sends no length; then no intermediate progress is
            // reported, and the closing call uses bytesRead as the total.
            long contentLength = body.contentLength();
            long bytesRead = 0;
            int lastProgress = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    bytesRead += read;
                    if (contentLength > 0) {
                        // For example, 24576 of 200000 bytes gives 12. Calls happen only when the
                        // whole percentage changes and stop below 100, which is reported once
                        // after the rename.
                        int progress = (int) (bytesRead * 100 / contentLength);
                        if (progress != lastProgress && progress < 100) {
                            lastProgress = progress;
                            listener.onProgress(progress, bytesRead, contentLength);
                        }
                    }
                }
            }
            // Writing to a temp file and then renaming means the final name never holds a partial
            // download, so the reuse check above can rely on any non-empty file.
            if (!temp.renameTo(file)) {
                throw new IOException("cannot rename " + temp);
            }
            listener.onProgress(100, bytesRead, contentLength > 0 ? contentLength : bytesRead);
        } finally {
            // Removes the partial temp file after any failure; after a successful rename there is
            // nothing left to delete.
            temp.delete();
        }
        return file;
    }

    private static void copy(File source, File dir, File target) throws IOException {
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // Copying into a temp file and renaming keeps a partly copied file from appearing under
        // the target name; if the rename fails, the temp file is removed.
        File temp = new File(dir, target.getName() + ".tmp");
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("cannot rename " + temp);
        }
    }

    private static String extensionOf(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so no pixel memory is allocated; outMimeType stays null when
        // the file cannot be decoded, which falls through to jpg.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        String mimeType = options.outMimeType;
        if ("image/gif".equals(mimeType)) {
            return "gif";
        } else if ("image/png".equals(mimeType)) {
            return "png";
        } else if ("image/webp".equals(mimeType)) {
            return "webp";
        }
        return "jpg";
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // The positive BigInteger and %032x keep leading zeros, so the name is always 32 hex
            // characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // The fallback name is the decimal hashCode, which may start with a minus sign.
            return String.valueOf(text.hashCode());
        }
    }
}
