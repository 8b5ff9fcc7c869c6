/*
 * Checks that InstallSource.getInstaller resolves null until the shadow PackageManager records
 * install source information for the app's own package, and the recorded package name after that.
 */
package com.torvolor.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.getcapacitor.Plugin;

import host.HostExample;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallSourcePluginTest {
    @Test
    public void getInstallerReportsTheInstallingPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Plugin> plugins = HostExample.load(app);
        assertEquals("resolve {\"installer\":null}", HostExample.call(plugins, "InstallSource", "getInstaller", ""));
        // Both installer arguments get the same name, so this test cannot tell which one
        // getInstaller reports.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
        assertEquals("resolve {\"installer\":\"com.android.vending\"}",
            HostExample.call(plugins, "InstallSource", "getInstaller", ""));
    }
}
