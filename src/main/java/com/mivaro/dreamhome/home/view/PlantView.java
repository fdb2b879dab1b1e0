/*
 * Shows a plant in three stages, small, middle and large, placing each child at fixed fractions of
 * the view's size, and runs a harvest on the large plant. updateStage maps a CountdownInfo status
 * to showSmall, showMiddle or showLarge. The first two rebuild the plant only when the stage
 * changes, then restart a TimeView countdown whose callbacks switch the image to middle and later
 * call showLarge. setupLarge adds ten fruits with looping scale animators and a click listener; an
 * allowed tap fades the fruits upward and plays a sound, and after 1.5 s the plant returns to
 * small and HarvestListener is told. Sizes come from onSizeChanged, so positions are only right
 * once the view has been laid out.
 */
package com.mivaro.dreamhome.home.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.crypto.ClickThrottle;
import com.mivaro.dreamhome.home.SoundPlayer;
import com.mivaro.dreamhome.home.model.CountdownInfo;

import java.util.ArrayList;
import java.util.List;

public class PlantView extends FrameLayout {

    /**
     * Supplied by the host: canHarvest gates each tap on the large plant, and onHarvestStart is
     * called once the 1.5 s harvest delay has passed.
     */
    public interface HarvestListener {
        void onHarvestStart();
        boolean canHarvest();
    }

    /**
     * Null until the first show call, so the first showSmall or showMiddle always builds the
     * plant; later calls compare against it to avoid recreating views.
     */
    private CountdownInfo.Scale stage;
    private TimeView timeView;
    private int viewWidth;
    private int viewHeight;
    /**
     * allFruitViews holds every fruit from the last setupLarge, bigFruitViews the six full-size
     * ones and smallFruitViews the four scaled ones, in the order added; they are created on first
     * use and cleared, not replaced, on each rebuild.
     */
    private List<View> allFruitViews;
    private List<View> smallFruitViews;
    private List<View> bigFruitViews;
    /** The fruits' endless pulse animators, cancelled when the fruits are removed. */
    private List<Animator> fruitAnimators = new ArrayList<>();
    private HarvestListener harvestListener;
    private SoundPlayer mp3Player;

    /**
     * Given to every TimeView this class creates; onProgress posts its change, so the stage switch
     * and image swap run from the view's message queue.
     */
    private TimeView.TimeViewCallback timeViewListener = new TimeView.TimeViewCallback() {

        @Override
        public void onProgress() {

            post(new Runnable() {
                @Override
                public void run() {

                    stage = CountdownInfo.Scale.MIDDLE;
                    // Child 0 is the plant image, because setupSmall and setupMiddle add it before
                    // the TimeView; swapping the drawable in place keeps the running countdown.
                    getChildAt(0).setBackgroundResource(R.drawable.ic_plant_middle);
                }
            });
        }

        @Override
        public void onFinished() {
            showLarge();
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            growFruit();
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    };

    public PlantView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlantView(Context context) {
        this(context, null);
    }

    public PlantView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Stored for the fractional positioning below; both stay 0 until the first size change, so
        // a stage built before that places everything at the top-left.
        viewWidth = w;
        viewHeight = h;
    }

    public void setMp3Player(SoundPlayer mp3Player) {
        this.mp3Player = mp3Player;
    }

    /**
     * 根据不同状态显示
     */
    public void updateStage(CountdownInfo countdown) {
        // A status not listed here changes nothing.
        switch (countdown.getStatus()) {

            case SMALL:
                showSmall(countdown);
                break;
            case MIDDLE:
                showMiddle(countdown);
                break;
            case LARGE:
                showLarge();
                break;
        }
    }

    /**返回果实供用户引导
     */
    public View getItemForGuide() {
        // Index 2 is the third full-size fruit, placed at (0.44, 0.37) of the view; the result is
        // null before the first setupLarge.
        if(bigFruitViews != null && bigFruitViews.size() >= 3){
           return bigFruitViews.get(2);
        }else {
           return null;
        }
    }

