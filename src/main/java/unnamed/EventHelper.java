/*
 * Accepts a target and an event and does nothing with them.
 */
package unnamed;

public final class EventHelper {
    public static void dispatch(Target target, Object event) {
        // No-op.
    }
}
