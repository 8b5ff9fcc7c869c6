/*
 * Supplier bound to an e0_2 owner. Tag 1 calls the owner's b and any other tag calls its c; either
 * way, get returns the shared UnitValue.INSTANCE rather than a result of the call.
 */
package androidx.activity;

import callbacks.Supplier2;
import units.UnitValue;

public final class z implements Supplier2 {
    public final int d;
    public final e0_2 e;

    public z(e0_2 owner, int i) {
        this.d = i;
        this.e = owner;
    }

    @Override // callbacks.Supplier2
    public final Object get() {
        int i = this.d;
        e0_2 owner = this.e;
        switch (i) {
            case 1:
                owner.b();
                return UnitValue.INSTANCE;
            default:
                owner.c();
                return UnitValue.INSTANCE;
        }
    }
}
