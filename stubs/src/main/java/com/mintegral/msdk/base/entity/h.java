/*
 * Stand-in for the Mintegral ad SDK's offer-wall click (not rebuilt here): the values of one row
 * of table offer_wall_click.
 */
package com.mintegral.msdk.base.entity;

public class h {
    public final String campaignId;
    public final String noticeUrl;
    public final String clickId;
    public final long time;
    public final String unitId;
    public final String host;
    public final int installStatus;

    public h(String campaignId, String noticeUrl, String clickId, long time, String unitId, String host,
            int installStatus) {
        this.campaignId = campaignId;
        this.noticeUrl = noticeUrl;
        this.clickId = clickId;
        this.time = time;
        this.unitId = unitId;
        this.host = host;
        this.installStatus = installStatus;
    }
}
