/*
 * Stand-in for the face SDK's camera library (wecamera, renamed into this package; not served; the camera is a device): the fallback selector.
 */
package unnamed;

public class DefaultSelectors {

    public static Selectors.Selector fallback() {
        return new Selectors.Selector() {
        };
    }
}
