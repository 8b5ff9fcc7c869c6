/*
 * Strategy subclass with no members of its own, plus one shared instance g.
 */
package androidx.activity;

import strategy.Strategy;

public final class w_2 extends Strategy {
    public static final w_2 g = new w_2();
}
