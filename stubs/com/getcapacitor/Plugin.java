/*
 * Stand-in for Capacitor's Plugin base class (Capacitor is the host and its jars are not served
 * here): the host hands in the Android context, and only the members the plugins call exist.
 */
package com.getcapacitor;

import android.content.Context;

public class Plugin {
    private Context context;

    /** Called by the host before any plugin method runs. */
    public void load(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Called by the host when it is destroyed. */
    public void handleOnDestroy() {
    }
}
