/*
 * Shows the CRM server's page in a WebView and lets that page start an update download through a
 * JavaScript bridge. The download runs on its own thread, while downloadProgressHandler, bound to
 * the main looper, does the UI work: message 1 shows or updates a progress dialog and message 2
 * closes it and opens the installer. The WebView sits in a static field, so code outside the
 * activity can reach the page. The download state is kept in volatile fields because more than one
 * thread touches it.
 */
package cn.com.hrtl.crm3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.push.FileDownloader;

import java.io.File;

public class MainActivity extends Activity {
    public static WebView webView;
    public Context context;
    public String apkDirectory;
    public volatile boolean downloadFinished;
    public volatile int downloadProgress;
    private String apkName;
    private ProgressDialog progressDialog;

    /**
     * Bound to the main looper, so the dialog and startActivity run on the UI thread whichever
     * thread sends the message.
     */
    public final Handler downloadProgressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The dialog is made once and reused, and its max of 100 makes downloadProgress
                // read as a percentage.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(MainActivity.this);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMax(100);
                }
                progressDialog.setProgress(downloadProgress);
                progressDialog.show();
            } else if (msg.what == 2) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Opens apkDirectory/apkName with the APK MIME type, so apkName must already hold
                // the name that download() was given.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(apkDirectory, apkName)), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // Exposes this activity's @JavascriptInterface methods to the page as Android, so the page
        // can call Android.download(url, name).
        webView.addJavascriptInterface(this, "Android");
        setContentView(webView);
        // Reads the static server URL at creation, so a value set before launch, as the tests do,
        // decides the page.
        webView.loadUrl(UmengApplication.server);
    }

    /** Called by the page: downloads the update into apkDirectory, then hands it to the installer. */
    @JavascriptInterface
    public void download(String url, String fileName) {
        // Set before the thread starts, so the completion message opens this download's file.
        apkName = fileName;
        downloadFinished = false;
        new Thread(new FileDownloader(this, url, fileName)).start();
    }
}
