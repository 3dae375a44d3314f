/*
 * Receives the OPPO push registration result and, on success, stores the registration ID as the
 * application's token, writes it to token.txt in the files directory and uploads device info. The
 * other callbacks do nothing.
 */
package app.push;

import android.content.Context;

import cn.com.hrtl.crm3.UmengApplication;

import com.heytap.msp.push.callback.ICallBackResultService;

public class OppoTokenCallback implements ICallBackResultService {
    public final UmengApplication application;
    public final Context context;

    public OppoTokenCallback(UmengApplication application, Context context) {
        this.application = application;
        this.context = context;
    }

    @Override
    public void onRegister(int resultCode, String registerID) {
        // Any non-zero result code is treated as failure and leaves the token unchanged.
        if (resultCode != 0) {
            return;
        }
        // Assigned directly to the field, unlike the Huawei and Honor paths, which call saveToken.
        application.token = registerID;
        //在文件写入令牌
        String path = context.getFilesDir().getPath() + "/token.txt";
        application.writeFileText(path, application.token);
        try {
            application.uploadDeviceInfo(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUnRegister(int resultCode) {

    }

    @Override
    public void onSetPushTime(int resultCode, String pushTime) {

    }

    @Override
    public void onGetPushStatus(int resultCode, int status) {

    }

    @Override
    public void onGetNotificationStatus(int resultCode, int status) {

    }

    @Override
    public void onError(int errorCode, String message) {

    }
}
