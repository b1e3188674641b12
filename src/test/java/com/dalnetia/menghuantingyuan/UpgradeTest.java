package com.dalnetia.menghuantingyuan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The update file is served from this machine: the JVM's HTTP proxy setting points serverUrl here. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private static final byte[] APK = {0x50, 0x4b, 3, 4, 9};
    private HttpServer server;
    private final AtomicInteger updateRequests = new AtomicInteger();
    private volatile String updateFile;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.endsWith(".apk") ? APK : updateFile.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            if (path.endsWith("update_online_cn.json")) {
                updateRequests.incrementAndGet();
            }
        });
        server.start();
        proxyTo(server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void proxyTo(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    private static String updateFile(String channel, String versionCode) {
        return "{\"" + channel + "\":{\"url\":\"http://cdn.example/apk/garden-1.0.5.apk\",\"versionCode\":\"" + versionCode + "\"},"
                + "\"versionTitle\":\"发现新版本\",\"versionDescription\":\"修复了一些问题\"}";
    }

    private UnityPlayerActivity openGame() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** Waits until the update file was served and the answer had time to reach the main looper. */
    private void assertNoOffer() throws Exception {
        assertTrue(TestSupport.idleUntil(() -> updateRequests.get() > 0, 10000));
        TestSupport.idleUntil(() -> false, 500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void newerVersionForThisChannelIsOfferedAndDownloaded() throws Exception {
        updateFile = updateFile("oppo", "6");
        UnityPlayerActivity activity = openGame();
        assertTrue(TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        assertEquals("修复了一些问题", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "AllenVersionPath/garden-1.0.5.apk");
        assertTrue(TestSupport.idleUntil(() -> apk.length() == APK.length, 10000));
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void sameOrOlderVersionIsNotOffered() throws Exception {
        updateFile = updateFile("oppo", "5");
        openGame();
        assertNoOffer();
    }

    @Test
    public void otherChannelsEntryIsNotOffered() throws Exception {
        updateFile = updateFile("vivo", "9");
        openGame();
        assertNoOffer();
    }

    @Test
    public void malformedUpdateFileIsIgnored() throws Exception {
        updateFile = "{\"oppo\":{\"url\":";
        openGame();
        assertNoOffer();
    }

    @Test
    public void missingServerIsIgnored() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        proxyTo(closedPort);
        openGame();
        TestSupport.idleUntil(() -> false, 1500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
