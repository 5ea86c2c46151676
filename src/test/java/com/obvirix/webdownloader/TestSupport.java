/*
 * Shares setup across the tests. Each instance runs a server whose files can change while it runs,
 * because a request looks its path up in m_mapFiles at that moment: tests remove or add files
 * after listing to make downloads fail or succeed. url() builds addresses on the server's real
 * port. The static helpers start the activity, drive the address bar and tabs, and wait for
 * background work by polling with the main looper idled between checks.
 */
package com.obvirix.webdownloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: pages and files served from a JDK HttpServer on 127.0.0.1, the app
 * started by Robolectric, and a bounded wait on the main looper for background work.
 */
class TestSupport {

    /**
     * Concurrent, because the server's threads read it while the test thread changes it.
     */
    final Map<String, byte[]> m_mapFiles = new ConcurrentHashMap<String, byte[]>();
    final HttpServer m_Server;

    TestSupport() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back.
        m_Server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        m_Server.createContext("/", exchange -> {
            byte[] data = m_mapFiles.get(exchange.getRequestURI().getPath());
            // A missing path gets 404 with -1, meaning no body; a known one gets 200 with its
            // exact length.
            exchange.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
            if (data != null)
                exchange.getResponseBody().write(data);
            // Closing ends the exchange, so the client sees the full response.
            exchange.close();
        });
        m_Server.start();
    }

    String url(String p_StrPath) {
        return "http://127.0.0.1:" + m_Server.getAddress().getPort() + p_StrPath;
    }

    void stop() {
        // Stops at once, with no delay for open exchanges.
        m_Server.stop(0);
    }

    static MainActivity start() {
        // setup() drives the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle() {
        // Runs every task already posted to the main looper, so results sent back from background
        // threads are handled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier p_Condition) {
        // Checks the condition, and if it is not met yet, sleeps 50 ms and idles. This repeats at
        // most 200 times, about ten seconds in all.
        for (int inx = 0; inx < 200 && !p_Condition.getAsBoolean(); inx++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
        // Fails the test if the condition still does not hold after the last try.
        assertTrue(p_Condition.getAsBoolean());
    }

    /** Types p_StrText into the address bar and presses Go. */
    static void go(MainActivity p_Activity, String p_StrText) {
        ((URLEditText) p_Activity.findViewById(R.id.edit_Url)).setText(p_StrText);
        // Go loads whatever the address bar holds.
        p_Activity.findViewById(R.id.btn_go).performClick();
    }

    static DownloadViewAdaptor list(MainActivity p_Activity, int p_nListId) {
        // Works only for lists whose adapter is a DownloadViewAdaptor.
        return (DownloadViewAdaptor) ((ListView) p_Activity.findViewById(p_nListId)).getAdapter();
    }

    /** Opens p_StrPageUrl, then the download page, and waits until All holds p_nCount files. */
    static DownloadViewAdaptor openFileList(MainActivity p_Activity, String p_StrPageUrl, int p_nCount) {
        go(p_Activity, p_StrPageUrl);
        // Switches to the download page, which builds the lists for the loaded page.
        p_Activity.findViewById(R.id.buttonViewDownload).performClick();
        DownloadViewAdaptor all = list(p_Activity, R.id.listViewAll);
        waitFor(() -> all.getCount() == p_nCount);
        return all;
    }

    static ItemFileData item(DownloadViewAdaptor p_List, String p_StrName) {
        // Returns the first row with that display name and fails the test if there is none.
        for (int inx = 0; inx < p_List.getCount(); inx++) {
            if (p_List.getItem(inx).getDisplayName().equals(p_StrName))
                return p_List.getItem(inx);
        }
        throw new AssertionError("no file " + p_StrName);
    }

    /** A small PNG image's bytes. */
    static byte[] png() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes a blank 4 by 4 bitmap, so the bytes are a genuine PNG.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    static String page(String... p_arrTags) {
        // Joins the tags directly into one body, with no separators.
        return "<html><body>" + String.join("", p_arrTags) + "</body></html>";
    }
}
