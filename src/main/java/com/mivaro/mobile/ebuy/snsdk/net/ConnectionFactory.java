package com.mivaro.mobile.ebuy.snsdk.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import com.mivaro.mobile.ebuy.snsdk.connection.ConnectionProvider;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Hook for supplying connections or executing requests through an alternative client.
 */
public interface ConnectionFactory extends ConnectionProvider {
    /**
     * Opens a {@link HttpURLConnection} for the given url.
     * 
     * @param url the url to create the connection from
     * @return a connection for the url, or null to use the default one
     * @throws IOException
     */
    HttpURLConnection openConnection(URL url) throws IOException;
    
    Call execute(OkHttpClient request, Request params);
    
    OkHttpClient.Builder getClient();
}
