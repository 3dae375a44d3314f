/*
 * Downloads a URL into a file under an app-specific external directory and reports progress
 * through fields and a handler on the activity. The directory path is stored in
 * activity.apkDirectory, and the loop watches activity.downloadFinished, which this code sets at
 * end of stream. Nothing happens when external storage is not mounted, and any exception is only
 * printed.
 */
package app.push;

import android.os.Build;
import android.os.Environment;

import cn.com.hrtl.crm3.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader implements Runnable {
    public final String url;
    public final String fileName;
    public final MainActivity activity;

    public FileDownloader(MainActivity activity, String url, String fileName) {
        this.activity = activity;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        String SDCard = "";
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String manufacturer = Build.MANUFACTURER;
                    // Below API 30 or on Xiaomi devices the external cache directory is used;
                    // otherwise the app's external files directory is used.
                    if( Build.VERSION.SDK_INT< 30||manufacturer.toUpperCase().equals("XIAOMI")){
                        SDCard = activity.context.getExternalCacheDir().getPath();
                    }else{
                        SDCard = activity.context.getExternalFilesDir(null).getPath();
                    }

                }
                activity.apkDirectory = SDCard + "/fileprovider";
                File file = new File(activity.apkDirectory);
                if (!file.exists()) {
                    // mkdir creates only this last directory level.
                    file.mkdir();
                }
                URL conurl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) conurl.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                int fileSize = conn.getContentLength();
                File apkFile = new File(activity.apkDirectory, fileName);
                FileOutputStream fos = new FileOutputStream(apkFile);
                int downloadedSize = 0;
                int readSize = 0;
                byte[] buffer = new byte[1024 * 10];
                // The loop ends when downloadFinished is true, which is checked before each read.
                while (!activity.downloadFinished) {
                    readSize = is.read(buffer);
                    downloadedSize += readSize;
                    // Percentage of the content length: e.g. 5120 of 20480 bytes gives 25; message
                    // 1 signals progress.
                    activity.downloadProgress = (int) (((float) downloadedSize / fileSize) * 100);
                    activity.downloadProgressHandler.sendEmptyMessage(1);
                    // read returns -1 at end of stream, which marks the download finished and
                    // sends message 2.
                    if (readSize < 0) {
                        activity.downloadFinished = true;
                        activity.downloadProgressHandler.sendEmptyMessage(2);
                        break;
                    } else {
                        fos.write(buffer, 0, readSize);
                    }

                }
                fos.close();
                is.close();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
}
