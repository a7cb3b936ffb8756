/*
 * Stand-in for the face SDK's camera library (wecamera, renamed into this package; not served; the camera is a device): size and orientation selectors: the first that answers wins.
 */
package unnamed;

public class Selectors {

    public interface Selector {
    }

    public static Selector firstAvailable(Selector... selectors) {
        return selectors[0];
    }
}
