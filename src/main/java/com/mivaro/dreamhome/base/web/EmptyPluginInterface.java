/*
 * No-op implementation of SNPluginInterface. Every void callback does nothing, every boolean query
 * returns false and getPageTitle returns null. A caller can subclass it and override only the
 * callbacks it needs, as SuningWebActivity does for showTitle.
 */
package com.mivaro.dreamhome.base.web;

import com.mivaro.mobile.ucwv.SNPluginInterface;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmptyPluginInterface implements SNPluginInterface{

    @Override
    public void showTitle(String title) {

    }

    @Override
    public void enableTitleShow(boolean enable) {

    }

    @Override
    public boolean isNotClose() {
        // Always false here, so a subclass that needs different close or back-key behaviour has to
        // override these queries itself.
        return false;
    }

    @Override
    public void finishSelf() {

    }

    @Override
    public boolean onWebviewBackKeyPressed() {
        return false;
    }

    @Override
    public void setMenuButtonList(JSONArray menus) {

    }

    @Override
    public void enablePullRefresh(boolean enable) {

    }

    @Override
    public void showTitleFromJsonStr(JSONObject title) {

    }

    @Override
    public void setIsShotCut(boolean shortCut) {

    }

    @Override
    public void setShareInfoStr(String shareInfo) {

    }

    @Override
    public void setLoadingProgress(int progress) {

    }

    @Override
    public void hideLoadingProgress() {

    }

    @Override
    public void showLoadingProgress() {

    }

    @Override
    public boolean isShortCut() {
        return false;
    }

    @Override
    public void setSmarketFlag(boolean flag) {

    }

    @Override
    public void setSATitle(String title) {

    }

    @Override
    public String getPageTitle() {
        // Callers of this default get null rather than an empty string, so they must check before
        // using the title.
        return null;
    }

    @Override
    public void callCustomBlock(String block) {

    }
}
