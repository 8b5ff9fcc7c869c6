/*
 * Capacitor plugin that looks up the package name of the app that installed this one and returns
 * it under installer.
 */
package com.torvolor.app;

import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;

@CapacitorPlugin(name = "InstallSource")
public class InstallSourcePlugin extends Plugin {

    @PluginMethod
    public void getInstaller(PluginCall call) {
        String installer = null;
        try {
            PackageManager pm = getContext().getPackageManager();
            String pkg = getContext().getPackageName();
            // API 30 (R) added InstallSourceInfo; earlier releases use the older
            // getInstallerPackageName lookup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                InstallSourceInfo info = pm.getInstallSourceInfo(pkg);
                installer = info.getInstallingPackageName();
            } else {
                installer = pm.getInstallerPackageName(pkg);
            }
        } catch (Exception ignored) {
            // installer stays null when it cannot be determined
        }
        JSObject result = new JSObject();
        // Null is passed through, so callers get a null installer when the platform reports none
        // or the lookup threw.
        result.put("installer", installer);
        call.resolve(result);
    }
}
