package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** The show-mode pictures: BitmapLoader serves a URL from memory, then disk, else downloads it. */
@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {
    private HttpServer server;
    private final List<RecommendMessage> loaded = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        MemoryCacheUtils.instance = null;
        LocalCache.instance = null;
        NetCacheUtils.instance = null;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png.toByteArray());
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void diskHitIsCopiedToMemoryAndCallsBackAtOnce() {
        String url = "http://127.0.0.1/cached.png";
        LocalCache.getInstance().put(url, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        BitmapLoader loader = new BitmapLoader(loaded::add);
        RecommendMessage message = new RecommendMessage();

        loader.load(url, message);

        assertSame(message, loaded.get(0));
        assertNotNull(MemoryCacheUtils.getInstance().get(url));
    }

    @Test
    public void missIsDownloadedThenCachedAndReported() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/new.png";
        BitmapLoader loader = new BitmapLoader(loaded::add);
        assertNull(loader.getBitmap(url));

        loader.load(url, new RecommendMessage());
        for (int i = 0; i < 100 && loaded.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(loaded.get(0));
        assertNotNull(loader.getBitmap(url));
    }
}
