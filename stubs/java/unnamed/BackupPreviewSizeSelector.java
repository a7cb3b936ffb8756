/*
 * Stand-in for the face SDK's camera library (wecamera, renamed into this package; not served; the camera is a device): a size selector.
 */
package unnamed;

public class BackupPreviewSizeSelector implements Selectors.Selector {
}
