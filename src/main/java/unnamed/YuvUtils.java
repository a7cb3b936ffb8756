/*
 * Rotates a semi-planar YUV 4:2:0 frame 90 degrees clockwise into a new buffer, and separately
 * writes a byte range to a file. The rotation first copies the luma plane column by column. It
 * then copies the interleaved chroma plane in two-byte pairs, so the result has width and height
 * swapped.
 */
package unnamed;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class YuvUtils {
    //yuv420格式的旋转
    public static byte[] rotateYuv420(byte[] yuv420, int width, int height) {
        // The input must hold width*height*3/2 bytes: a full luma plane followed by height/2
        // chroma rows of width bytes each; a shorter array throws ArrayIndexOutOfBoundsException.
        int frameSize = width * height;
        int outputSize = frameSize * 3 / 2;

        int inputCount = frameSize;
        byte[] newData = new byte[outputSize];
        int outputPos = 0;

        // Output row x is input column x read bottom to top; with width 4 and height 2 the first
        // output bytes are input[4] then input[0].
        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                newData[outputPos++] = yuv420[y * width + x];
            }
        }

        // the chroma plane is filled from the end of the buffer backwards
        int chromaPos = outputSize - 1;
        // Writing backwards with the higher byte first keeps each (x-1, x) pair in order and lays
        // chroma rows out bottom to top, matching the luma turn.
        for (int x = width - 1; x > 0; x = x - 2) {
            for (int y = 0; y < height / 2; y++) {
                newData[chromaPos--] = yuv420[inputCount + y * width + x];
                newData[chromaPos--] = yuv420[inputCount + y * width + (x - 1)];
            }
        }
        return newData;
    }

    /*
  写出内容
   */
    public static void writeBytesToFile(byte[] bytes, int off, int len, String fileName, boolean append) {
        // Failures are only printed, so the caller gets no signal that nothing was written.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileName, append);
            out.write(bytes, off, len);  //添加写第几个字符到第几个字符
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
