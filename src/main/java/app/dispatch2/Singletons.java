/*
 * Holds one shared Singletons instance and one shared Placeholder, both created at class load.
 */
package app.dispatch2;

public final class Singletons {
    public static final Singletons INSTANCE = new Singletons();
    public static final Placeholder PLACEHOLDER = new Placeholder();
}