    /**展示最小状态
     */
    public void showSmall(final CountdownInfo info) {

        post(new Runnable() {
            @Override
            public void run() {

                // Same stage: only the countdown is refreshed. New stage: all children are cleared
                // and the plant is built first, then the timer is added on top of it.
                if (stage == CountdownInfo.Scale.SMALL) {

                    updateTimer(info);

                } else {

                    stage = CountdownInfo.Scale.SMALL;
                    setupSmall();
                    updateTimer(info);
                }
            }
        });
    }

    /**
     * 展示中等状态
     */
    public void showMiddle(final CountdownInfo info) {

        post(new Runnable() {
            @Override
            public void run() {

                // Same pattern as showSmall, using the middle plant drawable.
                if (stage == CountdownInfo.Scale.MIDDLE) {

                    updateTimer(info);

                } else {

                    stage = CountdownInfo.Scale.MIDDLE;
                    setupMiddle();
                    updateTimer(info);
                }
            }
        });
    }

    /**
     * 展示最大状态
     */
    public void showLarge() {

        // The stage is checked and set before posting, so a second call made before the posted
        // setup runs returns here, and setupLarge runs only once.
        if (stage == CountdownInfo.Scale.LARGE)
            return;

        stage = CountdownInfo.Scale.LARGE;

        post(new Runnable() {
            @Override
            public void run() {

                setupLarge();
            }
        });
    }

