/*
 * Stand-in for the Mintegral ad SDK's request callback (not rebuilt here): a hears the answer of a
 * request that went through, b why one failed.
 */
package com.mintegral.msdk.base.common.d.c;

public interface b {
    void a(String result);

    void b(String result);
}
