/*
 * Tracks whether an instance has been released. create always returns Impl, whose volatile flag
 * makes a release set on one thread visible to throwIfReleased on another.
 */
package unnamed;

/** Tracks whether an instance has been released. */
public abstract class Releasable {
  public static Releasable create() {
    return new Impl();
  }

  public abstract void setReleased(boolean isReleased);

  public abstract void throwIfReleased();

  public static class Impl extends Releasable {
    public volatile boolean isReleased;

    @Override
    public void setReleased(boolean isReleased) {
      this.isReleased = isReleased;
    }

    @Override
    public void throwIfReleased() {
      // Passing false to setReleased clears the flag, after which this check passes again.
      if (isReleased) {
        throw new IllegalStateException("Already released");
      }
    }
  }

  public Releasable() { }
}
