/*
 * Abstract base that implements UserPanel and adds no members of its own.
 */
package unnamed;

public abstract class UserPanelBase implements UserPanel {
}
