/*
 * Abstract OptionsBase subclass whose DEFAULT_LEVEL is set to zero in its static initializer.
 */
package app.config;

public abstract class ConfigBase extends OptionsBase {
    public static final int DEFAULT_LEVEL;

    static {
        DEFAULT_LEVEL = 0;
    }
}
