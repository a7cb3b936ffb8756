/*
 * Stand-in for the face SDK's camera library (wecamera, renamed into this package; not served; the camera is a device): the display orientation selector.
 */
package unnamed;

import android.content.Context;

public class DisplayOrientationSelector implements Selectors.Selector {

    public DisplayOrientationSelector(Context context) {
    }
}
