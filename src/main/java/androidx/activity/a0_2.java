/*
 * Back-invoked callback that routes each back event by the tag fixed at construction. Tag 0 calls
 * get on a z, tag 1 calls handleBack on a BackDelegate, and any other tag runs b as a Runnable. b
 * must match its tag, or the cast throws ClassCastException.
 */
package androidx.activity;

import android.window.OnBackInvokedCallback;

import ui.BackDelegate;

public final class a0_2 implements OnBackInvokedCallback {
    public final int a;
    public final Object b;

    public a0_2(int i, Object obj) {
        this.a = i;
        this.b = obj;
    }

    @Override // android.window.OnBackInvokedCallback
    public final void onBackInvoked() {
        int i = this.a;
        Object obj = this.b;
        switch (i) {
            case 0:
                ((z) obj).get();
                return;
            case 1:
                ((BackDelegate) obj).handleBack();
                return;
            default:
                ((Runnable) obj).run();
                return;
        }
    }
}
