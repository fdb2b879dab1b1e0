/*
 * Contract between a player and its RendererBuilder. buildRenderers is handed the player; the
 * built renderers come back through onRenderers with a bandwidth meter, and a build failure
 * through onRenderersError. The player also listens for bandwidth, DRM, chunk-source, codec and
 * text events through the interfaces it extends.
 */
package com.mivaro.mobile.components.media.drm;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.upstream.BandwidthMeter;

/**
 * 播放器：由RendererBuilder构建渲染器后交给播放器，同时接收各渲染器与数据源的事件。
 */
public interface Player extends BandwidthMeter.EventListener, StreamingDrmSessionManager.EventListener,
        ChunkSampleSource.EventListener, MediaCodecVideoTrackRenderer.EventListener,
        MediaCodecAudioTrackRenderer.EventListener, TextRenderer {

    /**
     * 构建播放器的渲染器
     */
    interface RendererBuilder {
        void buildRenderers(Player player);

        void cancel();
    }

    Handler getMainHandler();

    Looper getPlaybackLooper();

    /**
     * @param renderers 0 视频，1 音频，2 字幕，3 元数据（可为null）
     */
    void onRenderers(TrackRenderer[] renderers, BandwidthMeter bandwidthMeter);

    /**
     * The failure path of a build, the alternative to onRenderers.
     */
    void onRenderersError(Exception e);
}
