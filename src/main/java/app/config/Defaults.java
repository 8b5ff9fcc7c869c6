/*
 * Exposes the DefaultsHolder singleton as a constant to every implementer.
 */
package app.config;

public interface Defaults {
    DefaultsHolder DEFAULTS = DefaultsHolder.INSTANCE;
}
