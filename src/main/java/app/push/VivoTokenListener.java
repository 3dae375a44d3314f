/*
 * Handles the vivo push state change: on state 0 it writes the client's registration ID to
 * token.txt in the files directory, uploads device info, and prints any upload exception.
 */
package app.push;

import android.content.Context;

import cn.com.hrtl.crm3.UmengApplication;

import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

public class VivoTokenListener implements IPushActionListener {
    public final UmengApplication application;
    public final Context context;

    public VivoTokenListener(UmengApplication application, Context context) {
        this.application = application;
        this.context = context;
    }

    @Override
    public void onStateChanged(int state) {
        if (state == 0) {
            //在文件写入令牌
            String path = context.getFilesDir().getPath() + "/token.txt";
            // The ID is read from PushClient here rather than passed in, and it is not saved
            // through saveToken.
            application.writeFileText(path, PushClient.getInstance(context).getRegId());
            try {
                application.uploadDeviceInfo(application);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
