/*
 * Supplies the shared Placeholder as the interface constant defaults, built once when the
 * interface is initialised.
 */
package app.dispatch2;

public interface Defaults {
    public static final Placeholder defaults = initDefaults();

    static Placeholder initDefaults() {
        // Makes sure the registry's singleton is initialised first.
        Registry.SINGLETON.getClass();
        return Singletons.PLACEHOLDER;
    }
}
