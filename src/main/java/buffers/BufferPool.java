/*
 * Per-thread and shared scratch buffers, created once at class load. On first use in a thread,
 * RECYCLED_BYTE_BUFFERS gives that thread its own 8192-byte array. acquire returns the same shared
 * 8192-byte array every time, zero-filling it first so any earlier contents are wiped.
 */
package buffers;

import java.util.Arrays;

public abstract class BufferPool {
    public static final ThreadLocal RECYCLED_BYTE_BUFFERS;
    public static final byte[] SHARED_BYTE_BUFFER;

    static {
        System.lineSeparator();
        LineEnding.LF.getClass();
        LineEnding.CRLF.getClass();
        RECYCLED_BYTE_BUFFERS = ThreadLocal.withInitial(new BufferFactory(0));
        SHARED_BYTE_BUFFER = new byte[8192];
        ThreadLocal.withInitial(new BufferFactory(1));
    }

    public static byte[] acquire() {
        Arrays.fill(SHARED_BYTE_BUFFER, (byte) 0);
        return SHARED_BYTE_BUFFER;
    }
}
