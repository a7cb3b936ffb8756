/*
 * Provides one shared Marker instance that declares no members.
 */
package unnamed;

public final class EmptyMarker implements Marker {
  public static final Marker INSTANCE = new EmptyMarker();
}
