/*
 * Wraps a private preferences file so that each value is stored as Base64 of a 16-byte IV followed
 * by AES-CBC cipher text. The AES key is derived from the package name, so every instance in one
 * app shares it and can read what any other wrote. putAESData and getAESData must agree on this
 * layout, since the read takes the first 16 bytes as the IV.
 */
package com.drateno.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's store in the app's preferences. Each value is kept AES-encrypted (a random IV before
 * the cipher text, Base64); a missing key, or a value that does not decrypt, reads as null.
 */
public class SecureStore {
    private static final String FILE = "drateno_secure";
    private final SharedPreferences preferences;
    private final SecretKeySpec key;

    private SecureStore(Context context) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        // The key is the first 16 bytes of the package name's SHA-256 hash, which gives AES-128.
        key = new SecretKeySpec(Arrays.copyOf(sha256(context.getPackageName()), 16), "AES");
    }

    public static SecureStore get(Context context) {
        // Uses the application context so the store never holds an activity; each call builds a
        // new instance over the same file.
        return new SecureStore(context.getApplicationContext());
    }

    public String getAESData(String name) {
        String stored = preferences.getString(name, null);
        if (stored == null) {
            return null;
        }
        try {
            byte[] data = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, 16));
            // The cipher text starts at offset 16. A stored value shorter than 16 bytes makes the
            // IV spec throw IllegalArgumentException, which the catch turns into null.
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // Bad Base64, a wrong key and bad padding all read as null, exactly like a missing
            // name.
            return null;
        }
    }

    public void putAESData(String name, String value) {
        try {
            byte[] iv = new byte[16];
            // A fresh random IV on every write makes the same value encrypt differently each time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // copyOf sizes the buffer for IV plus cipher text and keeps the IV in its first 16
            // bytes; arraycopy fills the rest. Example: a 5-byte value pads to one 16-byte block,
            // giving 32 bytes and 44 Base64 characters.
            byte[] data = Arrays.copyOf(iv, 16 + sealed.length);
            System.arraycopy(sealed, 0, data, 16, sealed.length);
            // apply writes to disk asynchronously, and a read right after it sees the new value
            // from the in-memory map.
            preferences.edit().putString(name, Base64.encodeToString(data, Base64.NO_WRAP)).apply();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public void remove(String name) {
        preferences.edit().remove(name).apply();
    }

    public void clear() {
        // Removes every value in this store's file only; other preference files are not touched.
        preferences.edit().clear().apply();
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
