/*
 * Stand-in for the Mintegral ad SDK's constants (not rebuilt here): f, the address reports go to.
 * The SDK's own address is not known here; this one is under a reserved name that resolves nowhere.
 */
package com.mintegral.msdk.base.common;

public class a_2 {
    public static final String f = "https://report.mintegral.invalid/";
}
