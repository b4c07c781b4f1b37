/*
 * Stand-in for the Pangle (CSJ) ad SDK (not served by Maven Central): the reasons a user can give
 * for disliking an ad.
 */
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface DislikeInfo {
    List<FilterWord> getFilterWords();
}
