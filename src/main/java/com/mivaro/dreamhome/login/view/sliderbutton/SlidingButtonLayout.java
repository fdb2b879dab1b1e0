/*
 * Turns a horizontal drag across the view into a one-time token. The constructor builds a progress
 * track, a centred label and the knob from styled attributes. onTouchEvent moves the knob and
 * records each touch point of the drag, and a release at the right end passes buildToken's result
 * to the listener. The points list and the dragging and finished flags are shared state: reset()
 * clears all three, and it must be called before a finished slider takes another drag.
 */
package com.mivaro.dreamhome.login.view.sliderbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.mobile.components.ResourceIds;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

/**
 * Slider check: the user drags the knob from the left to the right end. A finished drag hands on a
 * token made of the drag's track points, 3DES-encrypted under a key taken from the device
 * signature, followed by that signature.
 */
public class SlidingButtonLayout extends FrameLayout {

    public interface OnFinishDragListener {
        void onFinishDrag(String token);
    }

    private final ProgressBar track;
    private final TextView label;
    private final ImageView knob;
    private final String text, finishText, appCode;
    private final List<TrackPoint> points = new ArrayList<TrackPoint>();
    private OnFinishDragListener listener;
    /**
     * dragging holds only from an accepted ACTION_DOWN to the next up or cancel; finished stays
     * true after a completed drag until reset() is called.
     */
    private boolean dragging, finished;

    public SlidingButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.slidingButtonLayout);
        text = a.getString(ResourceIds.Styleable.slidingButtonLayout_textview_text);
        finishText = a.getString(ResourceIds.Styleable.slidingButtonLayout_textview_dragfinish_text);
        appCode = a.getString(ResourceIds.Styleable.slidingButtonLayout_appCode);
        int knobWidth = a.getDimensionPixelSize(ResourceIds.Styleable.slidingButtonLayout_imageview_width, 120);
        knob = new ImageView(context);
        knob.setImageDrawable(a.getDrawable(ResourceIds.Styleable.slidingButtonLayout_imageview_background));
        a.recycle();
        track = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(track, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(knob, new LayoutParams(knobWidth, LayoutParams.MATCH_PARENT));
        // reset() here sets the label's starting text and puts the track at zero.
        reset();
    }

    public void setOnFinishDragListener(OnFinishDragListener listener) {
        this.listener = listener;
    }

    /** Puts the knob back at the start; the next finished drag makes a new token. */
    public void reset() {
        dragging = finished = false;
        points.clear();
        knob.setTranslationX(0);
        track.setProgress(0);
        label.setText(text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // only a touch on the knob starts a drag
            dragging = !finished && event.getX() <= knob.getTranslationX() + knob.getWidth();
        }
        // An ACTION_DOWN that returns false here is not consumed, so Android sends the rest of
        // that gesture elsewhere and later moves never reach this view.
        if (!dragging) {
            return false;
        }
        TrackPoint point = new TrackPoint(event.getEventTime());
        point.setX(event.getX());
        point.setY(event.getY());
        // Pressure is stored as z, so each point holds time, x, y and pressure.
        point.setZ(event.getPressure());
        points.add(point);
        float end = getWidth() - knob.getWidth();
        // Centres the knob under the finger and clamps it to 0..end; e.g. width 600 and knob 120
        // give end 480, and a finger at x 300 puts the knob at 240.
        float x = Math.max(0, Math.min(end, event.getX() - knob.getWidth() / 2f));
        knob.setTranslationX(x);
        // The track uses ProgressBar's default maximum of 100, so 240 of 480 shows 50; the end > 0
        // guard avoids dividing by zero before layout or when the view is no wider than the knob.
        track.setProgress(end > 0 ? (int) (x * 100 / end) : 0);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            // Cancel is treated like up, so a cancelled gesture that had reached the end still
            // finishes; anything short of the end resets and drops the recorded points.
            if (end > 0 && x >= end) {
                finished = true;
                label.setText(finishText);
                if (listener != null) {
                    listener.onFinishDrag(buildToken());
                }
            } else {
                reset();
            }
        }
        return true;
    }

    private String buildToken() {
        // Whitespace is stripped before the signature is both hashed into the key and appended
        // after the underscore.
        String signature = new SliderSignature(appCode, getContext()).buildSignature().replaceAll("\\s", "");
        StringBuilder trackText = new StringBuilder(points.toString());
        // NoPadding: the data must fill whole 8-byte blocks
        while (trackText.length() % 8 != 0) {
            trackText.append(' ');
        }
        try {
            return TripleDesUtil.encrypt(Md5Util.md5(signature).substring(0, 24), trackText.toString(),
                    Cipher.ENCRYPT_MODE) + "_" + signature;
        } catch (Exception e) {
            // Any failure while hashing or encrypting hands the listener an empty string instead
            // of throwing out of the touch handler.
            return "";
        }
    }
}
