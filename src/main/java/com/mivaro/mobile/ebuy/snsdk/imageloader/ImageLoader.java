/*
 * Contract for loading an image by url into a view, a ViewRequest or a callback, with lifecycle
 * hooks.
 */
package com.mivaro.mobile.ebuy.snsdk.imageloader;

import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.b.drawable.ViewCallback;
import com.mivaro.mobile.ebuy.snsdk.b.viewtarget.ViewRequest;

public interface ImageLoader extends Lifecycle {

    void display(String url, View target);

    void display(String url, ViewRequest request);

    void load(String url, ViewCallback listener);
}
