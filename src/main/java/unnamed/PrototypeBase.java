/*
 * Empty abstract base marking subclasses Cloneable so Object.clone may copy them.
 */
package unnamed;

public abstract class PrototypeBase implements Cloneable {}
