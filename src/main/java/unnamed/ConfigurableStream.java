/*
 * Builds a BufferedStreamBase that also implements ConfigurableSpec, defaulting to
 * ConfigurableSpec.DEFAULT_BUFFER with the flag off.
 */
package unnamed;

public class ConfigurableStream extends BufferedStreamBase implements ConfigurableSpec {
    public ConfigurableStream() {
        super(ConfigurableSpec.DEFAULT_BUFFER, false);
    }

    public ConfigurableStream(TabBuffer obj, boolean flag) {
        super(obj, flag);
    }
}
