package com.mivaro.mobile.ebuy.snsdk.connection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 连接提供器接口
 */
public interface ConnectionProvider {
    /**
     * 打开连接
     * @param url 网址
     * @return {@link HttpURLConnection} 连接体
     * @throws IOException 连接异常
     */
    HttpURLConnection openConnection(URL url) throws IOException;
}
