/*
 * A Clock implementation that returns the current system time in milliseconds since the epoch.
 */
package unnamed;

public class WallClock implements Clock {

    @Override
    public long a() {
        return System.currentTimeMillis();
    }

}
