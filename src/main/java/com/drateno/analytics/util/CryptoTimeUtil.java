/*
 * Small helpers for analytics requests: the current time, lenient number parsing, gzip of UTF-8
 * text, and a Base64 HMAC-SHA256 signature. gzipCompress and hmacWithKey can be chained to
 * compress a body and then sign the compressed bytes.
 */
package com.drateno.analytics.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CryptoTimeUtil {

    /** Milliseconds since the epoch (UTC). */
    public static long getUTCTime() {
        return System.currentTimeMillis();
    }

    /** The number the text holds, or 0 when it holds none. */
    public static long getLongValues(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            // Null, "", "12.5" and "abc" all give 0, so a real 0 cannot be told apart from a
            // failed parse.
            return 0;
        }
    }

    public static byte[] gzipCompress(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the gzip stream in try-with-resources writes the trailer before toByteArray
        // runs; reading the bytes earlier would give a truncated archive.
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /** Base64 of the HMAC-SHA256 of the data under the key, as GameAnalytics' REST API signs a body. */
    public static String hmacWithKey(String key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // NO_WRAP keeps the signature on a single line, so it can go into a header value.
            return Base64.encodeToString(mac.doFinal(data), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // HmacSHA256 is a standard JCA algorithm, so this path is not expected and is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
