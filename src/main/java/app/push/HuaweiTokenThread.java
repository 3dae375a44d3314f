/*
 * Requests a Huawei HMS push token on its own thread, then saves it, writes it to token.txt under
 * the files directory, and uploads device info.
 */
package app.push;

import android.content.Context;

import cn.com.hrtl.crm3.UmengApplication;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

import util.TextUtil;

public class HuaweiTokenThread extends Thread {
    public final UmengApplication application;
    public final Context context;

    public HuaweiTokenThread(UmengApplication application, Context context) {
        super();
        this.application = application;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            String token = HmsInstanceId.getInstance(context).getToken("<huawei-app-id>", "HCM");
            // An empty token stops here, before anything is saved or uploaded.
            if (TextUtil.isEmpty(token)) {
                return;
            }
            UmengApplication.saveToken(application, token);
            String path = context.getFilesDir().getPath() + "/token.txt";
            application.writeFileText(path, token);
        } catch (ApiException e) {
            return;
        }
        try {
            // Upload failures are printed and leave the saved token in place.
            application.uploadDeviceInfo(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
