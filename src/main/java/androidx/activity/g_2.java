/*
 * Lifecycle observer that acts only on ON_CREATE and ignores every other event. It obtains an
 * OnBackInvokedDispatcher through l_2.a from the stored r_2, stores it in the owner's field e,
 * then calls the owner's d with the owner's g.
 */
package androidx.activity;

import android.window.OnBackInvokedDispatcher;

public final class g_2 implements androidx.lifecycle.p_2 {
    public final r_2 e;
    public final e0_2 d;

    public g_2(e0_2 owner, r_2 callback) {
        this.d = owner;
        this.e = callback;
    }

    @Override // androidx.lifecycle.p_2
    public final void a(androidx.lifecycle.r_2 source, androidx.lifecycle.l_2 event) {
        if (event == androidx.lifecycle.l_2.ON_CREATE) {
            OnBackInvokedDispatcher dispatcher = l_2.a(this.e);
            e0_2 owner = this.d;
            owner.e = dispatcher;
            owner.d(owner.g);
        }
    }
}
