/*
 * Wraps the raw EnumMap given by the caller, storing the same reference without copying it.
 */
package app.config;

import java.util.EnumMap;

public final class ModeMap {
    public final EnumMap map;

    public ModeMap(EnumMap map) {
        this.map = map;
    }
}
