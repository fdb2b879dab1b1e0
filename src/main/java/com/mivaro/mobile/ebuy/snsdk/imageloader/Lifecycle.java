/*
 * Start, stop and destroy hooks that LoaderFragment forwards to its loader.
 */
package com.mivaro.mobile.ebuy.snsdk.imageloader;

public interface Lifecycle {

    void onStart();

    void onStop();

    void onDestroy();

}
