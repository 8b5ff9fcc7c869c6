/*
 * A class-load block sets ZERO to 0 and gathers six standard charsets (ISO-8859-1, US-ASCII, the
 * three UTF-16 variants and UTF-8) into a TreeMap keyed by each charset's canonical name. The map
 * uses String.CASE_INSENSITIVE_ORDER, so "utf-8" and "UTF-8" resolve to the same key, and it is
 * then passed to Collections.unmodifiableSortedMap.
 */
package buffers;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.TreeMap;

public abstract class CharsetRegistry {
    public static final int ZERO;

    static {
        ZERO = 0;
        TreeMap treeMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        treeMap.put(StandardCharsets.ISO_8859_1.name(), StandardCharsets.ISO_8859_1);
        treeMap.put(StandardCharsets.US_ASCII.name(), StandardCharsets.US_ASCII);
        treeMap.put(StandardCharsets.UTF_16.name(), StandardCharsets.UTF_16);
        treeMap.put(StandardCharsets.UTF_16BE.name(), StandardCharsets.UTF_16BE);
        treeMap.put(StandardCharsets.UTF_16LE.name(), StandardCharsets.UTF_16LE);
        treeMap.put(StandardCharsets.UTF_8.name(), StandardCharsets.UTF_8);
        Collections.unmodifiableSortedMap(treeMap);
    }
}
