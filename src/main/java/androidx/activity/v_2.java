/*
 * Supplier whose tag picks what get produces. Tag 0 probes InputMethodManager by reflection, tag 1
 * draws a random Integer, tag 2 returns FilesystemPlugin.d(), and any other tag returns
 * FileTransferPlugin.c().
 */
package androidx.activity;

import android.view.inputmethod.InputMethodManager;

import callbacks.Supplier2;
import com.capacitorjs.plugins.filesystem.FilesystemPlugin;
import com.capacitorjs.plugins.filetransfer.FileTransferPlugin;
import random.RandomSource;
import random.Randoms;

public final class v_2 implements Supplier2 {
    public final int d;

    public v_2(int i) {
        this.d = i;
    }

    @Override // callbacks.Supplier2
    public final Object get() {
        int i = this.d;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    return FileTransferPlugin.c();
                }
                return FilesystemPlugin.d();
            }
            RandomSource source = Randoms.DEFAULT;
            // Random value at or above 65536, up to Integer.MAX_VALUE.
            return Integer.valueOf(Randoms.DEFAULT.javaRandom().nextInt(2147418112) + 65536);
        }
        int i4 = ImmLeaksCleaner.d;
        // All three fields must exist and be made accessible for a new w_2 to be returned. If any
        // is missing, NoSuchFieldException leads to the shared w_2.g instead.
        try {
            InputMethodManager.class.getDeclaredField("mServedView").setAccessible(true);
            InputMethodManager.class.getDeclaredField("mNextServedView").setAccessible(true);
            InputMethodManager.class.getDeclaredField("mH").setAccessible(true);
            return new w_2();
        } catch (NoSuchFieldException unused) {
            return w_2.g;
        }
    }
}
