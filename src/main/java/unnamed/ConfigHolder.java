/*
 * Holds nothing; the constructor takes a config source and discards it.
 */
package unnamed;

public final class ConfigHolder {
    public ConfigHolder(ConfigSource config) {}
}
