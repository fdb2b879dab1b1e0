/*
 * Receives one finished load's result together with its URL, target and callback.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.loader;

public interface ResultHandler<Target, Resource, Callback> {
    /**
     * 分发加载结果
     */
    public void onLoadResult(String url, Target target, Callback callback, Resource result);
}
