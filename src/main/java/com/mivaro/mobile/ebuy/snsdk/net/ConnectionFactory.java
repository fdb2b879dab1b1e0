package com.mivaro.mobile.ebuy.snsdk.net;

import a.u;
import a.x;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Hook for supplying connections or executing requests through an alternative client.
 */
public interface ConnectionFactory {
    /**
     * Opens a {@link HttpURLConnection} for the given url.
     * 
     * @param url the url to create the connection from
     * @return a connection for the url, or null to use the default one
     * @throws IOException
     */
    HttpURLConnection openConnection(URL url) throws IOException;
    
    a.e execute(u request, x params);
    
    u.a_2 getClient();
}
