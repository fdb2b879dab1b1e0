/*
 * Callbacks a screen that hosts the web view implements, so the web view and its plugins can set
 * the title, loading progress, menu buttons, pull refresh, share info and shortcut state, and can
 * ask it to close or to handle the back key.
 */
package com.mivaro.mobile.ucwv;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Callbacks of the screen hosting the web view, driven by the web view and its plugins.
 */
public interface SNPluginInterface {

    void showTitle(String title);

    void enableTitleShow(boolean enable);

    boolean isNotClose();

    void finishSelf();

    boolean onWebviewBackKeyPressed();

    void setMenuButtonList(JSONArray menus);

    void enablePullRefresh(boolean enable);

    void showTitleFromJsonStr(JSONObject title);

    void setIsShotCut(boolean shortCut);

    void setShareInfoStr(String shareInfo);

    /**
     * SNWebChromeClient forwards each onProgressChanged value here.
     */
    void setLoadingProgress(int progress);

    void hideLoadingProgress();

    void showLoadingProgress();

    boolean isShortCut();

    void setSmarketFlag(boolean flag);

    void setSATitle(String title);

    String getPageTitle();

    void callCustomBlock(String block);
}
