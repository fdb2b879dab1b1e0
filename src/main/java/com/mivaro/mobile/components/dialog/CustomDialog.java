/*
 * Shows a two-button message dialog. Its title, message, button texts, button colors and
 * cancelable flag come from the arguments bundle, while the click, long-click, cancel, dismiss and
 * show listeners are held in fields; Builder fills both, and build() hands them to a new instance.
 * onCreate sets a frameless style and retains the instance. onCreateView hides each part whose
 * text is empty, unless that part is a button with a listener, and onStart sizes the window to 88%
 * of the screen width and shows the divider only when both buttons are visible. Each button click
 * runs its listener and then dismisses the dialog.
 */
package com.mivaro.mobile.components.dialog;

import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import com.mivaro.mobile.components.ResourceIds;
import com.mivaro.mobile.components.shape.CornerShape;

/**
 * 自定义Dialog
 */
public class CustomDialog extends BaseDialog {

    /**
     * Read when a click happens rather than when the view is built, so a listener replaced later
     * still runs for a button that is already shown.
     */
    private View.OnClickListener      leftClickListener;
    private View.OnClickListener      rightClickListener;
    private View.OnLongClickListener  longClickListener;
    private DialogInterface.OnCancelListener  cancelListener;
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnShowListener    showListener;
    /**
     * Set in onCreateView and read again in onStart for the divider; both stay null when the
     * dialog has no arguments.
     */
    private Button     leftButton;
    private Button     rightButton;
    /**
     * Applied to the message view on each view creation, whether or not the message is shown.
     */
    private int        gravity = Gravity.CENTER;

    @Override
    public String getDialogType() {
        // A fixed type string that separates this dialog from other BaseDialog subclasses.
        return "CustomDialog";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(ResourceIds.LayoutRes.dialog_custom, container, false);
        final Bundle bundle = getArguments();
        // Without arguments the layout is returned as inflated, with no text, visibility, listener
        // or cancelable setting applied.
        if (bundle != null) {
            // 标题
            final CharSequence titleText = bundle.getCharSequence("c_title");
            final TextView     title     = (TextView) v.findViewById(ResourceIds.IdRes.tv_cdialog_title);
            // An empty or missing title hides the title view with GONE, so it takes no space in
            // the layout.
            if (TextUtils.isEmpty(titleText)) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
            title.setText(titleText);
            }

            // 内容
            final CharSequence content     = bundle.getCharSequence("c_message");
            final TextView     contentText = (TextView) v.findViewById(ResourceIds.IdRes.tv_cdialog_content);
            if (TextUtils.isEmpty(content)) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(content);
                // The long-click listener is attached only when there is message text; a null
                // listener clears any earlier one.
                contentText.setOnLongClickListener(longClickListener);
            }
            contentText.setGravity(gravity);

