// Stand-in for the vivo push SDK, which no registry here serves: makes the register id itself
// and answers on its own thread, as the service answers from outside the caller's thread.
package com.vivo.push;

import android.content.Context;

import java.util.UUID;

public class PushClient {
    private static final PushClient INSTANCE = new PushClient();
    private volatile String regId;

    public static PushClient getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Always reports state 0, success; the vivo client reports nonzero states on failure.
     */
    public void turnOnPush(IPushActionListener listener) {
        regId = "vivo-" + UUID.randomUUID();
        new Thread(() -> listener.onStateChanged(0)).start();
    }

    public String getRegId() {
        return regId;
    }
}