    /**
     * 初始化最小状态
     */
    private void setupSmall() {

        removeAllViews();

        ImageView plant = new ImageView(getContext());
        plant.setBackgroundResource(R.drawable.ic_plant_small);
        // Position is a fraction of the measured size: in a 500 x 400 view the plant sits at x =
        // 100, y = 84.
        plant.setX(viewWidth * 0.2f);
        plant.setY(viewHeight * 0.21f);

        addView(plant, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Drops the harvest listener that setupLarge may have set, and stops the fruit loops whose
        // views removeAllViews has just detached.
        setOnClickListener(null);
        cancelFruitAnimators();
    }

    /**
     * 初始化中间状态
     */
    private void setupMiddle() {

        removeAllViews();

        ImageView plant = new ImageView(getContext());
        plant.setBackgroundResource(R.drawable.ic_plant_middle);
        plant.setX(viewWidth * 0.2f);
        plant.setY(viewHeight * 0.21f);

        addView(plant, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setOnClickListener(null);
        cancelFruitAnimators();
    }

    /**
     * 更新计时
     */
    private void updateTimer(final CountdownInfo info) {

        // A null info, as passed after a harvest, removes the countdown; clearing the field makes
        // the next non-null info create a fresh TimeView.
        if (info == null) {

            if (timeView != null) {

                removeView(timeView);
                timeView = null;
            }

        } else {

            if (timeView == null) {

                timeView = new TimeView(getContext());
                timeView.setTimeViewListener(timeViewListener);

            } else {

                // The existing TimeView is detached first because positionView adds it again, and
                // a view cannot be added while it still has a parent.
                removeView(timeView);
            }

            positionView(timeView);
            timeView.startCountdown(info);
        }
    }

    /**倒计时位置
     */
    private void positionView(View view) {

        // Example: a 500 x 400 view puts the countdown at x = 65, y = 340, near the bottom edge.
        view.setX(viewWidth * 0.13f);
        view.setY(viewHeight * 0.85f);

        addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 初始化最大状态
     */
    private void setupLarge() {

        removeAllViews();

        // removeAllViews has already detached the TimeView; dropping the reference makes a later
        // updateTimer build a new one instead of reusing it.
        timeView = null;

        // 根节点
        ImageView plant = new ImageView(getContext());
        plant.setBackgroundResource(R.drawable.ic_plant_root);
        plant.setX(viewWidth * 0.2f);
        plant.setY(viewHeight * 0.21f);

        addView(plant, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (allFruitViews == null) {

            allFruitViews = new ArrayList<>();
            smallFruitViews = new ArrayList<>();
            bigFruitViews = new ArrayList<>();

        } else {

            allFruitViews.clear();
            smallFruitViews.clear();
            bigFruitViews.clear();
        }

        List<PointF> fruitPositions = new ArrayList<>();

        // Fractions of width and height for the six full-size fruits; the third is the one
        // getItemForGuide returns.
        fruitPositions.add(new PointF(0.25f, 0.26f));
        fruitPositions.add(new PointF(0.5f , 0.1f));
        fruitPositions.add(new PointF(0.44f, 0.37f));
        fruitPositions.add(new PointF(0.78f, 0.41f));
        fruitPositions.add(new PointF(0.61f, 0.5f));
        fruitPositions.add(new PointF(0.15f, 0.65f));

        for (PointF pos : fruitPositions) {

            ImageView fruitView = new ImageView(getContext());
            placeFruit(pos, fruitView);

            allFruitViews.add(fruitView);
            bigFruitViews.add(fruitView);
        }

        List<PointF> smallFruitPositions = new ArrayList<>();

        // Four smaller fruits, pre-scaled to 0.7 to match the starting value of their pulse.
        smallFruitPositions.add(new PointF(0.65f, 0.15f));
        smallFruitPositions.add(new PointF(0.3f,  0.5f));
        smallFruitPositions.add(new PointF(0.41f, 0.66f));
        smallFruitPositions.add(new PointF(0.7f, 0.68f));

        for (PointF pos : smallFruitPositions) {

            ImageView fruitView = new ImageView(getContext());
            placeScaledFruit(pos, fruitView);

            allFruitViews.add(fruitView);
            smallFruitViews.add(fruitView);
        }

        // 动画效果
        animatePulse(smallFruitViews);
        // Small fruits run from 0.7 to 1 while big ones run from 1 to 0.7 over the same second, so
        // the two groups swell and shrink in opposite phase.
        animateShrink(bigFruitViews);

        // Clicks are throttled. Once harvesting starts the listener is removed, so further taps do
        // nothing until setupLarge runs again; a refused tap keeps it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickThrottle.isRapidClick()) {
                    // 如果可以采摘 开始采摘
                    if (harvestListener != null && harvestListener.canHarvest()) {

                        harvest();// 采摘动画
                        playPickSound();// 播放音频
                        setOnClickListener(null);
                    }
                }
            }
        });
    }

    /**画缩小的果实
     */
    private void placeScaledFruit(PointF point, ImageView fruitView) {

        // Scaling before placing makes the view start at the small size; the pulse animator takes
        // over the scale on its next frame.
        fruitView.setScaleX(0.7f);
        fruitView.setScaleY(0.7f);
        placeFruit(point, fruitView);
    }

