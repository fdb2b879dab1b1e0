/*
 * Plays the bundled intro video from the app's assets on a SurfaceView. It leaves for the home
 * screen when the video ends, fails, cannot be opened, or is skipped with the skip label or back.
 * The played flag ties the lifecycle together: the first onPause stops and releases the player and
 * sets the flag, the surface callback then starts no more playback, and the next onResume goes
 * straight home.
 */
package com.mivaro.dreamhome.index;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.SuningActivity;
import com.mivaro.dreamhome.Navigator;
import com.mivaro.dreamhome.base.tracking.Nameable;

import java.io.IOException;

public class IntroActivity extends SuningActivity implements Nameable {

    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;

    /**
     * Becomes true on the first onPause and stays true.
     */
    private boolean played = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);

        findViewById(R.id.tv_intro_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipToMain();
            }
        });

        surfaceView = (SurfaceView) findViewById(R.id.sv_index_intro);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // Each surface creation before the first pause builds a new player; after it the
                // screen leaves for main.
                if (!played) {
                    playVideo();
                }
            }
            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {}
            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {}
        });
    }

    private void playVideo() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The player renders into the surface whose creation triggered playVideo.
        mediaPlayer.setDisplay(surfaceView.getHolder());

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                skipToMain();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                skipToMain();
                // Returning true marks the error as handled, so the completion listener is not
                // also called.
                return true;
            }
        });

        try {
            AssetFileDescriptor afd = getAssets().openFd("app_index_intro.mp4");
            mediaPlayer.setDataSource(afd.getFileDescriptor(),
                    afd.getStartOffset(), afd.getLength());
            // Closing the descriptor right after setDataSource is allowed; the player does not
            // rely on the caller's copy once the call returns.
            afd.close();
        } catch (IOException e) {
            // An unreadable asset leaves for home and never prepares the player.
            skipToMain();
            return;
        }

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
        // Prepares asynchronously; playback starts from onPrepared once the data is ready.
        mediaPlayer.prepareAsync();
    }

    @Override
    protected boolean interceptBack() {
        // Back never leaves the intro directly; it goes home like the skip label.
        skipToMain();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back after a pause skips the rest of the video.
        if (played) {
            skipToMain();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (!played) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            surfaceView.destroyDrawingCache();
            played = true;
        }

    }

    private void skipToMain() {
        // Completion, error, a failed asset open, the skip label, back and a resume after pause
        // all end here.
        new Navigator(this, true).openHome();

    }

    @Override
    public String getName() {
        return getString(R.string.sa_page_name_intro);
    }
}
