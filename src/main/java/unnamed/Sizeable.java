/*
 * Contract for objects that report a size as an int.
 */
package unnamed;

public interface Sizeable {
  int size();
}
