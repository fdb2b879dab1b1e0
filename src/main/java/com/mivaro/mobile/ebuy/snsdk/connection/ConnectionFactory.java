package com.mivaro.mobile.ebuy.snsdk.connection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 连接提供器的工厂类
 */
public class ConnectionFactory {

    /**
     * 通过网址打开连接
     * @param url  网址
     * @return {@link HttpURLConnection} 连接
     * @throws IOException 异常
     */
    public static HttpURLConnection openConnection(URL url) throws IOException {
        // Throws NullPointerException if no provider has been set on ConnectionManager.
        return ConnectionManager.getInstance().openConnection(url);
    }
}
