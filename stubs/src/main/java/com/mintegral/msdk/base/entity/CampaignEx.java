/*
 * Stand-in for the Mintegral ad SDK's campaign (not rebuilt here): the values of one ad that the
 * program reads, given when it is made, as the SDK fills them from the ad server's answer.
 */
package com.mintegral.msdk.base.entity;

public class CampaignEx {
    private final String id;
    private final String requestId;
    private final String host;
    private final String noticeUrl;
    private final String clickURL;
    private final int videoLength;
    private final int bty;

    /**
     * Values are set only here; the real CampaignEx is made empty and filled through its setters.
     */
    public CampaignEx(String id, String requestId, String host, String noticeUrl, String clickURL,
            int videoLength, int bty) {
        this.id = id;
        this.requestId = requestId;
        this.host = host;
        this.noticeUrl = noticeUrl;
        this.clickURL = clickURL;
        this.videoLength = videoLength;
        this.bty = bty;
    }

    public String getId() {
        return id;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getHost() {
        return host;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public String getClickURL() {
        return clickURL;
    }

    public int getVideoLength() {
        return videoLength;
    }

    public int getBty() {
        return bty;
    }
}
