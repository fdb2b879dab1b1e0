/*
 * Tests two parts of the media component under Robolectric. One is the DefaultMediaController bar,
 * driven by a fixed Playback that reports 25 s of 100 s. The other is ManifestRendererBuilder,
 * which loads a stream manifest from a StandInServer set up with MediaRoutes and hands either
 * renderers or an error to a Player. Icons are told apart by the solid colour of their
 * GradientDrawable rather than by drawable identity. The builder reports asynchronously, so
 * BuiltPlayer records its callbacks and polls the main looper until one arrives, and
 * UnsupportedMediaDrmCallback is also checked on its own to refuse both kinds of request.
 */
package com.mivaro.mobile.components.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.Screenshot;
import com.mivaro.mobile.components.media.drm.ManifestRendererBuilder;
import com.mivaro.mobile.components.media.drm.Player;
import com.mivaro.mobile.components.media.drm.UnsupportedMediaDrmCallback;
import com.mivaro.mobile.components.media.view.DefaultMediaController;
import com.mivaro.stub.server.MediaRoutes;
import com.mivaro.stub.server.StandInServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A player at 0:25 of 1:40, playing until paused. */
    static class Playback implements MediaController.MediaPlayerControl {
        /**
         * Only start and pause change state; position, duration and buffer are constants, so the
         * bar's readings are predictable.
         */
        boolean playing = true;

        public void start() { playing = true; }
        public void pause() { playing = false; }
        public int getDuration() { return 100000; }
        public int getCurrentPosition() { return 25000; }
        public void seekTo(int pos) { }
        public boolean isPlaying() { return playing; }
        public int getBufferPercentage() { return 50; }
        public boolean canPause() { return true; }
        public boolean canSeekBackward() { return true; }
        public boolean canSeekForward() { return true; }
        public int getAudioSessionId() { return 0; }
    }

    /**
     * Reads the colour of the shape a button currently shows. Compared with the colour of a known
     * drawable resource, it tells which icon is displayed.
     */
    private static int color(ImageButton button) {
        return ((GradientDrawable) button.getDrawable()).getColor().getDefaultColor();
    }

    private int color(int drawable) {
        return ((GradientDrawable) activity.getDrawable(drawable)).getColor().getDefaultColor();
    }

    @Test
    public void controllerShowsProgressSwapsPlayPauseAndOffersFullScreen() throws Exception {
        FrameLayout video = new FrameLayout(activity);
        activity.setContentView(video);
        shadowOf(Looper.getMainLooper()).idle();
        DefaultMediaController controller = new DefaultMediaController(activity);
        Playback playback = new Playback();
        final List<Boolean> visible = new ArrayList<>();
        final List<String> fullScreen = new ArrayList<>();
        controller.setOnVisibleChangedListener(visible::add);
        controller.setOnFullScreenListener(v -> fullScreen.add("full"));
        controller.setMediaPlayer(playback);
        controller.setAnchorView(video);
        controller.show(0);
        shadowOf(Looper.getMainLooper()).idle();
        Screenshot.save(controller.getRootView(), "media_controller");

        SeekBar progress = controller.findViewById(R.id.mediacontroller_progress);
        // Progress is position over duration scaled to 1000, so 25000 / 100000 × 1000 = 250; the
        // two labels show the same times as mm:ss.
        assertEquals(250, progress.getProgress());
        assertEquals("00:25", ((TextView) controller.findViewById(R.id.time_current)).getText().toString());
        assertEquals("01:40", ((TextView) controller.findViewById(R.id.time)).getText().toString());
        // While playing the button shows the app's pause icon; a click pauses and shows its play icon.
        ImageButton pause = controller.findViewById(R.id.ib_pause);
        assertEquals(color(R.drawable.ijk_ic_media_pause), color(pause));
        // The click goes through Playback.pause, which clears playing, and the button then shows
        // the play icon.
        pause.performClick();
        assertFalse(playback.playing);
        assertEquals(color(R.drawable.ijk_ic_media_play), color(pause));

        View full = controller.findViewById(R.id.ib_full_screen);
        full.performClick();
        // The full-screen click reached the listener once, and disabling full screen afterwards
        // hides the button.
        controller.setFullScreenEnable(false);
        assertEquals(List.of("full"), fullScreen);
        assertEquals(View.GONE, full.getVisibility());
        controller.hide();
        shadowOf(Looper.getMainLooper()).idle();
        // The visibility listener saw show and then hide, in that order.
        assertEquals(List.of(true, false), visible);
    }

    /** Collects what the builder hands the player. */
    static class BuiltPlayer implements Player {
        /**
         * Set by onRenderers on success; onRenderersError sets error instead.
         */
        TrackRenderer[] renderers;
        Exception error;

        /**
         * Callbacks and playback both use the main looper, which the test idles by hand.
         */
        public Handler getMainHandler() { return new Handler(Looper.getMainLooper()); }
        public Looper getPlaybackLooper() { return Looper.getMainLooper(); }
        public void onRenderers(TrackRenderer[] renderers, BandwidthMeter meter) { this.renderers = renderers; }
        public void onRenderersError(Exception e) { error = e; }

        void await() throws InterruptedException {
            // Waits up to 250 rounds of 20 ms, about 5 seconds, idling the main looper so that
            // posted callbacks run. It returns quietly on timeout, leaving both fields null.
            for (int i = 0; i < 250 && renderers == null && error == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    private BuiltPlayer build(StandInServer server, String stream) throws InterruptedException {
        BuiltPlayer player = new BuiltPlayer();
        // The stream URL is the server's base URL plus video/ and the stream name, and the
        // refusing DRM callback makes protected streams fail.
        new ManifestRendererBuilder(activity, "DreamHome", server.baseUrl() + "video/" + stream,
                new UnsupportedMediaDrmCallback()).buildRenderers(player);
        player.await();
        return player;
    }

    @Test
    public void builderLoadsTheManifestAndBuildsVideoAudioAndTextRenderers() throws Exception {
        StandInServer server = new StandInServer();
        MediaRoutes.install(server);
        server.start();
        try {
            BuiltPlayer clear = build(server, "intro.ism");
            assertNull(clear.error);
            // For the clear stream, slot 0 holds a MediaCodecVideoTrackRenderer, slots 1 and 2 are
            // filled, and slot 3 stays null.
            assertTrue(clear.renderers[0] instanceof MediaCodecVideoTrackRenderer);
            assertNotNull(clear.renderers[1]);
            assertNotNull(clear.renderers[2]);
            assertNull(clear.renderers[3]);

            // This host offers no DRM scheme, so a protected stream is refused, as is a missing one.
            BuiltPlayer premium = build(server, "premium.ism");
            assertEquals(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME,
                    ((UnsupportedDrmException) premium.error).reason);
            // A stream the server does not serve ends in an IOException.
            assertTrue(build(server, "missing.ism").error instanceof IOException);
        } finally {
            server.stop();
        }
    }

    @Test
    public void unsupportedDrmCallbackRefusesEveryRequest() {
        UnsupportedMediaDrmCallback callback = new UnsupportedMediaDrmCallback();
        // The DRM scheme UUID is taken from the entry MediaRoutes keeps for the protected stream.
        UUID playReady = UUID.fromString(MediaRoutes.STREAMS.get("premium.ism"));
        // Null requests are enough here, since the callback throws for any request.
        assertThrows(Exception.class, () -> callback.executeKeyRequest(playReady, null));
        assertThrows(Exception.class, () -> callback.executeProvisionRequest(playReady, null));
    }
}
