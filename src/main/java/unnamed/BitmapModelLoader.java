/*
 * Decodes by ignoring the requested width, height and options: it takes the source's next frame
 * and wraps it in a pooled resource tied to the shared bitmap pool.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * Decodes the next frame of a {@link FrameDecoder} into a {@link Bitmap}.
 */
public final class BitmapModelLoader implements DataDecoder<FrameDecoder, Bitmap> {
    public final BitmapReusePool bitmapPool;

    public BitmapModelLoader(BitmapReusePool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public boolean handles(FrameDecoder source, LoadOptions options) {
        // Accepts every source and every set of options.
        return true;
    }

    @Override
    public DecodedResource<Bitmap> decode(FrameDecoder source, int width, int height, LoadOptions options) {
        Bitmap bitmap = source.getNextFrame();

        return PooledBitmapResource.obtain(bitmap, bitmapPool);
    }
}
