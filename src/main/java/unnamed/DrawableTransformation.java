/*
 * Adapts a Bitmap transformation so it can run on Drawable resources. The drawable is converted by
 * zs.a into a Bitmap resource backed by the bitmap pool from hn.c(context).f(). The wrapped
 * transformation then runs on that bitmap, and any new bitmap is wrapped back into a Drawable
 * resource by ft.d. Equality, hash code and digest all come from the wrapped transformation alone,
 * so the required flag never changes cache identity.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.security.MessageDigest;

/**
 * A {@link mo} that wraps an existing {@link mo} for
 * {@link Bitmap}s so that it can be used to transform Drawables.
 */
public class DrawableTransformation implements mo<Drawable> {
  public final mo<Bitmap> bitmapTransformation;
  /**
   * When true, a drawable that zs.a cannot turn into a Bitmap raises IllegalArgumentException;
   * when false, the original resource is passed through unchanged.
   */
  public final boolean required;

  public DrawableTransformation(mo<Bitmap> bitmapTransformation, boolean required) {
    this.bitmapTransformation = bitmapTransformation;
    this.required = required;
  }

  @Override
  public void a(MessageDigest messageDigest) {
    // Only the wrapped transformation feeds the key, so two wrappers that differ only in required
    // produce the same digest.
    bitmapTransformation.a(messageDigest);
  }

  @Override
  public bq<Drawable> b(Context context, bq<Drawable> resource, int outWidth, int outHeight) {
    kq bitmapPool = hn.c(context).f();
    Drawable drawable = resource.get();
    bq<Bitmap> bitmapResource = zs.a(bitmapPool, drawable, outWidth, outHeight);
    if (bitmapResource == null) {
      if (!required) {
        // Return the original resource.
        return resource;
      } else {
        throw new IllegalArgumentException("Unable to convert " + drawable + " to a Bitmap");
      }
    }
    bq<Bitmap> transformed = bitmapTransformation.b(context, bitmapResource, outWidth, outHeight);
    // If the wrapped transformation handed back the same bitmap resource, nothing changed, so the
    // intermediate bitmap is recycled and the untouched drawable resource is returned.
    if (!transformed.equals(bitmapResource)) {
      return toDrawableResource(context, transformed);
    }
    transformed.recycle();
    return resource;
  }

  public final bq<Drawable> toDrawableResource(Context context, bq<Bitmap> resource) {
    return (bq<Drawable>) (bq) ft.d(context.getResources(), resource);
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof DrawableTransformation) {
      DrawableTransformation other = (DrawableTransformation) o;
      return bitmapTransformation.equals(other.bitmapTransformation);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return bitmapTransformation.hashCode();
  }

  public mo<BitmapDrawable> asBitmapDrawableTransformation() {
    // The cast is unchecked and relies on erasure; it works because b only ever reads the input as
    // a Drawable.
    return (mo<BitmapDrawable>) (mo<?>) this;
  }
}
