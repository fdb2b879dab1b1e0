/*
 * Plays sounds from the app's assets through one reused MediaPlayer. playAsset resets the player,
 * points it at the asset's file descriptor, prepares it asynchronously and starts it in the
 * prepared callback. Errors are logged, never thrown. release stops and frees the player and sets
 * it to null, so a second release does nothing.
 */
package com.mivaro.dreamhome.home;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.mivaro.mobile.ebuy.snsdk.util.Logger;

import java.io.IOException;

public class SoundPlayer {

    private MediaPlayer player;

    public SoundPlayer() {
        player = new MediaPlayer();
    }

    public void playAsset(Activity activity, String name) {
        try {
            // reset puts the player back to idle, so a new data source can be set even if an
            // earlier sound was loaded or playing.
            player.reset();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                AssetManager assets = activity.getAssets();
                AssetFileDescriptor afd = assets.openFd(name);
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // setDataSource has already been given the descriptor, offset and length, so the
                // asset descriptor is closed here.
                afd.close();
            } catch (IOException e) {
                Logger.error(e.toString());
                // A missing or unreadable asset stops here, before prepareAsync is called on a
                // player with no source.
                return;
            }
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    player.start();
                }
            });
        } catch (Exception e) {
            // Catches anything else the player calls throw, such as a state exception, and only
            // logs it.
            Logger.error(e.toString());
        }
    }

    public void release() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }
}
