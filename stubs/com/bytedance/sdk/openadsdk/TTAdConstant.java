/*
 * Stand-in for the Pangle (CSJ) ad SDK (not served by Maven Central): the interaction type of a
 * download ad.
 */
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
}