    /**画果实
     */
    private void placeFruit(PointF point, ImageView fruitView) {

        fruitView.setBackgroundResource(R.drawable.ic_plant_fruit);
        // Every fruit uses the same drawable; x and y are the point's fractions multiplied by the
        // current view size.
        fruitView.setX(viewWidth * point.x);
        fruitView.setY(viewHeight * point.y);

        addView(fruitView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**组件消失
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(this);
        // Stops the endless pulse loops so they do not keep scaling views of a detached plant.
        cancelFruitAnimators();
    }

    /**停止果实的循环动画
     */
    private void cancelFruitAnimators() {
        // Only the pulse loops are in this list; harvest fade animators are not tracked and finish
        // on their own.
        for (Animator anim : fruitAnimators) {
            anim.cancel();
        }
        fruitAnimators.clear();
    }

    /**
     * 生长动画
     */
    private void growFruit() {

        for (View v : allFruitViews) {

            // Each call enlarges a fruit by 0.1 on both axes until its scale leaves the 0.7 to 1
            // range, then snaps it back to 0.7.
            if (v.getScaleX() < 0.7f || v.getScaleX() > 1f) {

                v.setScaleX(0.7f);
                v.setScaleY(0.7f);
                continue;
            }

            v.setScaleX(v.getScaleX() + 0.1f);
            v.setScaleY(v.getScaleY() + 0.1f);
        }
    }

    /**摘取动画
     *
     */
    private void harvest() {
        // 移除动画
        for (View fruit : allFruitViews) {

            // Each fruit flies to the top and is removed when its fade ends; the pulse animators
            // keep running until setupSmall cancels them.
            fadeOutView(fruit);
        }
        // 更新最小状态
        postDelayed(new Runnable() {
            @Override
            public void run() {

                // Because the stage is still LARGE, showSmall(null) rebuilds the small plant with
                // no countdown; harvestListener is non-null here because the tap that started the
                // harvest checked it.
                showSmall(null);
                harvestListener.onHarvestStart();
            }
        }, 1500);
    }

    /**果实放大缩小的循环动画
     */
    private void animatePulse(final List<View> views) {
        // 动画时长1秒，从0.7到1.0
        final ValueAnimator pulseAnim = ValueAnimator.ofFloat(0.7f, 1f);
        pulseAnim.setDuration(1000);
        pulseAnim.setInterpolator(new LinearInterpolator());
        pulseAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float factor = (float) animation.getAnimatedValue();

                // 遍历设置缩放
                for (View v : views) {
                    v.setScaleX(factor);
                    v.setScaleY(factor);
                }
            }
        });
        // 设置动画播放模式，RESTART（重新播放）｜REVERSE（播放完成动画反转播放）
        pulseAnim.setRepeatMode(ValueAnimator.REVERSE);
        // 无限重复
        pulseAnim.setRepeatCount(ValueAnimator.INFINITE);
        // 开始动画
        pulseAnim.start();
        // Kept so cancelFruitAnimators can stop this endless loop when the fruits are removed.
        fruitAnimators.add(pulseAnim);
    }

    /**果实缩小放大的循环动画
     */
    private void animateShrink(final List<View> views) {
        // Mirror of animatePulse that runs from 1 down to 0.7, with the same one-second duration
        // and reversing endless repeat.
        final ValueAnimator pulseAnim = ValueAnimator.ofFloat(1f, 0.7f);
        pulseAnim.setDuration(1000);
        pulseAnim.setInterpolator(new LinearInterpolator());
        pulseAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float factor = (float) animation.getAnimatedValue();

                for (View v : views) {
                    v.setScaleX(factor);
                    v.setScaleY(factor);
                }
            }
        });

        pulseAnim.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnim.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnim.start();
        fruitAnimators.add(pulseAnim);
    }

    /**采摘效果：果实移动并淡出，结束后移除
     */
    private void fadeOutView(View view) {

        final float origin = view.getY();
        final ValueAnimator anim = ValueAnimator.ofFloat(origin, 0);
        // Duration grows with distance: a fruit at y = 300 in a 600 px high view takes 1500 * 300
        // / 600 = 750 ms, so all fruits rise at the same speed.
        anim.setDuration((long) (1500 * origin / viewHeight));
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 获取动画当前值，从原始Y值逐渐变为0
                float val = (float) animation.getAnimatedValue();
                // Translation runs from the starting y down to 0, and alpha falls with it, from 1
                // at the start to 0 at the top.
                view.setTranslationY(val);
                // 透明度随之逐渐降低
                view.setAlpha(val / origin);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(view);
            }
        });
        anim.start();
    }

    /**
     * 播放采摘音频
     */
    public void playPickSound() {
        // The context must be an Activity, and setMp3Player must have been called, before a
        // harvest tap reaches here.
        mp3Player.playAsset((Activity) getContext(), "pick_plant.mp3");
    }

    /**设置采摘监听
     */
    public void setHarvestListener(HarvestListener harvestListener) {
        this.harvestListener = harvestListener;
    }
}
