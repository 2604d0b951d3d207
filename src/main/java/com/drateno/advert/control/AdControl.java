/*
 * Holds one playlist entry as three strings, kept exactly as read from the config and fixed at
 * construction. Ratio and cap are not parsed here, so callers must handle "" and non-numeric text.
 */
package com.drateno.advert.control;

/** One network of a platform's playlist, as the online config lists it. */
public class AdControl {
    private final String advertCode;
    private final String ratio;
    private final String maxShowTimes;

    public AdControl(String advertCode, String ratio, String maxShowTimes) {
        this.advertCode = advertCode;
        this.ratio = ratio;
        this.maxShowTimes = maxShowTimes;
    }

    public String getAdvertCode() {
        return advertCode;
    }

    /** Its share among the platform's networks; "-1" ranks it last. */
    public String getRatio() {
        return ratio;
    }

    /** Its cap on shows; "-1" is unlimited. */
    public String getMaxShowTimes() {
        return maxShowTimes;
    }
}
