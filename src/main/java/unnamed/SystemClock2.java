/*
 * Supplies the current wall-clock time in milliseconds through zu0, using one lazily created
 * shared instance.
 */
package unnamed;

public class SystemClock2 implements zu0 {

  public static SystemClock2 instance;

  public static SystemClock2 getInstance() {
    if (instance == null) {
      instance = new SystemClock2();
    }
    return instance;
  }

  @Override
  public long a() {
    return System.currentTimeMillis();
  }

}
