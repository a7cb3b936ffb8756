/*
 * Streams a response body to a file through a FileStrategy given to the result callback, then maps
 * the outcome to the listener. The strategy posts onStart and each onProgress to the main looper
 * during the copy. onResult, onHttpError and onException then report completion or an error. Both
 * parts share the listener, and each report is skipped when it is null.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

import me.rongrkang.request.LifecycleResultCallback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A file download submitted to {@link HttpClient}: the response body is written to the target file and the
 * listener hears the start, the progress and the end.
 */
public class DownloadTask extends LifecycleResultCallback<File> {

    private final FileDownloadListener listener;

    public DownloadTask(String destFile, FileDownloadListener listener) {
        // The strategy is built here and keeps its own reference to the same listener; the owner
        // is passed as null.
        super((LifecycleOwner) null, new FileStrategy(destFile, listener));
        this.listener = listener;
    }

    @Override
    public void onResult(int key, File result) {
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public void onHttpError(int key, int code, String msg) {
        if (listener != null) {
            // No content length is known at this point, so -1 fills it.
            listener.onError(new HttpException(code, msg, -1));
        }
    }

    @Override
    public void onException(int key, Throwable throwable) {
        if (listener != null) {
            listener.onError(throwable);
        }
    }

    /**
     * A download that the server answered with an error status.
     */
    public static class HttpException extends Exception {
        private final int code;
        private final long contentLength;

        public HttpException(int code, String message, long contentLength) {
            super("HTTP " + code + ": " + message);
            this.code = code;
            this.contentLength = contentLength;
        }

        public int getCode() {
            return code;
        }

        /**
         * The length the server gave for the file, -1 when unknown.
         */
        public long getContentLength() {
            return contentLength;
        }
    }

    /**
     * Writes the response body to the target file, reporting progress on the main thread.
     */
    static class FileStrategy extends DefaultStrategy {
        private final File file;
        private final FileDownloadListener listener;
        private final Handler handler = new Handler(Looper.getMainLooper());

        FileStrategy(String destFile, FileDownloadListener listener) {
            super(MODE_ALLOW_EMPTY);
            this.file = new File(destFile);
            this.listener = listener;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T convert(Response response, Type type) throws IOException {
            ResponseBody body = response.body();
            // A missing body is an IOException here, unlike DefaultStrategy, which treats it as
            // empty text.
            if (body == null) {
                throw new IOException("empty response body");
            }
            // OkHttp gives -1 when the length is unknown, and it reaches onProgress as is, so
            // computing a percentage needs a check for -1.
            final long total = body.contentLength();
            // onStart is queued before any byte is written, so it reaches the main thread ahead of
            // every progress call.
            post(() -> listener.onStart());
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // An existing file is overwritten from the start, and both streams close when the
            // block ends.
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long written = 0;
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    written += count;
                    // A final copy of the running total for the lambda. Each read posts one
                    // progress message: a 20,000-byte body read in full 8192-byte buffers reports
                    // 8192, 16384 and 20000.
                    final long now = written;
                    post(() -> listener.onProgress(total, now));
                }
                out.flush();
            } catch (IOException e) {
                // A partial file is deleted before rethrowing, so a failed copy leaves no
                // truncated output; exceptions other than IOException skip this step.
                file.delete();
                throw e;
            }
            // The cast relies on the requested type being File, which matches DownloadTask's type
            // parameter.
            return (T) file;
        }

        /**
         * With a null listener nothing is queued, so the lambdas that dereference it never run.
         */
        private void post(Runnable r) {
            if (listener != null) {
                handler.post(r);
            }
        }
    }
}
