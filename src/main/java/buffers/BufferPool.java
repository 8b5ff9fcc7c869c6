/*
 * Per-thread and shared scratch buffers, created once at class load. On first use in a thread,
 * RECYCLED_BYTE_BUFFERS gives that thread its own 8192-byte array. acquire returns the same shared
 * 8192-byte array every time, zero-filling it first so any earlier contents are wiped.
 */
package buffers;

import java.io.File;
import java.util.Arrays;

public abstract class BufferPool {
    public static final ThreadLocal RECYCLED_BYTE_BUFFERS;
    public static final byte[] SHARED_5M_BYTE_BUFFER;

    static {
        char c = File.separatorChar;
        System.lineSeparator();
        LineEnding.LF.getClass();
        LineEnding.CRLF.getClass();
        RECYCLED_BYTE_BUFFERS = ThreadLocal.withInitial(new BufferFactory(0));
        SHARED_5M_BYTE_BUFFER = new byte[8192];
        ThreadLocal.withInitial(new BufferFactory(1));
    }

    public static byte[] acquire() {
        byte[] bArr = SHARED_5M_BYTE_BUFFER;
        Arrays.fill(bArr, (byte) 0);
        return bArr;
    }
}
