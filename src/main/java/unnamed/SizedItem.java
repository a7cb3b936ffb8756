/*
 * Extends SizeProvider with an int-returning getSize method.
 */
package unnamed;

public interface SizedItem extends SizeProvider {

  int getSize();
}
