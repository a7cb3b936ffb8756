/*
 * Declares one no-argument method that returns a boolean check result.
 */
package unnamed;

public interface Checker {
    boolean check();
}
