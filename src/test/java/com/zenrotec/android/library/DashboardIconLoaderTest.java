/*
 * Tests DashboardIconLoader against a local HttpServer that serves a 96x64 PNG at /icon.png and
 * answers 500 to its first request. The first DisplayImage meets that failure, and the view keeps
 * a 16-pixel-wide placeholder. A second call on the same loader downloads the image and posts it
 * to the main looper. A fresh loader then shows the image with the server stopped, so the bytes
 * must come from the file cache. Server and loader thread are stopped in finally, even when a wait
 * fails.
 */
package com.zenrotec.android.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenrotec.android.ui.adapter.DashboardIconLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardIconLoaderTest {

    @Test
    public void showsServedPngAfterAFailedLoadThenCachedOne() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank RGB image; only its size is checked later.
        ImageIO.write(new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] bytes = png.toByteArray();
        // Counts requests across the server's handler thread and the test thread.
        final AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system choose a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                // the first request fails, as on a network error
                if (requests.incrementAndGet() == 1) {
                    // A length of -1 sends the 500 status with no body.
                    exchange.sendResponseHeaders(500, -1);
                    exchange.close();
                    return;
                }
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            } });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DashboardIconLoader loader = new DashboardIconLoader(activity);
        ImageView failed = new ImageView(activity);
        ImageView served = new ImageView(activity);
        try {
            loader.DisplayImage(url, activity, failed);
            // Waits until exactly one request has been made and the loader's worker is WAITING
            // again. At that point the failed item is done and anything it posted can be run by
            // idling the looper. loaderThread is cast to Thread to read its state.
            for (int i = 0; i < 200 && !(requests.get() == 1 && ((Thread) loader.loaderThread).getState() == Thread.State.WAITING); i++) {
                Thread.sleep(50);
            }
            shadowOf(getMainLooper()).idle();
            // A width of 16 means the placeholder is still showing after the failed load.
            assertEquals(16, ((BitmapDrawable) failed.getDrawable()).getBitmap().getWidth());

            // the same loader tries the download again
            loader.DisplayImage(url, activity, served);
            // the 16x16 placeholder shows until the download is posted back
            for (int i = 0; i < 200 && ((BitmapDrawable) served.getDrawable()).getBitmap() != null
                    && ((BitmapDrawable) served.getDrawable()).getBitmap().getWidth() == 16; i++) {
                Thread.sleep(50);
                shadowOf(getMainLooper()).idle();
            }
        } finally {
            server.stop(0);
            // Stopped after the server, so the worker ends whether the waits above succeeded or
            // not.
            loader.stopThread();
        }
        assertSize(served);

        // a new loader, as after a restart: only the file cache can supply the image now
        ImageView cached = new ImageView(activity);
        // No wait or looper idle follows, so the cached bitmap must be set during the call itself.
        new DashboardIconLoader(activity).DisplayImage(url, activity, cached);
        assertSize(cached);
    }

    /**
     * A size of 96x64 tells the served image apart from the 16-pixel placeholder.
     */
    static void assertSize(ImageView view) {
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(96, bitmap.getWidth());
        assertEquals(64, bitmap.getHeight());
    }
}
