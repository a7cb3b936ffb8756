/*
 * Empty marker type; EmptyMarker supplies its shared instance.
 */
package unnamed;

public interface Marker { }
