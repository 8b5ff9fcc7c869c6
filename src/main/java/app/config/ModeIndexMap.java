/*
 * Builds a table sized by VarianceKind.values(3) in which slot zero holds 1 and every other slot
 * stays zero.
 */
package app.config;

import p0.VarianceKind;

public abstract class ModeIndexMap {
    public static final int[] ordinals;

    static {
        int[] table = new int[VarianceKind.values(3).length];

        try {
            table[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        ordinals = table;
    }
}
