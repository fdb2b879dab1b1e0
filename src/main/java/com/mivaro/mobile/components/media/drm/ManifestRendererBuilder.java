/*
 * Fetches a SmoothStreaming manifest once and, if it parses, builds video, audio and text
 * renderers and hands them to the Player. buildRenderers creates a ManifestCallback and starts the
 * fetch. The fetch's success or error comes back through the main handler's looper. cancel sets a
 * flag, so a late result or error is dropped instead of reaching the Player. When the manifest
 * carries a protection element, one DRM session manager is built from its scheme UUID and the
 * given MediaDrmCallback, and both the video and audio renderers share it. All three sample
 * sources share one load control and one bandwidth meter.
 */
package com.mivaro.mobile.components.media.drm;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;

import com.google.android.exoplayer.drm.MediaDrmCallback;
import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;
import com.google.android.exoplayer.util.Util;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;

import java.io.IOException;

/**
 * A {@link Player.RendererBuilder} that loads a manifest from the given URL. May be provided with an optional
 * {@link MediaDrmCallback} to support DRM protected videos.
 */
public class ManifestRendererBuilder implements Player.RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final String manifestUrl;
    private final MediaDrmCallback drmCallback;

    /**
     * The fetch in progress. It is null before buildRenderers and after cancel.
     */
    private ManifestCallback callback;

    public ManifestRendererBuilder(Context context, String userAgent, String url,
                                   MediaDrmCallback drmCallback) {
        this.context = context;
        this.userAgent = userAgent;
        // Appends "/Manifest" unless the lower-cased url already ends with "/manifest". For example, a url
        // ending in ".ism" becomes ".ism/Manifest", and one already ending in "/Manifest" is kept
        // as is.
        this.manifestUrl = Util.toLowerInvariant(url).endsWith("/manifest") ? url : url + "/Manifest";
        this.drmCallback = drmCallback;
    }

    @Override
    public void buildRenderers(Player player) {
        // Each call starts a new fetch and replaces the reference to any earlier callback.
        callback = new ManifestCallback(context, userAgent, manifestUrl, drmCallback, player);
        callback.start();
    }

    @Override
    public void cancel() {
        // The null check lets cancel run before buildRenderers or twice in a row without failing.
        if (callback != null) {
            callback.cancel();
            callback = null;
        }
    }

    private static final class ManifestCallback implements ManifestFetcher.ManifestCallback<com.google.android.exoplayer.smoothstreaming.SmoothStreamingManifest> {

        private final Context context;
        private final String userAgent;
        private final MediaDrmCallback drmCallback;
        private final Player listener;
        private final ManifestFetcher<com.google.android.exoplayer.smoothstreaming.SmoothStreamingManifest> loader;

        /**
         * Set by cancel and checked at the top of both fetch callbacks, so the Player gets no
         * calls once it is true.
         */
        private boolean canceled;

        public ManifestCallback(Context context, String userAgent, String url,
                                MediaDrmCallback drmCallback, Player listener) {
            this.context = context;
            this.userAgent = userAgent;
            this.drmCallback = drmCallback;
            this.listener = listener;
            com.google.android.exoplayer.smoothstreaming.SmoothStreamingManifestParser parser = new com.google.android.exoplayer.smoothstreaming.SmoothStreamingManifestParser();
            // This fetcher is also handed to each of the three chunk sources in onSingleManifest,
            // so they read the manifest through the same loader that fetched it.
            loader = new ManifestFetcher<>(url, new DefaultHttpDataSource(userAgent, null), parser);
        }

        public void start() {
            // Passes the main handler's looper and this callback to the loader, so both callback
            // methods are called back through that looper.
            loader.singleLoad(listener.getMainHandler().getLooper(), this);
        }

        public void cancel() {
            // Only raises the flag. The load already running is not stopped; its outcome is
            // ignored when it arrives.
            canceled = true;
        }

        @Override
        public void onSingleManifestError(IOException e) {
            if (!canceled) {
                listener.onRenderersError(e);
            }
        }

        @Override
        public void onSingleManifest(com.google.android.exoplayer.smoothstreaming.SmoothStreamingManifest manifest) {
            // A result that lands after cancel is discarded, so no renderers or DRM sessions are
            // created for it.
            if (canceled) {
                return;
            }

            Handler mainHandler = listener.getMainHandler();
            // One allocator of 65536-byte segments backs a load control that all three sample
            // sources share. Their buffer budgets are counted against it.
            DefaultLoadControl loadControl = new DefaultLoadControl(
                    new DefaultAllocator(65536));
            // Reports bandwidth events to the listener on the main handler. The same meter feeds
            // the video evaluator and every data source.
            com.google.android.exoplayer.upstream.DefaultBandwidthMeter bandwidthMeter = new com.google.android.exoplayer.upstream.DefaultBandwidthMeter(mainHandler, listener);

            // Check drm support if necessary.
            com.google.android.exoplayer.drm.StreamingDrmSessionManager<com.google.android.exoplayer.drm.FrameworkMediaCrypto> drmSessionManager = null;
            // A DRM session manager is created only when the manifest has a protection element.
            // Otherwise null goes to both renderers.
            if (manifest.protectionElement != null) {
                // Below API 18, an unsupported-scheme error is reported and no renderers are built.
                if (Util.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    listener.onRenderersError(new com.google.android.exoplayer.drm.UnsupportedDrmException(
                            com.google.android.exoplayer.drm.UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME));
                    return;
                }
                try {
                    // The session runs on the playback looper and reports events on the main
                    // handler. A scheme the device cannot handle throws UnsupportedDrmException,
                    // which is passed on as a renderer error.
                    drmSessionManager = com.google.android.exoplayer.drm.StreamingDrmSessionManager.newFrameworkInstance(manifest.protectionElement.uuid,
                            listener.getPlaybackLooper(), drmCallback, null, listener.getMainHandler(), listener);
                } catch (com.google.android.exoplayer.drm.UnsupportedDrmException e) {
                    listener.onRenderersError(e);
                    return;
                }
            }

            // Build the video renderer.
            DefaultUriDataSource videoDataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent);
            // The video track selector picks the manifest's video tracks. The AdaptiveEvaluator
            // then switches between them as the bandwidth meter's estimate changes.
            com.google.android.exoplayer.smoothstreaming.SmoothStreamingChunkSource videoChunkSource = new com.google.android.exoplayer.smoothstreaming.SmoothStreamingChunkSource(loader,
                    com.google.android.exoplayer.smoothstreaming.DefaultSmoothStreamingTrackSelector
                    .newVideoInstance(context, true, false), videoDataSource,
                    new com.google.android.exoplayer.chunk.FormatEvaluator.AdaptiveEvaluator(bandwidthMeter), 30000L);
            com.google.android.exoplayer.chunk.ChunkSampleSource videoSampleSource = new com.google.android.exoplayer.chunk.ChunkSampleSource(videoChunkSource,
                    loadControl,
                    13107200, mainHandler, listener,
                    0);
            // drmSessionManager may be null for clear content. The true argument lets clear
            // samples play before the keys arrive.
            MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(context, videoSampleSource,
                    MediaCodecSelector.DEFAULT, 1, 5000L,
                    drmSessionManager, true, mainHandler, listener, 50);

            // Build the audio renderer.
            DefaultUriDataSource audioDataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent);
            com.google.android.exoplayer.smoothstreaming.SmoothStreamingChunkSource audioChunkSource = new com.google.android.exoplayer.smoothstreaming.SmoothStreamingChunkSource(loader,
                    com.google.android.exoplayer.smoothstreaming.DefaultSmoothStreamingTrackSelector
                    .newAudioInstance(), audioDataSource, null, 30000L);
            com.google.android.exoplayer.chunk.ChunkSampleSource audioSampleSource = new com.google.android.exoplayer.chunk.ChunkSampleSource(audioChunkSource,
                    loadControl,
                    3538944, mainHandler, listener, 1);
            MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(audioSampleSource,
                    MediaCodecSelector.DEFAULT, drmSessionManager, true, mainHandler, listener,
                    com.google.android.exoplayer.audio.AudioCapabilities.getCapabilities(context), AudioManager.STREAM_MUSIC);

            // Build the text renderer.
            DefaultUriDataSource textDataSource = new DefaultUriDataSource(context, bandwidthMeter, userAgent);
            com.google.android.exoplayer.smoothstreaming.SmoothStreamingChunkSource textChunkSource = new com.google.android.exoplayer.smoothstreaming.SmoothStreamingChunkSource(loader,
                    com.google.android.exoplayer.smoothstreaming.DefaultSmoothStreamingTrackSelector
                    .newTextInstance(), textDataSource, null, 30000L);
            com.google.android.exoplayer.chunk.ChunkSampleSource textSampleSource = new com.google.android.exoplayer.chunk.ChunkSampleSource(textChunkSource,
                    loadControl,
                    131072, mainHandler, listener, 2);
            // Decoded text is delivered to the listener on the main handler's looper.
            com.google.android.exoplayer.text.TextTrackRenderer textRenderer = new com.google.android.exoplayer.text.TextTrackRenderer(textSampleSource,
                    listener,
                    mainHandler.getLooper());

            // Invoke the callback.
            TrackRenderer[] renderers = new TrackRenderer[4];
            renderers[0] = videoRenderer;
            renderers[1] = audioRenderer;
            renderers[2] = textRenderer;
            // Slots 0, 1 and 2 hold video, audio and text. The bandwidth meter is passed along
            // with the renderers.
            listener.onRenderers(renderers, bandwidthMeter);
        }

    }
}
