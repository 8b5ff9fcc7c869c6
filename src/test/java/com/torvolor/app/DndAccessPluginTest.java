/*
 * Checks the DndAccess plugin through HostExample under Robolectric. isAccessGranted follows the
 * notification policy access set on the shadow NotificationManager. openSettings either starts the
 * policy access settings screen in a new task or rejects when no activity can take the intent.
 */
package com.torvolor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.getcapacitor.Plugin;

import host.HostExample;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DndAccessPluginTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void isAccessGrantedFollowsPolicyAccess() throws Exception {
        // The same loaded map serves both calls, so the second call sees the shadow's change
        // without reloading.
        Map<String, Plugin> plugins = HostExample.load(app);
        assertEquals("resolve {\"granted\":false}", HostExample.call(plugins, "DndAccess", "isAccessGranted", ""));
        // Granting access on the shadow is the only change made between the two calls.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
            .setNotificationPolicyAccessGranted(true);
        assertEquals("resolve {\"granted\":true}", HostExample.call(plugins, "DndAccess", "isAccessGranted", ""));
    }

    @Test
    public void openSettingsStartsPolicyAccessSettings() throws Exception {
        assertEquals("resolve {}", HostExample.call(HostExample.load(app), "DndAccess", "openSettings", ""));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, started.getAction());
        // The plugin is loaded with the application context, and starting an activity from a
        // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void openSettingsRejectsWhenNoActivityAnswers() throws Exception {
        // With checkActivities on, Robolectric fails a start that no activity resolves. The plugin
        // must answer that failure with this exact reject message.
        shadowOf(app).checkActivities(true);
        assertEquals("reject Unable to open Do Not Disturb access settings",
            HostExample.call(HostExample.load(app), "DndAccess", "openSettings", ""));
    }
}
