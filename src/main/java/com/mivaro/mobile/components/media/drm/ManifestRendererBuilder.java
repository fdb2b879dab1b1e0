package com.mivaro.mobile.components.media.drm;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.google.android.exoplayer.c.h;
import com.google.android.exoplayer.f_2;
import com.google.android.exoplayer.h.i;
import com.google.android.exoplayer.h.k;
import com.google.android.exoplayer.h.l;
import com.google.android.exoplayer.i.j;
import com.google.android.exoplayer.i.x;
import com.google.android.exoplayer.n;
import com.google.android.exoplayer.o;
import com.google.android.exoplayer.r;
import com.google.android.exoplayer.y;

import java.io.IOException;

/**
 * A {@link Player.RendererBuilder} that loads a manifest from the given URL. May be provided with an optional
 * {@link h} to support DRM protected videos.
 */
public class ManifestRendererBuilder implements Player.RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final String manifestUrl;
    private final h drmCallback2;

    private ManifestCallback callback;

    public ManifestRendererBuilder(Context context, String userAgent, String url,
                                   h drmCallback) {
        this.context = context;
        this.userAgent = userAgent;
        // Appends "/Manifest" unless x.b(url) already ends with "/manifest". For example, a url
        // ending in ".ism" becomes ".ism/Manifest", and one already ending in "/Manifest" is kept
        // as is.
        this.manifestUrl = x.b(url).endsWith("/manifest") ? url : url + "/Manifest";
        this.drmCallback2 = drmCallback;
    }

    @Override
    public void buildRenderers(Player player) {
        callback = new ManifestCallback(context, userAgent, manifestUrl, drmCallback2, player);
        callback.start();
    }

    @Override
    public void cancel() {
        if (callback != null) {
            callback.cancel();
            callback = null;
        }
    }

    /**
     * Loads the manifest and, on success, builds the video, audio and text renderers and passes
     * them to the player. Once cancel() has been called, neither a result nor an error reaches the
     * player.
     */
    private static final class ManifestCallback implements j.b_2<com.google.android.exoplayer.g.c> {

        private final Context context;
        private final String userAgent;
        private final h drmCallback2;
        private final Player listener;
        private final j<com.google.android.exoplayer.g.c> loader;

        private boolean canceled;

        public ManifestCallback(Context context, String userAgent, String url,
                                h drmCallback, Player listener) {
            this.context = context;
            this.userAgent = userAgent;
            this.drmCallback2 = drmCallback;
            this.listener = listener;
            com.google.android.exoplayer.g.d parser = new com.google.android.exoplayer.g.d();
            loader = new j<>(url, new k(userAgent, null), parser);
        }

        public void start() {
            // Passes the main handler's looper and this callback to the loader, so both a()
            // methods are called back through that looper.
            loader.a(listener.getMainHandler().getLooper(), this);
        }

        public void cancel() {
            canceled = true;
        }

        @Override
        public void a(IOException e) {
            // An error that arrives after cancel() is swallowed, so the player hears nothing from
            // a canceled build.
            if (!canceled) {
                listener.onRenderersError(e);
            }
        }

        @Override
        public void a(com.google.android.exoplayer.g.c manifest) {
            // A manifest that arrives after cancel() is ignored and no renderers are built.
            if (canceled) {
                return;
            }

            Handler mainHandler = listener.getMainHandler();
            // One allocator with 65536-byte segments is shared by all three sample sources. The
            // buffer sizes below are multiples of it: video 13107200 = 200 × 65536, audio 3538944
            // = 54 × 65536, text 131072 = 2 × 65536.
            f_2 allocator = new f_2(
                    new i(65536));
            com.google.android.exoplayer.h.j bandwidthMeter = new com.google.android.exoplayer.h.j(mainHandler, listener);

            // Check drm support if necessary.
            com.google.android.exoplayer.c.i<com.google.android.exoplayer.c.e> drmSessionManager = null;
            // A DRM session manager is created only when manifest.e is set. Otherwise null goes to
            // both renderers.
            if (manifest.e != null) {
                // When x.a is below 18, error 1 is reported and no renderers are built.
                if (x.a < 18) {
                    listener.onRenderersError(new com.google.android.exoplayer.c.j(1));
                    return;
                }
                try {
                    drmSessionManager = com.google.android.exoplayer.c.i.a(manifest.e.a,
                            listener.getPlaybackLooper(), drmCallback2, null, listener.getMainHandler(), listener);
                } catch (com.google.android.exoplayer.c.j e) {
                    listener.onRenderersError(e);
                    return;
                }
            }

            // Build the video renderer.
            l videoDataSource = new l(context, bandwidthMeter, userAgent);
            // Video, audio and text all share the same loader and bandwidth meter. Only video gets
            // an adaptive evaluator built on the meter; audio and text pass null.
            com.google.android.exoplayer.g.b_2 videoChunkSource = new com.google.android.exoplayer.g.b_2(loader,
                    com.google.android.exoplayer.g.a_2
                    .a(context, true, false), videoDataSource,
                    new com.google.android.exoplayer.b.k.a_2(bandwidthMeter), 30000L);
            com.google.android.exoplayer.b.f videoSampleSource = new com.google.android.exoplayer.b.f(videoChunkSource,
                    allocator,
                    13107200, mainHandler, listener,
                    0);
            r videoRenderer = new r(context, videoSampleSource,
                    o.a, 1, 5000L,
                    drmSessionManager, true, mainHandler, listener, 50);

            // Build the audio renderer.
            l audioDataSource = new l(context, bandwidthMeter, userAgent);
            com.google.android.exoplayer.g.b_2 audioChunkSource = new com.google.android.exoplayer.g.b_2(loader,
                    com.google.android.exoplayer.g.a_2
                    .a(), audioDataSource, null, 30000L);
            com.google.android.exoplayer.b.f audioSampleSource = new com.google.android.exoplayer.b.f(audioChunkSource,
                    allocator,
                    3538944, mainHandler, listener, 1);
            n audioRenderer = new n(audioSampleSource,
                    o.a, drmSessionManager, true, mainHandler, listener,
                    com.google.android.exoplayer.a.a_2.a(context), AudioManager.STREAM_MUSIC);

            // Build the text renderer.
            l textDataSource = new l(context, bandwidthMeter, userAgent);
            com.google.android.exoplayer.g.b_2 textChunkSource = new com.google.android.exoplayer.g.b_2(loader,
                    com.google.android.exoplayer.g.a_2
                    .b(), textDataSource, null, 30000L);
            com.google.android.exoplayer.b.f textSampleSource = new com.google.android.exoplayer.b.f(textChunkSource,
                    allocator,
                    131072, mainHandler, listener, 2);
            com.google.android.exoplayer.text.i textRenderer = new com.google.android.exoplayer.text.i(textSampleSource,
                    listener,
                    mainHandler.getLooper());

            // Invoke the callback.
            y[] renderers = new y[4];
            renderers[0] = videoRenderer;
            renderers[1] = audioRenderer;
            renderers[2] = textRenderer;
            listener.onRenderers(renderers, bandwidthMeter);
        }

    }
}
