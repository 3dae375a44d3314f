/*
 * Process-wide setup: on start it picks a push service by Build.MANUFACTURER and starts that
 * maker's token request, each one given this application. uploadDeviceInfo is the other half of
 * the path: it reads files/token.txt and posts it, URL-encoded with the maker and model, as a form
 * to server + "deviceInfo". It throws IOException when the file can't be read or the answer is not
 * 2xx.
 */
package cn.com.hrtl.crm3;

import android.app.Application;
import android.os.Build;

import app.push.HonorTokenThread;
import app.push.HuaweiTokenThread;
import app.push.OppoTokenCallback;
import app.push.VivoTokenListener;

import com.heytap.msp.push.HeytapPushManager;
import com.vivo.push.PushClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class UmengApplication extends Application {
    /** The CRM server: MainActivity shows its page and the device info is posted to it. */
    public static String server = "http://localhost:8080/";
    public String token;

    @Override
    public void onCreate() {
        super.onCreate();
        // Upper-casing lets "honor" and "vivo" match, while any other maker, emulators included,
        // starts no registration at all.
        switch (Build.MANUFACTURER.toUpperCase()) {
            case "HUAWEI":
                new HuaweiTokenThread(this, this).start();
                break;
            case "HONOR":
                new HonorTokenThread(this, this).start();
                break;
            case "OPPO":
                HeytapPushManager.register(this, "<oppo-app-key>", "<oppo-app-secret>", new OppoTokenCallback(this, this));
                break;
            case "VIVO":
                PushClient.getInstance(this).turnOnPush(new VivoTokenListener(this, this));
                break;
            default:
                break;
        }
    }

    /**
     * Keeps the token only in memory, whereas uploadDeviceInfo reads the file.
     */
    public static void saveToken(UmengApplication application, String token) {
        application.token = token;
    }

    /**
     * FileOutputStream truncates, so the text replaces the whole file; errors are printed, not
     * thrown, so callers can't tell that a write failed.
     */
    public void writeFileText(String path, String text) {
        try (FileOutputStream fos = new FileOutputStream(path)) {
            fos.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Posts the token that the push path wrote to files/token.txt, with the phone's maker and model. */
    public void uploadDeviceInfo(UmengApplication application) throws IOException {
        // The whole file is the token, and a missing file throws an IOException here before
        // anything is sent.
        String token = new String(Files.readAllBytes(new File(application.getFilesDir(), "token.txt").toPath()), StandardCharsets.UTF_8);
        // Each value is encoded, so a '&' or '=' inside a token or model can't split a field.
        String body = "token=" + URLEncoder.encode(token, "UTF-8")
                + "&manufacturer=" + URLEncoder.encode(Build.MANUFACTURER, "UTF-8")
                + "&model=" + URLEncoder.encode(Build.MODEL, "UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(server + "deviceInfo").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = conn.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Sends the body and waits for the status line.
        int code = conn.getResponseCode();
        conn.disconnect();
        // Integer division keeps the class: 204/100 = 2 passes, while 404/100 = 4 or 301/100 = 3
        // throws.
        if (code / 100 != 2) {
            throw new IOException("device info refused: HTTP " + code);
        }
    }
}
