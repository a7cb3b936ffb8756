/*
 * Declares a decoder that yields bitmaps one frame at a time from a byte buffer. It keeps a
 * current-frame position that can advance or rewind, and reports frame and loop counts.
 */
package unnamed;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public interface FrameDecoder {
    /**
     * Supplies bitmaps and byte or int arrays, with each obtain method paired with a release
     * method.
     */
    interface BitmapPool {
        Bitmap obtainBitmap(int width, int height, Bitmap.Config config);

        void releaseBitmap(Bitmap bitmap);

        byte[] obtainByteArray(int size);

        void releaseByteArray(byte[] byteArray);

        int[] obtainIntArray(int size);

        void releaseIntArray(int[] intArray);
    }

    int getWidth();

    int getHeight();

    ByteBuffer getData();

    void advance();

    Bitmap getNextFrame();

    void clear();

    void setDefaultBitmapConfig(Bitmap.Config config);

    int getFrameCount();

    int getCurrentFrameIndex();

    void rewind();

    int getLoopCount();
}
