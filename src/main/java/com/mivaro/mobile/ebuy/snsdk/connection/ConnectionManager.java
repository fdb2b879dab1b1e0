/*
 * Holds one process-wide ConnectionManager that forwards openConnection calls to whichever
 * ConnectionProvider was last passed to setProvider, so a provider has to be set before any
 * connection is opened.
 */
package com.mivaro.mobile.ebuy.snsdk.connection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 连接管理类
 */
public class ConnectionManager {

    private static ConnectionManager instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    private ConnectionProvider provider;

    /**
     * 设置连接提供器
     * @param provider  提供器
     */
    public void setProvider(ConnectionProvider provider) {
        this.provider = provider;
    }

    HttpURLConnection openConnection(URL url) throws IOException {
        return provider.openConnection(url);
    }
}
