package com.mivaro.statistics.agent.fps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Choreographer;

import com.google.gson.JsonObject;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.mivaro.statistics.CloudytraceTestBase;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** The SDK's clock is instrumented here so frame windows run on the looper's time. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.mivaro.statistics")
public class CloudytraceFpsStateMonitorTest extends CloudytraceTestBase {

    @Test
    public void lowFrameRateWindowRecordedOncePerPeriod() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the clock starts near 0
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(25)); // 40 frames a second, below the collector's 50
        CloudytraceStatisticsProcessor.setPageTraceName(app, "Home");
        CloudytraceStatisticsProcessor.onResume(app);
        final Choreographer choreographer = Choreographer.getInstance();
        choreographer.postFrameCallback(new Choreographer.FrameCallback() {
            int frames;

            @Override
            public void doFrame(long frameTimeNanos) {
                if (++frames == 2) {
                    CloudytraceFpsStateMonitor.getInstance().start(); // while running: must not count twice
                }
                if (frames < 200) { // five seconds of frames, then the page goes away
                    choreographer.postFrameCallback(this);
                } else {
                    CloudytraceStatisticsProcessor.onPause(app);
                }
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        JsonObject fps = uploaded("fps").get(0).getAsJsonObject();
        assertEquals(1, uploaded("fps").size());
        assertEquals(38, fps.get("fps").getAsLong()); // frames after the first in the first second
        assertEquals("Home", fps.get("host").getAsString());
    }
}
