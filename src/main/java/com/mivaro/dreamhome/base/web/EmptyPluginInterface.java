package com.mivaro.dreamhome.base.web;

import com.mivaro.mobile.ucwv.SNPluginInterface;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmptyPluginInterface implements SNPluginInterface{

    @Override
    public void showTitle(String s) {

    }

    @Override
    public void enableTitleShow(boolean b) {

    }

    @Override
    public boolean isNotClose() {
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
    public void setMenuButtonList(JSONArray jsonArray) {

    }

    @Override
    public void enablePullRefresh(boolean b) {

    }

    @Override
    public void showTitleFromJsonStr(JSONObject jsonObject) {

    }

    @Override
    public void setIsShotCut(boolean b) {

    }

    @Override
    public void setShareInfoStr(String s) {

    }

    @Override
    public void setLoadingProgress(int i) {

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
    public void setSmarketFlag(boolean b) {

    }

    @Override
    public void setSATitle(String s) {

    }

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    public void callCustomBlock(String s) {

    }
}
