// Stand-in for the Huawei push SDK (HMS Core), which no registry here serves: makes the token itself.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    /**
     * Never throws here; HMS throws ApiException when no token is obtained.
     */
    public String getToken(String appId, String scope) throws ApiException {
        return "hms-" + UUID.randomUUID();
    }
}
