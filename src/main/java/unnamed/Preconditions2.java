/*
 * Static checks that throw IllegalStateException or IllegalArgumentException when a condition is
 * false. The null checks use Objects.requireNonNull and return the reference they were given.
 */
package unnamed;

import java.util.Objects;

public final class Preconditions2 {
    public static void checkState(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalStateException(errorMessage);
        }
    }

    public static void checkArgument(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    public static <T> T checkNotNullWithMessage(T reference, String message) {
        return Objects.requireNonNull(reference, message);
    }

    public static <T> T checkNotNull(T reference) {
        return Objects.requireNonNull(reference);
    }

}
