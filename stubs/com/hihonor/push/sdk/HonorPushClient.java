// Stand-in for the Honor push SDK, which no registry here serves: makes the token itself.
package com.hihonor.push.sdk;

import java.util.UUID;

public class HonorPushClient {
    private static final HonorPushClient INSTANCE = new HonorPushClient();

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    /**
     * Never calls onFailure here; the real client reports errors through it.
     */
    public void getPushToken(HonorPushCallback<String> callback) {
        callback.onSuccess("honor-" + UUID.randomUUID());
    }
}
