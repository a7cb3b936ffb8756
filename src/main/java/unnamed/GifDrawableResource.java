/*
 * Resource wrapper for a yt drawable. Its size comes from the drawable's i(), and recycling stops
 * the drawable before calling k().
 */
package unnamed;

public class GifDrawableResource extends qt<yt> implements xp {
  public GifDrawableResource(yt drawable) {
    super(drawable);
  }

  @Override
  public void a() {
    a.e().prepareToDraw();
  }

  @Override
  public Class<yt> b() {
    return yt.class;
  }

  @Override
  public int getSize() {
    return a.i();
  }

  @Override
  public void recycle() {
    a.stop();
    a.k();
  }
}