            // 左侧按钮
            final CharSequence leftButtonText = bundle.getCharSequence("c_left_btn_text");
            leftButton = (Button) v.findViewById(ResourceIds.IdRes.btn_cdialog_left);
            // A button is shown when it has text or a listener; with a listener but no text, it
            // keeps the layout's own text.
            if (!TextUtils.isEmpty(leftButtonText)) {
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(leftButtonText);
                leftButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (leftClickListener != null) {
                            leftClickListener.onClick(view);
                        }
                        // Dismisses after the listener returns. dismissAllowingStateLoss avoids
                        // the IllegalStateException that a plain dismiss throws once the activity
                        // state has been saved.
                        dismissAllowingStateLoss();
                    }
                });
            } else {
                if (leftClickListener == null) {
                    leftButton.setVisibility(View.GONE);
                } else {
                    leftButton.setVisibility(View.VISIBLE);
                    leftButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            if (leftClickListener != null) {
                                leftClickListener.onClick(view);
                            }
                            dismissAllowingStateLoss();
                        }
                    });
                }
            }

            // 右边按钮
            final CharSequence rightButtonText = bundle.getCharSequence("c_right_btn_text");
            rightButton = (Button) v.findViewById(ResourceIds.IdRes.btn_cdialog_right);
            if (!TextUtils.isEmpty(rightButtonText)) {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(rightButtonText);
                rightButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (rightClickListener != null) {
                            rightClickListener.onClick(view);
                        }
                        dismissAllowingStateLoss();
                    }
                });
            } else {
                if (rightClickListener == null) {
                    rightButton.setVisibility(View.GONE);
                } else {
                    rightButton.setVisibility(View.VISIBLE);
                    rightButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            if (rightClickListener != null) {
                                rightClickListener.onClick(view);
                            }
                            dismissAllowingStateLoss();
                        }
                    });
                }
            }

            // Read only after both buttons are settled, because each button's corner shape depends
            // on whether the other one is visible.
            final boolean leftVisible  = (leftButton.getVisibility() == View.VISIBLE);
            final boolean rightVisible = (rightButton.getVisibility() == View.VISIBLE);

            // 圆角位置取决于另一侧按钮是否显示
            final int leftBtnBgColor = bundle.getInt("c_left_btn_bg_color", -1);
            // The stored value is a color resource id; the -1 default, or any value at or below
            // zero, leaves the layout's background. The CornerShape type passed depends on whether
            // the right button is also visible.
            if (leftVisible && leftBtnBgColor > 0) {
                final ShapeDrawable drawable = new ShapeDrawable();
                drawable.getPaint().setColor(getResources().getColor(leftBtnBgColor));
                final float radius = getResources().getDimension(ResourceIds.DimenRes.android_public_space_16px);
                drawable.setShape(new CornerShape(radius, rightVisible ? 4 : 9));
                leftButton.setBackgroundDrawable(drawable);
            }
            final int leftBtnTextColor = bundle.getInt("c_left_btn_text_color", -1);
            // Also a color resource id, resolved through getResources().getColor, with the same
            // rule that values at or below zero are skipped.
            if (leftVisible && leftBtnTextColor > 0) {
                leftButton.setTextColor(getResources().getColor(leftBtnTextColor));
            }

            final int rightBtnBgColor = bundle.getInt("c_right_btn_bg_color", -1);
            if (rightVisible && rightBtnBgColor > 0) {
                final ShapeDrawable drawable = new ShapeDrawable();
                drawable.getPaint().setColor(getResources().getColor(rightBtnBgColor));
                final float radius = getResources().getDimension(ResourceIds.DimenRes.android_public_space_16px);
                // Same scheme as the left button, with the corner type picked by whether the left
                // button is visible.
                drawable.setShape(new CornerShape(radius, leftVisible ? 5 : 9));
                rightButton.setBackgroundDrawable(drawable);
            }
            final int rightBtnTextColor = bundle.getInt("c_right_btn_text_color", -1);
            if (rightVisible && rightBtnTextColor > 0) {
                rightButton.setTextColor(getResources().getColor(rightBtnTextColor));
            }

            // 点击其他区取消
            setCancelable(bundle.getBoolean("cancelable", true));
        }
        return v;
    }

    public  void setLeftClickListener(View.OnClickListener listener) {
        leftClickListener = listener;
    }

    public  void setRightClickListener(View.OnClickListener listener) {
        rightClickListener = listener;
    }

    /**
     * 内容长按事件
     *
     * @param listener
     */
    public  void setLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * Stored for the next onCreateView; a dialog whose view is already built keeps its current
     * alignment.
     */
    public  void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Called from onCancel after the superclass has handled the cancel.
     */
    public  void setCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
    }

    public  void setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    public  void setShowListener(DialogInterface.OnShowListener listener) {
        showListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a frameless style with the customdialog theme; setStyle has to run here, before the
        // dialog is created.
        setStyle(STYLE_NO_FRAME, ResourceIds.Style.customdialog);
        // Kept across configuration changes, so the listener fields survive a rotation.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        // The retained dialog is only hidden while its view is rebuilt: its dismissal must not
        // remove the fragment once the new view has started.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) cancelListener.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The fragment's own dismiss handling runs before the caller's listener.
        super.onDismiss(dialog);
        if (dismissListener != null) dismissListener.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        final Window window = getDialog().getWindow();
        if (window != null) {
            // 屏幕宽度的88%
            final WindowManager manager = window.getWindowManager();
            final Point size = new Point();
            manager.getDefaultDisplay().getSize(size);
            // Width is 88% of the display width, truncated, so a 1080 px display gives 950; the
            // height wraps the content.
            window.getAttributes().width  = (int) (size.x * 0.88f);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.CENTER);
        }
        // The show listener is attached before super.onStart shows the dialog, so it also fires
        // on the first show; it is set again on every onStart.
        getDialog().setOnShowListener(showListener);
        super.onStart();

        // 分隔线
        if (getView() != null) {
            final View divider = getView().findViewById(ResourceIds.IdRes.view_cdialog_btn_divider);
            // The buttons are null when onCreateView had no arguments, and the divider then stays
            // as inflated.
            if (leftButton != null && rightButton != null && divider != null) {
                if (leftButton.getVisibility() == View.VISIBLE && rightButton.getVisibility() == View.VISIBLE) {
                    divider.setVisibility(View.VISIBLE);
                } else {
                    divider.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Text, colors and the cancelable flag go into the arguments bundle. Listeners are held only
     * as fields on the dialog instance, which is retained across configuration changes.
     */
    public static class Builder {

        /**
         * Copied onto the dialog by build(); they are not written into the bundle.
         */
        private View.OnClickListener leftListener;
        private View.OnClickListener rightListener;
        private View.OnLongClickListener longClickListener;

        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnShowListener showListener;

        private int     gravity = Gravity.CENTER;
        /**
         * Collects every value that onCreateView reads, under the same keys.
         */
        private Bundle  arguments = new Bundle();

        /**
         * 设置标题
         */
        public Builder setTitle(CharSequence title) {
            arguments.putCharSequence("c_title", title);
            return this;
        }

        /**
         * Kept with the dialog's arguments; this dialog always shows its title as text.
         */
        public Builder setUseTitleAsButton(boolean useTitleAsButton) {
            arguments.putBoolean("c_title_as_button", useTitleAsButton);
            return this;
        }

        /**
         * 设置消息
         *
         * @param  message
         * @return
         */
        public Builder setMessage(CharSequence message) {
            // Passes a null listener, so it clears any long-click listener set by an earlier call.
            return setMessage(message, null);
        }

        /**
         * 设置消息
         *
         * @param  message
         * @param  listener 内容长按事件
         * @return
         */
        public Builder setMessage(CharSequence message, View.OnLongClickListener listener) {
            arguments.putCharSequence("c_message", message);
            longClickListener = listener;
            return this;
        }

        /**
         * 设置左侧按钮功能
         *
         * @param text
         * @param listener
         */
        public Builder setLeftButton(CharSequence text, View.OnClickListener listener) {
            // Passes -1 for both colors, which onCreateView treats as no color.
            setLeftButton(text, -1, -1, listener);
            return this;
        }

        /**
         * 设置左侧按钮功能
         *
         * @param text
         * @param textColor 文字颜色
         * @param bgColor 背景颜色
         * @param listener
         */
        public Builder setLeftButton(CharSequence text, int textColor, int bgColor, View.OnClickListener listener) {
            // Each call overwrites all three keys, so a later call without colors removes colors
            // set by an earlier one.
            arguments.putCharSequence("c_left_btn_text", text);
            arguments.putInt("c_left_btn_text_color", textColor);
            arguments.putInt("c_left_btn_bg_color", bgColor);
            leftListener = listener;
            return this;
        }

        /**
         * 设置右侧按钮功能
         *
         * @param text
         * @param listener
         */
        public Builder setRightButton(CharSequence text, View.OnClickListener listener) {
            setRightButton(text, -1, -1, listener);
            return this;
        }

        /**
         * 设置右侧按钮功能
         *
         * @param text
         * @param textColor 文字颜色
         * @param bgColor 背景颜色
         * @param listener
         */
        public Builder setRightButton(CharSequence text, int textColor, int bgColor, View.OnClickListener listener) {
            arguments.putCharSequence("c_right_btn_text", text);
            arguments.putInt("c_right_btn_text_color", textColor);
            arguments.putInt("c_right_btn_bg_color", bgColor);
            rightListener = listener;
            return this;
        }

        /**
         * 可点击其他区取消
         *
         * @param  cancelable
         * @return Builder
         */
        public Builder setCancelable(boolean cancelable) {
            // onCreateView reads this with a default of true when it was never set.
            arguments.putBoolean("cancelable", cancelable);
            return this;
        }

        /**
         * Creates a new dialog on every call and gives it the arguments bundle, each stored
         * listener and the gravity.
         */
        public CustomDialog build() {
            final CustomDialog dialog = new CustomDialog();
            dialog.setArguments(arguments);
            dialog.setLeftClickListener(leftListener);
            dialog.setRightClickListener(rightListener);
            dialog.setLongClickListener(longClickListener);
            dialog.setGravity(gravity);
            dialog.setCancelListener(cancelListener);
            dialog.setDismissListener(dismissListener);
            dialog.setShowListener(showListener);
            return dialog;
        }
    }
}
