/*
 * Tests the image loader end to end against a local HTTP server whose routes serve generated
 * images sized by the w and h query values. Each test picks the back end and placeholder through
 * configure, then calls display for an ImageView or load for a bare holder, and polls until the
 * result reaches the main thread. The tests cover memory, disk and network sources, local files
 * scaled to a requested size, and fallback URLs passed as the request tag. They also cover
 * failures that keep the placeholder or give an empty holder, GIF frames, the byte cache and a
 * loader callback with no result.
 */
package com.mivaro.mobile.ebuy.snsdk.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.b.drawable.DrawableHolder;
import com.mivaro.mobile.ebuy.snsdk.b.viewtarget.ViewRequest;
import com.mivaro.mobile.ebuy.snsdk.cache.ByteArrayCache;
import com.mivaro.mobile.ebuy.snsdk.cache.loader.ViewBitmapLoader;
import com.mivaro.stub.server.ImageRoutes;
import com.mivaro.stub.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private static final int PLACEHOLDER = android.R.drawable.ic_menu_gallery;

    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        ImageRoutes.install(server);
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void displayShowsDownloadThenMemoryThenDiskAndKeepsPlaceholderOnFailure() throws Exception {
        // true picks the back end that most tests use; glideBackEndDisplaysLoadsAndFallsBack
        // passes false.
        ImageLoaderManager.getInstance().configure(true, PLACEHOLDER);
        String url = server.baseUrl() + "img/task.png?w=40&h=30";
        ImageView first = new ImageView(activity);
        ImageLoaderManager.getImageLoader(activity).display(url, first);
        awaitBitmap(first, 40, 30);

        ImageView second = new ImageView(activity);
        ImageLoaderManager.getImageLoader(activity).display(url, second);
        assertEquals(40, bitmapOf(second).getWidth()); // set at once: memory hit

        File dir = new File(activity.getCacheDir(), "images");
        // Waits until exactly one finished file, not a .tmp one, sits in the images cache folder,
        // so a complete copy exists before the server goes down.
        await(() -> dir.list() != null && dir.list().length == 1 && !dir.list()[0].endsWith(".tmp"));
        // With the server stopped, a loader for a new activity must still show the same 40 by 30
        // image without the network.
        server.stop();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView fromDisk = new ImageView(other);
        ImageLoaderManager.getImageLoader(other).display(url, fromDisk);
        awaitBitmap(fromDisk, 40, 30);

        ImageView failing = new ImageView(other);
        // The missing image shows the placeholder at once, and after settling the very same
        // drawable remains, so the failure replaced nothing.
        ImageLoaderManager.getImageLoader(other).display(server.baseUrl() + "img/gone.png", failing);
        Drawable placeholder = failing.getDrawable();
        assertNotNull(placeholder);
        settle();
        assertSame(placeholder, failing.getDrawable());
    }

    @Test
    public void displayRequestLoadsLocalFileAtSizeAndTriesFallback() throws Exception {
        ImageLoaderManager.getInstance().configure(true, PLACEHOLDER);
        File file = new File(activity.getCacheDir(), "photo.jpg");
        // Writes a 400 by 300 JPEG; a 100 by 100 request scales it down by four to 100 by 75,
        // keeping its shape.
        Files.write(file.toPath(), ImageRoutes.encode(400, 300, 0x336699, "jpg"));
        ImageView thumb = new ImageView(activity);
        ImageLoaderManager.getImageLoader(activity).display(file.getPath(), ViewRequest.of(thumb, 100, 100, PLACEHOLDER));
        awaitBitmap(thumb, 100, 75);

        ImageView withFallback = new ImageView(activity);
        ViewRequest request = ViewRequest.of(withFallback, 100, 100, PLACEHOLDER)
                .setTag(server.baseUrl() + "img/fallback.png?w=20&h=20");
        // The main URL fails, so the loader falls back to the tag URL and shows that URL's 20 by
        // 20 image.
        ImageLoaderManager.getImageLoader(activity).display(server.baseUrl() + "img/none.bmp", request);
        awaitBitmap(withFallback, 20, 20);
    }

    @Test
    public void loadDeliversHolderWithoutViewAndEmptyHolderOnFailure() throws Exception {
        ImageLoaderManager.getInstance().configure(true, PLACEHOLDER);
        DrawableHolder captcha = load(server.baseUrl() + "vcs/code.png?w=90&h=36");
        assertEquals(90, captcha.getBitmap().getWidth());
        assertEquals(36, captcha.getBitmap().getHeight());
        // A failed load still delivers a holder, one without a drawable, which the load helper
        // needs in order to return.
        assertFalse(load(server.baseUrl() + "vcs/none.bmp").hasDrawable());
    }

    @Test
    public void gifUrlGivesAnimationWithFramesAndDelays() throws Exception {
        ImageLoaderManager.getInstance().configure(true, PLACEHOLDER);
        ImageView view = new ImageView(activity);
        // The route builds a 4-frame GIF at 70 ms per frame, so frame index 3, the last one, lasts
        // 70 ms.
        ImageLoaderManager.getImageLoader(activity).display(server.baseUrl() + "img/spin.gif?frames=4&delay=70", view);
        await(() -> view.getDrawable() instanceof AnimationDrawable);
        AnimationDrawable animation = (AnimationDrawable) view.getDrawable();
        assertEquals(4, animation.getNumberOfFrames());
        assertEquals(70, animation.getDuration(3));
    }

    @Test
    public void glideBackEndDisplaysLoadsAndFallsBack() throws Exception {
        ImageLoaderManager.getInstance().configure(false, PLACEHOLDER);
        ImageLoader loader = ImageLoaderManager.getImageLoader(activity);
        ImageView view = new ImageView(activity);
        // Gives the view a 40 by 30 size to load for, since it is never laid out.
        view.setLayoutParams(new ViewGroup.LayoutParams(40, 30)); // laid out size
        loader.display(server.baseUrl() + "img/glide.png?w=40&h=30", view);
        awaitBitmap(view, 40, 30);

        ImageView sized = new ImageView(activity);
        loader.display(server.baseUrl() + "img/none.bmp", ViewRequest.of(sized, 20, 20, PLACEHOLDER)
                .setTag(server.baseUrl() + "img/big.png?w=80&h=80"));
        awaitBitmap(sized, 20, 20);

        assertEquals(64, load(server.baseUrl() + "vcs/code.png?w=64&h=32").getBitmap().getWidth());
        assertFalse(load(server.baseUrl() + "vcs/none.bmp").hasDrawable());
    }

    @Test
    public void byteArrayCacheEvictsBySize() {
        // A limit of 2 holds two 1024-byte arrays but not three, so putting "c" pushes out "a",
        // the first one put.
        ByteArrayCache cache = new ByteArrayCache(2);
        cache.put("a", new byte[1024]);
        cache.put("b", new byte[1024]);
        cache.put("c", new byte[1024]);
        assertNull(cache.get("a"));
        assertNotNull(cache.get("c"));
    }

    @Test
    public void viewLoaderTellsItsCallbackOfAMissingResult() {
        AtomicReference<String> loaded = new AtomicReference<>();
        // All five constructor arguments are null; a null result still reaches the callback with
        // the URL that was asked for.
        new ViewBitmapLoader(null, null, null, null, null)
                .onLoadResult("img/task.png", new View(activity), (bitmap, view, url, expiry) -> loaded.set(url), null);
        assertEquals("img/task.png", loaded.get());
    }

    private DrawableHolder load(String url) throws Exception {
        AtomicReference<DrawableHolder> result = new AtomicReference<>();
        // The callback's view argument is ignored, and the helper returns as soon as any holder
        // has arrived.
        ImageLoaderManager.getImageLoader(activity).load(url, (view, holder) -> result.set(holder));
        await(() -> result.get() != null);
        return result.get();
    }

    private static Bitmap bitmapOf(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Anything other than a BitmapDrawable, such as an animation, reads as null.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private static void awaitBitmap(ImageView view, int width, int height) throws Exception {
        // Only the width ends the wait, so a bitmap of another width keeps it going; the height is
        // then checked once.
        await(() -> bitmapOf(view) != null && bitmapOf(view).getWidth() == width);
        assertEquals(height, bitmapOf(view).getHeight());
    }

    /** Polls up to about 30 s of real time (the clock Robolectric shows the code stands still). */
    private static void await(BooleanSupplier done) throws Exception {
        // The check runs before each pass and fails after 1500 tries; otherwise the pass runs the
        // queued main-looper tasks and sleeps 20 ms of real time.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1500);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Lets background loads finish and their results reach the main thread. */
    private static void settle() throws Exception {
        // Runs 25 rounds of idling and 20 ms sleeps, about half a second, with no condition to
        // wait for.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
