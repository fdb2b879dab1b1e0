/*
 * Shows floating, tappable stone labels, or a single centered prompt while stones are generating
 * or the user is logged out. Each show method sets the state and posts setData. setData keeps the
 * first ten stones, stores the rest as overflow, rebuilds the item views with a fade-in, gives
 * each a random speed and starts a Handler loop. Every 12 ms that loop moves each item up or down
 * within 10 px of its base y. Tapping a stone reports it to StonesClickListener, flies it to the
 * top while fading and plays a sound; once the last visible stone is picked, the overflow is
 * shown, or the generating prompt if no overflow is left. Per-item motion state lives in view
 * tags: base y, direction and speed.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivaro.dreamhome.R;
import com.mivaro.dreamhome.SuningApplication;
import com.mivaro.dreamhome.home.SoundPlayer;
import com.mivaro.dreamhome.home.model.StoneInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class StonesView extends FrameLayout {

    /**
     * Which content is showing; the show methods compare against it to skip rebuilding the same
     * prompt or stone list.
     */
    public enum StonesState {
        LOGOUT,
        GENERATING,
        CANPICK;
    }

    public interface StonesClickListener {
        void onItemPicked(StoneInfo item);
        void onLoginRequested();
    }

    /**
     * Null until the first show call, so the first call of any show method always builds.
     */
    private StonesState state;
    private int viewWidth;
    private int viewHeight;
    private List<StoneInfo> items;
    /**
     * Stones beyond the tenth from the latest setData, shown once every visible stone has been
     * picked.
     */
    private List<StoneInfo> overflowItems;
    private List<View> itemViews;
    private StonesClickListener clickListener;
    /**
     * started keeps startMoving from queueing a second loop; stopped makes the running loop end at
     * its next message. reset clears both.
     */
    private boolean started;
    private boolean stopped;
    private SoundPlayer mp3Player;

    /**
     * Pixels moved per 12 ms step; one value is picked at random for each item, and again each
     * time it bounces at the top.
     */
    private List<Float> speeds = Arrays.asList(0.5f, 0.3f, 0.2f, 0.1f);
    /**
     * Ten base positions as fractions of width and height, one per visible slot, which is why
     * setData caps the visible stones at ten.
     */
    private List<PointF> positions = Arrays.asList(
            new PointF(0.05f, 0.31f),
            new PointF(0.25f, 0.35f),
            new PointF(0.45f, 0.4f),
            new PointF(0.58f, 0.26f),
            new PointF(0.72f, 0.14f),
            new PointF(0.03f, 0.53f),
            new PointF(0.31f, 0.6f),
            new PointF(0.65f, 0.48f),
            new PointF(0.55f, 0.7f),
            new PointF(0.72f, 0.8f));

    private Random random = new Random();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once stopped, the message is not sent again, so the loop ends here.
            if (stopped)
                return;
            moveItems();
            // 12 ms gives about 83 steps per second; at 0.5 px a step, a stone crosses its 20 px
            // band in 40 steps, roughly half a second.
            handler.sendEmptyMessageDelayed(1, 12);
        }
    };
    private LayoutInflater inflater;

    public StonesView(Context context) {
        this(context, null);
    }

    public StonesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StonesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Created here because reset, moveItems and getItemForGuide read it before any data
        // arrives.
        itemViews = new ArrayList<>();

        inflater = LayoutInflater.from(getContext());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    public void setMp3Player(SoundPlayer mp3Player) {
        this.mp3Player = mp3Player;
    }

    /**
     * 停止动画
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Halts the float loop so that it does not keep running for a detached view.
        stopMoving();
    }

    /**
     * 重置 item
     */
    private void reset() {
        // Both flags are cleared so that setData's startMoving can begin a new loop.
        stopped = false;
        started = false;

        // 重置和清理
        for (int i = 0; i < itemViews.size(); i++) {
            removeView(itemViews.get(i));
        }

        itemViews.clear();
        // A null token drops every pending message, so only the loop that startMoving begins
        // afterwards remains.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 展示正在生成状态
     */
    public void showGenerating() {

        // Repeat calls while generating are ignored, so the prompt is not rebuilt and does not
        // replay its fade-in.
        if (state == StonesState.GENERATING)
            return;

        state = StonesState.GENERATING;

        final List<StoneInfo> items = new ArrayList<>();
        // A single prompt item with its text from resources; setupItems centers a generating item
        // instead of putting it in a slot.
        items.add(new StoneInfo("generating", SuningApplication.getInstance().getString(R.string.stone_generating)));

        post(new Runnable() {
            @Override
            public void run() {
                setData(items);
            }
        });
    }

    /**
     * 展示退出登录状态
     */
    public void showLogout() {

        if (state == StonesState.LOGOUT)
            return;

        state = StonesState.LOGOUT;

        final List<StoneInfo> items = new ArrayList<>();
        // A single prompt item; when setupItems treats it as a login item, it is centered and
        // tapping it calls onLoginRequested.
        items.add(new StoneInfo("login", SuningApplication.getInstance().getString(R.string.stone_logout)));

        post(new Runnable() {
            @Override
            public void run() {
                setData(items);
            }
        });
    }

    /**
     * 展示 items
     */
    public void showItems(List<StoneInfo> items) {

        // A null or empty list is ignored, and the current content stays.
        if (items == null || items.isEmpty())
            return;

        // 过滤重复数据
        if (state == StonesState.CANPICK && this.items.size() == items.size()) {

            // A list of the same length whose every pair matches counts as a repeat and returns
            // early, leaving the current views and their motion untouched.
            boolean repeat = true;

            for (int i = 0; i < items.size(); i++) {
                if (!items.get(i).matches(this.items.get(i))) {
                    repeat = false;
                }
            }

            if (repeat)
                return;
        }

        state = StonesState.CANPICK;
        // Kept by reference; the posted setData reads this field when it runs, so the last
        // showItems before then wins.
        this.items = items;

        post(new Runnable() {
            @Override
            public void run() {
                setData(StonesView.this.items);
            }
        });
    }

    /**
     * 设置 items
     */
    private void setData(List<StoneInfo> items) {

        // Recreated on every call, so overflow left from an earlier list is dropped.
        overflowItems = new ArrayList<>();

        // 超过 10 的部分作为缓存数据
        if (items.size() > 10) {

            // Example: 13 stones give ten shown in slots 0 to 9 and three kept in overflowItems.
            List<StoneInfo> showItems = new ArrayList<>();

            for (int i = 0; i < items.size(); i++) {

                if (i < 10) {

                    showItems.add(items.get(i));

                } else {

                    overflowItems.add(items.get(i));
                }
            }

            items = showItems;
        }

        // The order matters: reset clears the old views, setupItems sets each item's direction and
        // base y tags, randomizeSpeeds sets its speed, and only then can startMoving run, because
        // moveItems unboxes all three tags.
        reset();
        // 重新添加
        setupItems(items);
        randomizeSpeeds();

        // 正在生成、退出和可采摘状态开始动画
        if (state == StonesState.GENERATING || state == StonesState.LOGOUT || state == StonesState.CANPICK) {

            // All three states move, so every setData starts the loop.
            startMoving();
        }
    }

    /**
     * 添加 itemViews
     */
    private void setupItems(List<StoneInfo> items) {

        for (int i = 0; i < items.size(); i++) {

            StoneInfo item = items.get(i);

            // Inflated against this view but not attached, so the layout's params are resolved;
            // animateIn adds the view.
            View root = inflater.inflate(R.layout.item_stone, this, false);
            TextView tv = (TextView) root.findViewById(R.id.tv_stone);

            // The default tag holds the StoneInfo for removeItem; the keyed tags hold motion
            // state, and each item starts in a random direction.
            root.setTag(item);
            tv.setText(item.getStoneVal());
            root.setTag(R.string.isUp, random.nextBoolean());

            if (item.isGenerating()) {

                centerPrompt(root);

            } else if (item.isLogin()) {

                centerPrompt(root);

                root.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (clickListener != null)
                            clickListener.onLoginRequested();
                    }
                });

            } else {

                // The slot index equals the list index, which stays within the ten positions
                // because setData limits the list to ten.
                placeItem(i, root);

                root.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // No longer clickable afterwards, so a second tap during the fly-out
                        // cannot pick the same stone twice.
                        removeItem(v);
                        v.setClickable(false);
                    }
                });
            }

            itemViews.add(root);
            animateIn(root);
        }
    }

    /**
     * 元素出现时动画
     */
    private void animateIn(View root) {

        addView(root, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Starts invisible at zero size and grows to full size over 500 ms.
        root.setAlpha(0);
        root.setScaleX(0);
        root.setScaleY(0);
        root.animate()
                .alpha(1).scaleX(1).scaleY(1)
                .setDuration(500)
                .start();
    }

    /**
     * 移除 items
     */
    private void removeItem(View view) {
        // Removed from itemViews first, so moveItems stops moving it and the empty check below
        // sees the new count.
        itemViews.remove(view);

        Object tag = view.getTag();
        // 将选中的 stone 通知监听者
        if (tag instanceof StoneInfo) {

            StoneInfo info = (StoneInfo) tag;

            if (clickListener != null) {

                clickListener.onItemPicked(info);
            }
        }

        // Records the current floating y as the base; animateOut then flies the stone from there.
        view.setTag(R.string.original_y, view.getY());
        animateOut(view);
        playPickSound();

        // Example: with 13 stones, the tenth pick brings up the remaining three; with no overflow,
        // the generating prompt replaces the empty area.
        if (itemViews.isEmpty()) {

            if (!overflowItems.isEmpty()) {
                // 展示 overflowItems
                showItems(overflowItems);

            } else {
                // 展示正在生成状态
                showGenerating();
            }
        }
    }

    /**
     * 提示元素的显示位置
     * 水平居中显示
     */
    private void centerPrompt(View view) {

        TextView tv = (TextView) view;
        String str = tv.getText().toString();
        float len = tv.getPaint().measureText(str);

        // The root must be a TextView. Centering uses the measured text width: a 300 px label in a
        // 1000 px wide view gets x = 350, and y is 35 % of the height.
        view.setX((float) ((viewWidth - len) * 0.5));
        view.setY((float) (viewHeight * 0.35));
        view.setTag(R.string.original_y, view.getY());
    }

    public View getItemForGuide() {
        // Returns the first remaining item, or null when there are none.
        return itemViews.size() > 0 ? itemViews.get(0) : null;
    }

    /**
     * 为每个 item 最终的位置
     */
    private void placeItem(int index, View view) {

        PointF point = positions.get(index);

        view.setX(viewWidth * point.x);
        view.setY(viewHeight * point.y);
        view.setTag(R.string.original_y, view.getY());
    }

    /**
     * 为每个 item 设置动画速度
     */
    private void randomizeSpeeds() {

        for (int i = 0; i < itemViews.size(); i++)
            randomizeSpeed(itemViews.get(i));
    }

    /**
     * 为每个 item 设置随机的动画速度
     */
    private void randomizeSpeed(View item) {

        // Stored as a Float tag that moveItems reads on every step.
        item.setTag(R.string.spd, speeds.get(random.nextInt(speeds.size())));
    }

    /**
     * 每次调用 handleMessage 移动的位置
     */
    private void moveItems() {

        for (int i = 0; i < itemViews.size(); i++) {

            View item = itemViews.get(i);

            // These tags are set by setupItems and randomizeSpeeds; the casts fail for an item
            // that lacks them.
            float spd = (float) item.getTag(R.string.spd);
            float orY = (float) item.getTag(R.string.original_y);
            float destY = 0;

            if ((boolean) item.getTag(R.string.isUp)) {
                destY = item.getY() - spd;
            } else
                destY = item.getY() + spd;

            // Example: with base y 200, a stone moving down is clamped at 210 and turns up; moving
            // up, it is clamped at 190, turns down and gets a new random speed.
            float distance = destY - orY;
            final float threshold = 10;

            // 达到边界后反弹
            if (distance > threshold) {
                destY = orY + threshold;
                item.setTag(R.string.isUp, true);

            } else if (distance < -threshold) {
                destY = orY - threshold;
                randomizeSpeed(item);
                item.setTag(R.string.isUp, false);
            }

            item.setY(destY);
        }
    }

    /**
     * 元素消失时动画
     */
    private void animateOut(final View view) {

        final float origin = view.getY();
        final ValueAnimator anim = ValueAnimator.ofFloat(origin, 0);
        // Duration is proportional to the starting y: y = 300 in a 600 px high view gives 750 ms,
        // so every stone rises at the same speed.
        anim.setDuration((long) (1500 * origin / viewHeight));
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // After stopMoving the fly-out stops updating, though the animator still ends and
                // removes the view.
                if (stopped)
                    return;

                float y = (float) animation.getAnimatedValue();
                view.setTranslationY(y);
                view.setAlpha(y / origin);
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
     * 开始浮动动画，每次处理消息后再次发送
     */
    private void startMoving() {

        // Prevents a second self-resending loop, which would double each step.
        if (started)
            return;

        handler.sendEmptyMessage(1);
        started = true;
    }

    public void playPickSound() {
        // The context must be an Activity, and setMp3Player must have been called, before a stone
        // is picked.
        mp3Player.playAsset((Activity) getContext(), "pick_stone.mp3");
    }

    /**
     * 停止浮动动画
     */
    private void stopMoving() {

        // The flag ends the move loop at its next message and also freezes any fly-out still
        // running.
        stopped = true;
        handler.removeCallbacksAndMessages(this);
    }

    public void setClickListener(StonesClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
