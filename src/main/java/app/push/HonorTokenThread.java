/*
 * Fetches an Honor push token on a separate thread and, when it is non-empty, saves it on the
 * application, writes it to token.txt in the app's files directory, and uploads device info.
 */
package app.push;

import android.content.Context;

import cn.com.hrtl.crm3.UmengApplication;

import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;

import util.TextUtil;

public class HonorTokenThread extends Thread {
    public final UmengApplication application;
    public final Context context;
    public HonorTokenThread(UmengApplication application, Context context) {
        super();
        this.application = application;
        this.context = context;
    }
    @Override
    public void run() {
        HonorPushClient.getInstance().getPushToken(new HonorPushCallback<String>() {
            @Override
            public void onSuccess(String token) {
                try {
                    // An empty token leaves stored state unchanged.
                    if (!TextUtil.isEmpty(token)) {
                        UmengApplication.saveToken(application, token);
                        String path = context.getFilesDir().getPath()+"/token.txt";
                        application.writeFileText(path,token);
                        application.uploadDeviceInfo(application);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int errorCode, String errorString) {

            }
        });
    }
}
