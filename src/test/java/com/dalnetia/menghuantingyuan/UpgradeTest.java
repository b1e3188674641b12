/*
 * Checks the game's update check end to end. A local HttpsServer answers paths ending in .apk with
 * a five-byte body and every other path with the current updateFile text. setUp builds the TLS
 * context once (keytool makes the key), installs it as the default HTTPS socket factory, starts
 * the server and the CONNECT proxy, and points https.proxyHost/Port at the proxy; tearDown undoes
 * each of these steps. Each test sets updateFile before opening the game, then either waits for
 * the offer dialog or uses assertNoOffer to confirm the file was served with no dialog shown.
 */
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

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The update file is served over HTTPS from this machine: the JVM's HTTPS proxy setting tunnels
 * serverUrl here, to a server whose certificate for cdn.example only this test trusts.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    /**
     * The body served for any .apk path; the download test waits for a file of this length and
     * compares it byte for byte.
     */
    private static final byte[] APK = {0x50, 0x4b, 3, 4, 9};
    /**
     * Saved before any test replaces it, so tearDown can restore the JVM default.
     */
    private static final SSLSocketFactory SYSTEM_TLS = HttpsURLConnection.getDefaultSSLSocketFactory();
    /**
     * Static and built only when null, so keytool runs once however many tests run.
     */
    private static SSLContext tls;
    private HttpsServer server;
    private ServerSocket proxy;
    private final AtomicInteger updateRequests = new AtomicInteger();
    /**
     * volatile because the server's handler thread reads it while the test thread sets it.
     */
    private volatile String updateFile;

    /** A key and certificate for cdn.example, made by the JDK's keytool. */
    private static SSLContext makeTls() throws Exception {
        // keytool would try to load an existing empty file as a keystore, so only the unique name
        // is kept and the file is removed.
        File store = File.createTempFile("cdn", ".p12");
        store.delete();
        store.deleteOnExit();
        char[] password = "changeit".toCharArray();
        // cdn.example appears as CN and as a DNS SAN so hostname verification passes for the URL
        // in the update file; the certificate is valid for 2 days.
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", new String(password),
                "-alias", "cdn", "-keyalg", "RSA", "-dname", "CN=cdn.example", "-ext", "SAN=dns:cdn.example",
                "-validity", "2").inheritIO().start();
        // A nonzero exit code means no keystore was written.
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same keystore doubles as the trust store, so clients using this context accept the
        // self-signed certificate.
        trustManagers.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        // A null random source lets the provider choose its default.
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }

    /** Answers each CONNECT and then passes bytes both ways between the client and the server. */
    private void tunnel() {
        // Loops until tearDown closes the server socket, after which accept throws and the loop
        // condition ends it.
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                // The CONNECT request ends with an empty line; the client sends nothing more until
                // it is answered, so the reader takes no bytes of the tunnel.
                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
                String line;
                do {
                    line = request.readLine();
                } while (line != null && !line.isEmpty());
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                // Every tunnel goes to the local HTTPS server, whatever host the CONNECT line
                // named.
                Socket upstream = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
                // Two threads each copy one direction; when either direction ends, its thread
                // closes both sockets, which also stops the other copy.
                pump(client, upstream);
                pump(upstream, client);
            } catch (IOException e) {
                // The proxy was closed, or a client went away.
            }
        }
    }

    private static void pump(Socket from, Socket to) {
        new Thread(() -> {
            // Both sockets are closed when the copy ends or fails.
            try (from; to) {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException e) {
                // One side closed.
            }
        }).start();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        if (tls == null) {
            tls = makeTls();
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        // Port 0 picks a free port, which the proxy later reads back through getAddress.
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // updateFile is read on every request, so each test serves the value it set before
            // opening the game.
            byte[] body = path.endsWith(".apk") ? APK : updateFile.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            // Counted only after the response stream is closed, so a positive count means the
            // whole file was sent.
            if (path.endsWith("update_online_cn.json")) {
                updateRequests.incrementAndGet();
            }
        });
        server.start();
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(this::tunnel).start();
        // Set last, once the proxy socket is bound and accepting, so every HTTPS request the game
        // makes goes through it.
        proxyTo(proxy.getLocalPort());
    }

    @After
    public void tearDown() throws IOException {
        // Closing the proxy ends the tunnel loop and any connection still waiting in accept.
        proxy.close();
        server.stop(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(SYSTEM_TLS);
        // Cleared so that later test classes in the same JVM connect directly.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    private static void proxyTo(int port) {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port));
    }

    /**
     * One top-level key per channel holds url and versionCode; the title and description sit
     * beside it and become the dialog's title and message.
     */
    private static String updateFile(String channel, String versionCode) {
        return "{\"" + channel + "\":{\"url\":\"https://cdn.example/apk/garden-1.0.5.apk\",\"versionCode\":\"" + versionCode + "\"},"
                + "\"versionTitle\":\"发现新版本\",\"versionDescription\":\"修复了一些问题\"}";
    }

    private UnityPlayerActivity openGame() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** Waits until the update file was served and the answer had time to reach the main looper. */
    private void assertNoOffer() throws Exception {
        // Allows up to 10 s for the request, then a fixed extra 500 ms of idling, before expecting
        // no dialog.
        assertTrue(TestSupport.idleUntil(() -> updateRequests.get() > 0, 10000));
        TestSupport.idleUntil(() -> false, 500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void newerVersionForThisChannelIsOfferedAndDownloaded() throws Exception {
        // 6 is offered here and 5 is not in the next test, so together they pin the installed
        // versionCode at 5.
        updateFile = updateFile("oppo", "6");
        UnityPlayerActivity activity = openGame();
        assertTrue(TestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        assertEquals("修复了一些问题", shadowOf(dialog).getMessage().toString());

        // Confirming starts the download; the file is saved under the Downloads directory in
        // AllenVersionPath, named after the URL's last segment.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "AllenVersionPath/garden-1.0.5.apk");
        // The download runs off the main thread and the file grows as bytes arrive, so the wait is
        // for the full length.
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
        // A newer version listed only under another channel's key must not be offered.
        updateFile = updateFile("vivo", "9");
        openGame();
        assertNoOffer();
    }

    @Test
    public void malformedUpdateFileIsIgnored() throws Exception {
        // Truncated JSON: parsing fails and the check must stay silent.
        updateFile = "{\"oppo\":{\"url\":";
        openGame();
        assertNoOffer();
    }

    @Test
    public void missingServerIsIgnored() throws Exception {
        // Binding port 0 and closing the socket again yields a port with nothing listening, so
        // every connection to the proxy fails.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        proxyTo(closedPort);
        openGame();
        // No request can be counted here, so the test just idles 1.5 s before checking.
        TestSupport.idleUntil(() -> false, 1500);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
