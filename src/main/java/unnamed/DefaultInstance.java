/*
 * Holds one shared DefaultInstance, exposed as an lt2 through INSTANCE.
 */
package unnamed;

public class DefaultInstance extends jt2 implements lt2 {
    public static final lt2 INSTANCE = new DefaultInstance();
}
