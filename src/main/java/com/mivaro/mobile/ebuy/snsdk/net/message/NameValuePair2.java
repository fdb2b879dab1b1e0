package com.mivaro.mobile.ebuy.snsdk.net.message;


/**
 * Common view of a name/value pair, used by equals in both pair classes.
 */
public interface NameValuePair2 {

    String getName();

    String getValue();
}
