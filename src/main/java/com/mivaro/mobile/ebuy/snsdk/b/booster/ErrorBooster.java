/*
 * An ImageLoader that does no work: each display and load call only logs a warning, and the
 * lifecycle hooks are empty. Urls, views and requests are never touched, and listeners are never
 * called.
 */
package com.mivaro.mobile.ebuy.snsdk.b.booster;

import android.view.View;

import com.mivaro.mobile.ebuy.snsdk.imageloader.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.b.drawable.ViewCallback;
import com.mivaro.mobile.ebuy.snsdk.b.viewtarget.ViewRequest;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;

public class ErrorBooster implements ImageLoader {

    @Override
    public void display(String url, View target) {
        Logger.warn("ErrorBooster", "get the error Booster!");
    }

    @Override
    public void load(String url, ViewCallback listener) {
        Logger.warn("ErrorBooster", "get the error Booster!");
    }

    @Override
    public void display(String url, ViewRequest request) {
        Logger.warn("ErrorBooster", "get the error Booster!");
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }
}
