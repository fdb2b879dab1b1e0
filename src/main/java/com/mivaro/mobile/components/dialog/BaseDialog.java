package com.mivaro.mobile.components.dialog;

import android.app.DialogFragment;

/**
 * Dialog基类（区分Dialog类型）
 *
 */
public abstract class BaseDialog extends DialogFragment {

    /**
     * 注意：子类要覆盖此方法
     *
     * @return Dialog类别
     */
    public abstract String getDialogType();

}
