/*
 * Helpers for a recorded video file: getting its path for upload and deleting it afterwards.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * 上传前的视频文件处理与删除
 */
public class VideoFileUtil {

    public static String processVideo(Context context, File file) {
        // Returns the file's absolute path; the file itself is not touched.
        return file.getAbsolutePath();
    }

    public static void deleteFile(String path) {
        // A null path or a file that is already gone is skipped without logging.
        if (path != null) {
            File file = new File(path);
            if (file.exists() && !file.delete()) {
                // A failed delete is logged as a warning and not thrown.
                FaceLog.warn("VideoFileUtil", "delete failed: " + path);
            }
        }
    }
}
