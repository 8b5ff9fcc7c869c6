/*
 * Static one-call helpers around Android APIs. They build flag objects for package and
 * application-info queries, cast an Object to OnBackInvokedCallback, read the chosen-component
 * extra with its type, look up a package and register a back callback.
 */
package androidx.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class s_2 {
    public static PackageManager.ApplicationInfoFlags d() {
        return PackageManager.ApplicationInfoFlags.of(128L);
    }

    public static PackageManager.PackageInfoFlags e() {
        return PackageManager.PackageInfoFlags.of(0L);
    }

    public static OnBackInvokedCallback h(Object obj) {
        return (OnBackInvokedCallback) obj;
    }

    public static Object l(Intent intent) {
        // Returns null when the intent has no such extra.
        return intent.getParcelableExtra("android.intent.extra.CHOSEN_COMPONENT", ComponentName.class);
    }

    public static void m(PackageManager packageManager, String str, PackageManager.PackageInfoFlags packageInfoFlags) throws PackageManager.NameNotFoundException {
        // The returned PackageInfo is not kept; the call matters only for whether it throws
        // NameNotFoundException when no such package is installed.
        packageManager.getPackageInfo(str, packageInfoFlags);
    }

    public static void o(OnBackInvokedDispatcher onBackInvokedDispatcher, a0_2 backCallback) {
        // Registers at priority 1000000; a callback with a higher priority receives back events
        // before ones with lower priorities.
        onBackInvokedDispatcher.registerOnBackInvokedCallback(1000000, backCallback);
    }
}
