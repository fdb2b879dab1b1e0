/*
 * Lifecycle callbacks, each given the Application, to set up, mark startup and release a
 * component.
 */
package com.mivaro.dreamhome.base.service;

import android.app.Application;

public interface AppLifecycle {

    void register(Application app);

    void onStarted(Application app);

    void unregister(Application app);
}
