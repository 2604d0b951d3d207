/*
 * Stand-in for the Mintegral ad SDK's report record (not rebuilt here): one reported event under
 * the key of its kind, written as a line of URL parameters. The SDK's own formats for impressions
 * (a(List)) and for clicks and app states (b(List)) are not known here, so both write each
 * record's line.
 */
package com.mintegral.msdk.base.entity;

import android.net.Uri;

import java.util.List;

public class n {
    private final String key;
    private final int networkType;
    private final int videoLength;
    private final String url;
    private final int result;
    private final int bty;
    private final String networkName;

    public n(String key, int networkType, int videoLength, String url, int result, int bty,
            String networkName) {
        this.key = key;
        this.networkType = networkType;
        this.videoLength = videoLength;
        this.url = url;
        this.result = result;
        this.bty = bty;
        this.networkName = networkName;
    }

    public static String a(n record) {
        return "key=" + Uri.encode(record.key) + "&network_type=" + record.networkType
                + "&network_str=" + Uri.encode(record.networkName) + "&video_length=" + record.videoLength
                + "&url=" + Uri.encode(record.url) + "&result=" + record.result + "&bty=" + record.bty + "\n";
    }

    public static String a(List<n> records) {
        StringBuilder lines = new StringBuilder();
        for (n record : records) {
            lines.append(a(record));
        }
        return lines.toString();
    }

    public static String b(List<n> records) {
        return a(records);
    }
}
