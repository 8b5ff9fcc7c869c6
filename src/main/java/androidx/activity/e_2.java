/*
 * Runnable bound to one activity, whose tag picks the action at run time. Tag 0 invalidates the
 * options menu so that it is rebuilt; any other tag passes the activity to r_2.b.
 */
package androidx.activity;

import ui.BaseActivity;

public final class e_2 implements Runnable {
    public final BaseActivity e;
    public final int d;

    public e_2(BaseActivity activity, int i) {
        this.d = i;
        this.e = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.d;
        BaseActivity activity = this.e;
        switch (i) {
            case 0:
                activity.invalidateOptionsMenu();
                return;
            default:
                r_2.b(activity);
                return;
        }
    }
}
