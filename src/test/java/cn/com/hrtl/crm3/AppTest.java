/*
 * Robolectric tests run against a local CrmServer on a free port, whose URL replaces
 * UmengApplication.server, so the page, the device-info posts and the downloads all go to it. They
 * check that the activity loads that page and that each maker's push path writes a token file and
 * posts the same token. They also check that a download reaches the installer, that
 * ScriptEvaluator escapes text into a page call, and the argument helpers.
 */
package cn.com.hrtl.crm3;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import app.push.ArgChecks;
import app.push.OppoTokenCallback;
import app.push.ScriptEvaluator;
import app.push.StringUtil;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import request.Request;
import response.Response;
import server.CrmServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CrmServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and the temporary folder is what the server
        // serves files from.
        server = new CrmServer(0, folder.getRoot());
        UmengApplication.server = "http://127.0.0.1:" + server.port() + "/";
    }

    @After
    public void stopServer() {
        server.http.stop(0);
    }

    @Test
    public void launch() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof UmengApplication);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(UmengApplication.server, shadowOf(MainActivity.webView).getLastLoadedUrl());
    }

    @Test
    public void eachMakerPostsTheTokenItWrote() throws Exception {
        UmengApplication app = (UmengApplication) RuntimeEnvironment.getApplication();
        File tokenFile = new File(app.getFilesDir(), "token.txt");
        // Mixed case checks the upper-casing, and "robolectric" matches no maker, so it must post
        // nothing.
        for (String maker : new String[] {"HUAWEI", "honor", "OPPO", "vivo", "robolectric"}) {
            // Deleting first keeps a file left by the previous maker from passing this round.
            tokenFile.delete();
            // MANUFACTURER is a static final field, so it is set by reflection before onCreate
            // runs again on the same application.
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
            app.onCreate();
            // Tokens can arrive on other threads, so it waits up to 10 s for a post, and only 1 s
            // where none is expected.
            Map<String, String> info = server.deviceInfos.poll(maker.equals("robolectric") ? 1 : 10, TimeUnit.SECONDS);
            if (maker.equals("robolectric")) {
                assertNull(info);
                assertFalse(tokenFile.exists());
            } else {
                // Ties the upload to the file: the posted token must equal what the push path
                // wrote.
                assertEquals(Files.readString(tokenFile.toPath()), info.get("token"));
                // Real tokens carry a prefix and a UUID, so more than 10 characters rules out
                // short placeholder text.
                assertTrue(info.get("token").length() > 10);
                assertEquals(maker, info.get("manufacturer"));
                assertEquals(Build.MODEL, info.get("model"));
            }
        }
        app.writeFileText(tokenFile.getPath(), "token");
        new OppoTokenCallback(app, app).onRegister(-1, null); // a failed registration keeps the token
        assertEquals("token", Files.readString(tokenFile.toPath()));
        // The post now goes to /nowhere/deviceInfo, which only the "/" file context matches; no
        // such file gives 404, so uploadDeviceInfo throws.
        UmengApplication.server += "nowhere/";
        assertThrows(IOException.class, () -> app.uploadDeviceInfo(app));
    }

    @Test
    public void downloadHandsTheFileToTheInstaller() throws Exception {
        // 40000 bytes from a fixed seed give the same crm.apk on every run.
        byte[] apk = new byte[40000];
        new Random(1).nextBytes(apk);
        Files.write(new File(folder.getRoot(), "crm.apk").toPath(), apk);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Binding port 0 and closing the socket leaves a port with nothing listening, so this
        // first download can't connect.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        activity.download("http://127.0.0.1:" + closedPort + "/crm.apk", "missing.apk");
        // Gives the thread time to fail, then runs queued main-thread messages: no file, no dialog
        // and no installer may follow.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(activity.apkDirectory, "missing.apk").exists());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.downloadFinished = true; // as a finished download leaves it
        activity.download(UmengApplication.server + "crm.apk", "crm.apk");
        Intent intent = null;
        // Polls up to 200 × 50 ms, or 10 s, idling the main looper each round so the handler's
        // messages run.
        for (int i = 0; i < 200 && intent == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        File file = new File(activity.apkDirectory, "crm.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The installer intent names the very file that was written.
        assertEquals(file.getPath(), intent.getData().getPath());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        // The dialog is closed at the end, yet it kept its last progress, which must be above 90
        // out of 100.
        assertTrue(((ProgressDialog) dialog).getProgress() > 90);
    }

    @Test
    public void scriptEvaluatorCallsThePageEscaped() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Text with a quote, a backslash and a newline, each of which must be escaped.
        new Handler(Looper.getMainLooper()).post(new ScriptEvaluator("it's a\\b\nc"));
        shadowOf(Looper.getMainLooper()).idle();
        // Every ', \ and newline gains a backslash, and the text is wrapped in single quotes
        // inside Android_WX(...).
        assertEquals("javascript:Android_WX('it\\'s a\\\\b\\nc')", shadowOf(MainActivity.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void helpers() {
        // requireArgs throws NullPointerException when either object argument is null.
        assertThrows(NullPointerException.class, () -> ArgChecks.requireArgs(null, 1, new Response()));
        assertThrows(NullPointerException.class, () -> ArgChecks.requireArgs(new Request(), 1, null));
        ArgChecks.requireArgs(new Request(), 1, new Response());
        StringBuilder sb = new StringBuilder(">");
        // Appends every part in order after the builder's existing text.
        StringUtil.appendAll(sb, "a", "b", "c", "d");
        assertEquals(">abcd", sb.toString());
    }
}
