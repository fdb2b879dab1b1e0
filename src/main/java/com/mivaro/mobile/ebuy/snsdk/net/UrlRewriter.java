package com.mivaro.mobile.ebuy.snsdk.net;

import java.net.URL;

/**
 * Transforms URLs before use; {@link SuningHurlStack.UrlRewriter} is the stack's name for it.
 */
public interface UrlRewriter {
    /**
     * createConnection uses the result without a null check, so an implementation must return a
     * URL.
     */
    URL rewrite(URL origUrl);
}
