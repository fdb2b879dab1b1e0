/*
 * Launch splash screen that shows a cached direct-mail image for a five-second skip countdown,
 * then opens the intro or home screen. onCreate exits early on a relaunch that only brings the
 * task forward. Otherwise it starts auto-login and, if READ_PHONE_STATE is not yet granted, asks
 * for it before showAd runs. showAd goes straight to navigation when no usable cached image
 * exists; otherwise tapping the image opens its link, tapping the skip text navigates at once, and
 * countdownTask steps the seconds down on the main handler. Pending countdown posts are removed on
 * skip and in onDestroy.
 */
package com.mivaro.dreamhome.index;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.SuningActivity;
import com.mivaro.dreamhome.Navigator;
import com.mivaro.dreamhome.base.tracking.ClickTracker;
import com.mivaro.dreamhome.base.tracking.Nameable;
import com.mivaro.dreamhome.index.ad.CachedMailImage;
import com.mivaro.dreamhome.index.ad.DirectMailItem;
import com.mivaro.dreamhome.index.download.DirectMailService;

/**
 * Splash page showing the cached direct-mail image with a skip countdown.
 */

public class DirectMailActivity extends SuningActivity implements Nameable {

    /**
     * Seconds left on the skip label; countdownTask counts it down and nothing resets it.
     */
    private int countdownSeconds = 5;
    private TextView skipTextView;
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // started again while the existing task is brought to front
        if (getIntent() != null && getIntent().getFlags() == (Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)) {
            // The flags must equal this exact set; any extra or missing flag lets the splash run
            // normally.
            finish();
            return;
        }

        setContentView(R.layout.activity_direct_mail);

        skipTextView = (TextView) findViewById(R.id.tv_index_second_left);
        skipTextView.setVisibility(View.INVISIBLE);

        getUserService().autoLogin();

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPhonePermission();
        } else {
            showAd();
        }

    }

    private void showAd() {
        skipTextView.setVisibility(View.VISIBLE);
        final CachedMailImage cachedImage = DirectMailService.pickCachedImage(this);
        // The service is started before the checks below, so it runs even when the splash
        // navigates away at once.
        startService(new Intent(this, DirectMailService.class));

        // Either a missing cache entry or one without an item skips the ad.
        if (cachedImage == null || cachedImage.item == null) {
            finishAndNavigate();
            return;
        }

        Bitmap bitmap = cachedImage.decodeBitmap();
        if (bitmap == null) {
            finishAndNavigate();
            return;
        }

        View container = findViewById(R.id.fl_index_dm);
        container.setBackgroundDrawable(new BitmapDrawable(bitmap));
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick("wgRO", "XxTNV", "a0002");
                openAdLink(cachedImage.item);
                // Once the link has left the splash, the pending countdown is dropped so it cannot
                // navigate a second time.
                if (isFinishing()) {
                    handler.removeCallbacksAndMessages(null);
                }
            }
        });

        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick("wgRO", "XxTNV", "a0001");
                // Pending countdown posts are dropped before navigating, so the timer cannot
                // navigate a second time.
                handler.removeCallbacksAndMessages(null);
                finishAndNavigate();
            }
        });

        // start countdown
        updateSkipText(countdownSeconds);
        // Timeline: the label shows 5, then 4, 3, 2 and 1 a second apart; the fifth run brings the
        // count to 0 and navigates, about five seconds after showAd.
        handler.postDelayed(countdownTask, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;

            if (countdownSeconds <= 0) {
                finishAndNavigate();
            } else {
                updateSkipText(countdownSeconds);
                handler.postDelayed(countdownTask, 1000);
            }
        }
    };

    private void updateSkipText(int seconds) {
        skipTextView.setText(getString(R.string.index_skip, String.valueOf(seconds)));
    }

    private void finishAndNavigate() {
        // New-version installs see the intro screen first; others go straight home.
        if (getDeviceInfo().isNewVersion()) {
            new Navigator(this, true).openIntro();
        } else {
            new Navigator(this, true).openHome();
        }
    }

    private void openAdLink(DirectMailItem item) {
        new Navigator(this, true).openWeb(item.linkUrl);
    }

    @Override
    protected boolean interceptBack() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any queued countdown so it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public String getName() {
        return getString(R.string.sa_page_name_index);
    }

    private void requestPhonePermission() {
        // Request code 1 is not checked when the result arrives.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_PHONE_STATE},
                1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The ad is shown whatever the permission outcome, so denying the request still continues
        // the splash.
        showAd();
    }
}
