/*
 * Wraps a provider so its value is built once, on the first get, using double-checked locking on
 * volatile fields; the provider is then released.
 */
package unnamed;

public class LazySingleton<T> implements InstanceProvider<T> {
  public static final Object UNINITIALIZED = new Object();

  public volatile InstanceProvider<T> provider;
  public volatile Object instance = UNINITIALIZED;

  public LazySingleton(InstanceProvider<T> provider) {
    this.provider = provider;
  }

  @Override
  @SuppressWarnings("unchecked")
  public T get() {
    if (instance == UNINITIALIZED) {
      synchronized (this) {
        if (instance == UNINITIALIZED) {
          instance = (T) provider.get();
          provider = null;
        }
      }
    }
    return (T) instance;
  }
}
