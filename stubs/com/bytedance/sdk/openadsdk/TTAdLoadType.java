/*
 * Stand-in for the Pangle (CSJ) ad SDK (not served by Maven Central): what a request is for.
 */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType { LOAD, PRELOAD }
