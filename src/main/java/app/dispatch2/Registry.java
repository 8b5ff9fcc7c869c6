/*
 * Interface that exposes the shared Singletons instance and inherits the defaults constant.
 */
package app.dispatch2;

public interface Registry extends Defaults {
    public static final Singletons SINGLETON = Singletons.INSTANCE;
}
