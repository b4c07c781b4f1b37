/*
 * Stand-in for the Pangle (CSJ) ad SDK (not served by Maven Central): why a splash ad failed.
 */
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
}
