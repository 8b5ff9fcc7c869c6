/*
 * Each plugin method reads a key from the call and works on two preference entries named after it,
 * key.iv and key.ct. Every cipher operation goes through wrappingKey, which creates the Keystore
 * entry on first use. set decodes and encrypts a base64 value, get reverses this, remove deletes
 * both entries, and isAvailable only tests that the key can be obtained.
 */
package com.torvolor.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import app.support2.AppUtils;

/**
 * Android Keystore bridge. Stores base64 values in SharedPreferences, encrypted
 * with an AES-256-GCM wrapping key held in the Android Keystore. The wrapping key
 * is created StrongBox-backed where possible, otherwise without StrongBox.
 */
@CapacitorPlugin(name = "KeryxKeystore")
public class KeryxKeystorePlugin extends Plugin {

    /**
     * One Keystore entry name is shared by every stored value, so all values depend on this single
     * key.
     */
    private static final String ALIAS = "keryx_dek_wrapping_key";
    private static final String PREFS = "KeryxKeystore";
    /**
     * Tag length used on decrypt; set does not choose one, so it relies on the cipher's default
     * matching this.
     */
    private static final int GCM_TAG_BITS = 128;

    private SecretKey wrappingKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException,
            NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException, CertificateException {
        KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
        // AndroidKeyStore must be loaded, with a null parameter, before its entries can be read.
        ks.load(null);
        KeyStore.Entry entry = ks.getEntry(ALIAS, null);
        if (entry instanceof KeyStore.SecretKeyEntry) {
            return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
        }
        // Reached only when no secret key entry exists; StrongBox generation is tried first, and
        // any failure there retries with the same alias without it.
        try {
            return generate(true);
        } catch (Exception strongBoxErr) {
            return generate(false); // StrongBox unavailable; fall back to a key without it
        }
    }

    private SecretKey generate(boolean strongBox) throws InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, NoSuchProviderException {
        // The key is limited to GCM without padding at 256 bits, matching the AES/GCM/NoPadding
        // ciphers used in set and get.
        KeyGenParameterSpec.Builder b = new KeyGenParameterSpec.Builder(
            ALIAS,
            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT
        )
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256);
        if (strongBox) {
            b.setIsStrongBoxBacked(true);
        }
        KeyGenerator kg = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        kg.init(b.build());
        return kg.generateKey();
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @PluginMethod
    public void set(PluginCall call) {
        String key = call.getString("key", null);
        String value = call.getString("value", null);
        if (key == null || value == null) {
            call.reject("key and value are required", null, null, null);
            return;
        }
        try {
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            SecretKey sk = wrappingKey();
            // No IV is supplied, so the Keystore generates a fresh one for each encryption, which
            // getIV reads back below.
            c.init(Cipher.ENCRYPT_MODE, sk);
            // The value is decoded from base64 first, so raw bytes are encrypted; GCM appends a
            // 16-byte tag, so a 2-byte value becomes 18 bytes of ciphertext. Invalid base64 throws
            // and is reported as a failure.
            byte[] ct = c.doFinal(Base64.decode(value, Base64.NO_WRAP));
            // For the key token the entries are token.iv and token.ct; apply updates the in-memory
            // preferences at once and writes to disk asynchronously.
            prefs().edit()
                .putString(key + ".iv", Base64.encodeToString(c.getIV(), Base64.NO_WRAP))
                .putString(key + ".ct", Base64.encodeToString(ct, Base64.NO_WRAP))
                .apply();
            call.resolve();
        } catch (Exception e) {
            call.reject(AppUtils.appendMessage(e, new StringBuilder("keystore set failed: ")), null, null, null);
        }
    }

    @PluginMethod
    public void get(PluginCall call) {
        String key = call.getString("key", null);
        if (key == null) {
            call.reject("key is required", null, null, null);
            return;
        }
        JSObject ret = new JSObject();
        String iv = prefs().getString(key + ".iv", null);
        String ct = prefs().getString(key + ".ct", null);
        // A missing IV or ciphertext resolves with a null value rather than rejecting.
        if (iv == null || ct == null) {
            ret.put("value", null);
            call.resolve(ret);
            return;
        }
        try {
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            SecretKey sk = wrappingKey();
            // The stored IV and the 128-bit tag length must match those from set, or doFinal fails
            // authentication.
            c.init(Cipher.DECRYPT_MODE, sk, new GCMParameterSpec(GCM_TAG_BITS, Base64.decode(iv, Base64.NO_WRAP)));
            byte[] pt = c.doFinal(Base64.decode(ct, Base64.NO_WRAP));
            ret.put("value", Base64.encodeToString(pt, Base64.NO_WRAP));
        } catch (Exception e) {
            // Any decrypt failure is reported the same as a missing value.
            ret.put("value", null);
        }
        call.resolve(ret);
    }

    @PluginMethod
    public void remove(PluginCall call) {
        String key = call.getString("key", null);
        if (key == null) {
            call.reject("key is required", null, null, null);
            return;
        }
        // Only the two entries for this key are removed; the wrapping key stays in place for other
        // values.
        prefs().edit().remove(key + ".iv").remove(key + ".ct").apply();
        call.resolve();
    }

    /** Whether the wrapping key can be loaded or created on this device. */
    @PluginMethod
    public void isAvailable(PluginCall call) {
        boolean available = false;
        try {
            // Called for its side effect: when no key exists this creates one, so the check can
            // leave a new Keystore entry.
            wrappingKey();
            available = true;
        } catch (Exception ignored) {
            // wrapping key could not be loaded or created
        }
        JSObject ret = new JSObject();
        ret.put("available", available);
        call.resolve(ret);
    }
}
