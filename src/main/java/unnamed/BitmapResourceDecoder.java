/*
 * Passes an already decoded Bitmap through as a Resource, accepting every source without
 * converting it.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapResourceDecoder implements ResourceDecoder<Bitmap, Bitmap> {
  @Override
  public boolean handles(Bitmap source, Options options) {
    // Accepts any bitmap; options are not consulted.
    return true;
  }

  @Override
  public Resource<Bitmap> decode(
      Bitmap source, int width, int height, Options options) {
    // Wraps the source as it is; width and height do not scale it.
    return new BitmapResource(source);
  }

  public static final class BitmapResource implements Resource<Bitmap> {
    public final Bitmap bitmap;

    public BitmapResource(Bitmap bitmap) {
      this.bitmap = bitmap;
    }

    @Override
    public Class<Bitmap> getResourceClass() {
      return Bitmap.class;
    }

    @Override
    public Bitmap get() {
      return bitmap;
    }

    @Override
    public int getSize() {
      return Util.getBitmapByteSize(bitmap);
    }

    @Override
    public void recycle() {
      // Do nothing.
    }
  }
}
