/*
 * A toggle that shows or hides the text of a password field. It inflates its own layout into
 * itself, and each click on that layout flips passwordVisible, swaps the icon and passes the new
 * state to one listener. setOperateView installs a listener that switches the bound EditText's
 * transformation method, so the field follows the toggle.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivaro.mobile.components.R;

/**
 * 可以控制密码是否可见的按钮，文本框和按钮绑定，密码可见和不可见的效果直接体现在文本框中。
 */
public class SwitchButtonView extends LinearLayout implements
        View.OnClickListener {
    private Context context;
    private ImageView toggleImage;//密码明文明文首位切换部分
    private RelativeLayout container;
    private SwitchStateListener stateListener;
    private boolean passwordVisible = false;//密码可见或者不可见的标志位

    public SwitchButtonView(Context context, AttributeSet attrs){
    super (context, attrs);
    init(context);
	}

    /**
     * Passes only context and attrs to the superclass, so defStyle is not used.
     */
    public SwitchButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);

        init(context);
    }

    public void init(Context context) {
        this.context = context;
        container = (RelativeLayout) LayoutInflater.from(this.context).inflate(
                R.layout.cpt_view_switcher, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        this.addView(container, params);

        toggleImage = (ImageView) container.findViewById(R.id.toggle_circle);

        // The click listener is set on the whole inflated container, so a tap anywhere in it
        // toggles, not only a tap on the image.
        container.setOnClickListener(this);

    }

	@Override
	public void onClick(View v) {
	    // The flag flips before the listener is told, so listeners receive the state after the
	    // click.
	    if(passwordVisible){
		    passwordVisible = false;
			toggleImage.setImageDrawable(getResources().getDrawable(R.drawable.cpt_icon_hidden));
        }else{
	        passwordVisible = true;
			toggleImage.setImageDrawable(getResources().getDrawable(R.drawable.cpt_icon_display));
        }
		if (stateListener != null) {
			stateListener.onStateChanged(passwordVisible);
		}
	}

	/**
	 * 设置状态监听
	 */
	public void setOnSwitchStateChangeListener(
			SwitchStateListener stateListener) {
		this.stateListener = stateListener;
	}



    /**
     * 设置密码可见按钮绑定的文本框 .
     *
     * @param editText 密码输入框
     */
    public void setOperateView(final EditText editText) {

        // Only one listener is held, so this replaces any listener set earlier through
        // setOnSwitchStateChangeListener. Calling that setter afterwards unbinds the EditText.
        setOnSwitchStateChangeListener(new SwitchStateListener() {

            @Override
            public void onStateChanged(boolean passwordVisible) {
                // True shows the plain text; false masks it.
                if(passwordVisible){
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    editText.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                //设置光标在密码后
                editText.setSelection(editText.getText().length());
            }
        });


    }

    /**
     * The switcher states changed listener.
     */
    public interface SwitchStateListener {

        public void onStateChanged(boolean enableState);
    }
}
