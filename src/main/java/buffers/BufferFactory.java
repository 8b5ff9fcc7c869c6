/*
 * Supplier whose kind, fixed at construction, picks the array type that get returns. Every call
 * allocates a fresh 8192-element array and never reuses an earlier one.
 */
package buffers;

import java.util.function.Supplier;

public final class BufferFactory implements Supplier {
    public final int kind;

    public BufferFactory(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        // Kind 0 makes byte buffers, any other kind char buffers.
        switch (this.kind) {
            case 0:
                return new byte[8192];
            default:
                return new char[8192];
        }
    }
}
