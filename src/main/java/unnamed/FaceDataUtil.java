/*
 * Static helpers that pass key encryption to FaceUtils and video encryption to the supplied
 * AesCipher, returning Base64 text. A byte-level YUV rotation is also provided for camera frames.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.nio.file.Files;

/**
 * 人脸核身SDK的数据工具：读文件、加密密钥与视频、YUV 旋转
 */
public class FaceDataUtil {

    public static byte[] readFileBytes(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    public static String rsaEncrypt(byte[] data) throws Exception {
        return FaceUtils.encryptAesKey(data);
    }

    public static String encryptKey(Context context, String aesKey, String publicKey) {
        try {
            return FaceUtils.encryptAesKey(aesKey.getBytes("utf8"));
        } catch (Exception e) {
            // Any failure is logged and reported as null, so callers must check the result.
            FaceLog.error("FaceDataUtil", "encryptKey failed: " + e.getMessage());
            return null;
        }
    }

    public static String encryptVideo(Context context, AesCipher cipher, String aesKey, byte[] video) throws Exception {
        return Base64.encodeToString(cipher.encrypt(video, aesKey.getBytes("utf8")), Base64.NO_WRAP);
    }

    /**
     * Rotates a semi-planar frame 90 degrees counterclockwise; the output is height wide and width
     * tall. Y columns are read right to left, each top to bottom, so a 2x3 plane a b / c d / e f
     * becomes b d f / a c e.
     */
    public static byte[] rotateYuv270(byte[] data, int width, int height) {
        byte[] out = new byte[data.length];
        int i = 0;
        for (int x = width - 1; x >= 0; x--) {
            for (int y = 0; y < height; y++) {
                out[i++] = data[y * width + x];
            }
        }
        int frame = width * height;
        // The chroma rows follow the Y plane as interleaved byte pairs at half height. Columns
        // step by two so that each pair stays together and in order.
        for (int x = width - 2; x >= 0; x -= 2) {
            for (int y = 0; y < height / 2; y++) {
                out[i++] = data[frame + y * width + x];
                out[i++] = data[frame + y * width + x + 1];
            }
        }
        return out;
    }
}
