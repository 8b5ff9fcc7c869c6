/*
 * Capacitor plugin that reports whether the app holds Do Not Disturb policy access and opens the
 * system screen where the user can grant it.
 */
package com.torvolor.app;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;

@CapacitorPlugin(name = "DndAccess")
public class DndAccessPlugin extends Plugin {

    @PluginMethod
    public void isAccessGranted(PluginCall call) {
        NotificationManager nm = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing notification service is reported as not granted rather than as an error.
        boolean granted = nm != null && nm.isNotificationPolicyAccessGranted();
        JSObject result = new JSObject();
        result.put("granted", granted);
        call.resolve(result);
    }

    @PluginMethod
    public void openSettings(PluginCall call) {
        try {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
            // Starting an activity from a non-activity context requires the new task flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            call.resolve();
        } catch (Exception err) {
            // A failed launch rejects the call with a fixed message and the caught exception.
            call.reject("Unable to open Do Not Disturb access settings", null, err, null);
        }
    }
}
