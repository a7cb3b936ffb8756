/*
 * Rotates an NV21 frame 90 degrees clockwise into a new array of equal length: luma first, then
 * interleaved chroma, each read column by column from bottom row up.
 */
package unnamed;

/**
 * NV21 画面顺时针旋转 90 度
 */
public class YuvRotateUtil {

    public static byte[] rotate90(byte[] data, int width, int height) {
        byte[] out = new byte[data.length];
        int i = 0;
        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                out[i++] = data[y * width + x];
            }
        }
        int frame = width * height;
        // Chroma has height/2 rows of width bytes, and each two-byte pair moves as one, so x steps
        // by 2.
        for (int x = 0; x < width; x += 2) {
            for (int y = height / 2 - 1; y >= 0; y--) {
                out[i++] = data[frame + y * width + x];
                out[i++] = data[frame + y * width + x + 1];
            }
        }
        return out;
    }
}
