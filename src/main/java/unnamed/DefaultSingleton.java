/*
 * Holds one shared BaseValue instance, exposed as a ValueMarker.
 */
package unnamed;

/**
 * 单例类
 */
public class DefaultSingleton extends BaseValue implements ValueMarker
{
    public static final ValueMarker INSTANCE = new DefaultSingleton();
}
