// Stand-in for the HeyTap (OPPO) push SDK, which no registry here serves: makes the register id itself
// and answers on its own thread, as the service answers from outside the caller's thread.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    /**
     * appKey and appSecret are ignored here; the HeyTap SDK registers the app with them.
     */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        String registerID = "oppo-" + UUID.randomUUID();
        new Thread(() -> callback.onRegister(0, registerID)).start();
    }
}
