/*
 * A class-load block sets ZERO to 0 and gathers six standard charsets (ISO-8859-1, US-ASCII, the
 * three UTF-16 variants and UTF-8) into a TreeMap keyed by each charset's canonical name. The map
 * uses String.CASE_INSENSITIVE_ORDER, so "utf-8" and "UTF-8" resolve to the same key, and it is
 * then passed to Collections.unmodifiableSortedMap.
 */
package buffers;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.TreeMap;

public abstract class CharsetRegistry {
    public static final int ZERO;

    static {
        ZERO = 0;
        TreeMap treeMap = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        Charset charset = StandardCharsets.ISO_8859_1;
        treeMap.put(charset.name(), charset);
        Charset charset2 = StandardCharsets.US_ASCII;
        treeMap.put(charset2.name(), charset2);
        Charset charset3 = StandardCharsets.UTF_16;
        treeMap.put(charset3.name(), charset3);
        Charset charset4 = StandardCharsets.UTF_16BE;
        treeMap.put(charset4.name(), charset4);
        Charset charset5 = StandardCharsets.UTF_16LE;
        treeMap.put(charset5.name(), charset5);
        Charset charset6 = StandardCharsets.UTF_8;
        treeMap.put(charset6.name(), charset6);
        Collections.unmodifiableSortedMap(treeMap);
    }
}
