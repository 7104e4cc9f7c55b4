/*
 * Robolectric tests of MainActivity's start-up: the activity fetches an address over HTTP off the
 * main thread, shows its error view when that fails or the body is blank, and otherwise loads the
 * trimmed address into its WebView. Each test stops its server in a finally block so the fixed
 * port is free for the next test.
 */
package com.torritix.win.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    // Runs the main looper until the condition holds, while the app's own thread fetches the address.
    static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms, so about ten seconds before giving up. The condition is
        // tested first, so a state that has already been reached costs no sleep.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Results that the background thread posts to the main thread run only when the paused
            // looper is idled, so without this the condition would never turn true.
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    // Serves the address endpoint on the port that config_url names.
    static HttpServer serveAddress(String body) throws Exception {
        // Binding a fixed port means only one server can run at a time; a backlog of 0 leaves the
        // queue length to the system.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/address.txt", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void endpointDownShowsErrorThenReloadLoadsTheAddress() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No server is running yet, so this first fetch fails.
        await(() -> activity.errorView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.splashView.getVisibility());
        assertEquals(activity.getString(R.string.error_generic),
                ((TextView) activity.findViewById(R.id.error_view_message)).getText().toString());
        assertEquals(activity.getString(R.string.retry),
                ((TextView) activity.findViewById(R.id.btn_reload)).getText().toString());
        assertNull(activity.initialUrl);

        // The padded body checks that the spaces and the newline are trimmed before the address is
        // loaded.
        HttpServer server = serveAddress("  https://example.org/home \n");
        try {
            activity.findViewById(R.id.btn_reload).performClick();
            assertEquals(View.VISIBLE, activity.splashView.getVisibility());
            assertEquals(View.GONE, activity.errorView.getVisibility());
            await(() -> activity.initialUrl != null);
        } finally {
            server.stop(0);
        }
        assertEquals("https://example.org/home", activity.initialUrl);
        assertEquals("https://example.org/home", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void emptyAddressCountsAsFailure() throws Exception {
        HttpServer server = serveAddress(" \n");
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            await(() -> activity.errorView.getVisibility() == View.VISIBLE);
            assertNull(activity.initialUrl);
        } finally {
            server.stop(0);
        }
    }
}
