/*
 * Tests the KeryxKeystore plugin through HostExample. set stores a base64 value in the
 * KeryxKeystore shared preferences as a key.iv and key.ct pair that differs from the input. get
 * returns the value or null, remove deletes both entries, and missing or undecodable arguments
 * reject. load runs AndroidKeyStore.install before any plugin, and isAvailable is expected to
 * resolve true.
 */
package com.torvolor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.getcapacitor.Plugin;

import host.HostExample;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeryxKeystorePluginTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every call in this class goes to the plugin registered as KeryxKeystore.
     */
    private String call(Map<String, Plugin> plugins, String method, String options) throws Exception {
        return HostExample.call(plugins, "KeryxKeystore", method, options);
    }

    @Test
    public void isAvailableWhenWrappingKeyCanBeHad() throws Exception {
        assertEquals("resolve {\"available\":true}", call(HostExample.load(app), "isAvailable", ""));
    }

    @Test
    public void setStoresEncryptedAndGetReturnsValue() throws Exception {
        Map<String, Plugin> plugins = HostExample.load(app);
        // The value goes in as base64 and must come back from get unchanged.
        assertEquals("resolve {}", call(plugins, "set", "{\"key\":\"token\",\"value\":\"aGVsbG8gd29ybGQ=\"}"));
        SharedPreferences prefs = app.getSharedPreferences("KeryxKeystore", Context.MODE_PRIVATE);
        assertNotNull(prefs.getString("token.iv", null));
        // Only checks that the stored ciphertext differs from the input, not which cipher produced
        // it.
        assertFalse("aGVsbG8gd29ybGQ=".equals(prefs.getString("token.ct", null)));
        assertEquals("resolve {\"value\":\"aGVsbG8gd29ybGQ=\"}", call(plugins, "get", "{\"key\":\"token\"}"));
        // A key that was never set resolves with value null instead of rejecting.
        assertEquals("resolve {\"value\":null}", call(plugins, "get", "{\"key\":\"unknown\"}"));
    }

    @Test
    public void removeDeletesBothEntries() throws Exception {
        Map<String, Plugin> plugins = HostExample.load(app);
        call(plugins, "set", "{\"key\":\"token\",\"value\":\"AAE=\"}");
        assertEquals("resolve {}", call(plugins, "remove", "{\"key\":\"token\"}"));
        SharedPreferences prefs = app.getSharedPreferences("KeryxKeystore", Context.MODE_PRIVATE);
        // A leftover iv entry or a leftover ct entry either one fails the test.
        assertFalse(prefs.contains("token.iv") || prefs.contains("token.ct"));
        assertEquals("resolve {\"value\":null}", call(plugins, "get", "{\"key\":\"token\"}"));
    }

    @Test
    public void missingArgumentsAndBadBase64Reject() throws Exception {
        Map<String, Plugin> plugins = HostExample.load(app);
        // A missing value rejects with the same message as a missing key.
        assertEquals("reject key and value are required", call(plugins, "set", "{\"key\":\"token\"}"));
        assertEquals("reject key is required", call(plugins, "get", ""));
        assertEquals("reject key is required", call(plugins, "remove", ""));
        // A lone base64 character cannot be decoded, so set rejects. Only the prefix is compared,
        // because the rest comes from the thrown error.
        assertTrue(call(plugins, "set", "{\"key\":\"token\",\"value\":\"A\"}")
            .startsWith("reject keystore set failed: "));
    }
}
