/*
 * Looks up one key in a properties file under the app's assets. The file is opened and parsed
 * again on every call; nothing is cached.
 */
package com.drateno.common.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Reads key=value files the app ships in its assets. */
public class AssetConfigReader {
    private static final AssetConfigReader instance = new AssetConfigReader();

    public static AssetConfigReader getInstance() {
        return instance;
    }

    /** The key's value in assets/&lt;file&gt;, or "" when the file or the key is absent. */
    public String getBasicConfigValueFromAssets(Context context, String file, String key) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(file)) {
            properties.load(in);
        } catch (IOException e) {
            // A missing or unreadable file gives "", the same as a missing key, so callers cannot
            // tell the two cases apart.
            return "";
        }
        return properties.getProperty(key, "");
    }
}
