package com.mivaro.sastatistics.h5parse;

/**
 * The JS bridge of H5 pages: a page hands an analytics message to the tracker with this type.
 */
public final class JSBridgeWebChromeClient {

    static final String TYPE = "sastatistics";

    /**
     * An exact, case-sensitive match; null gives false.
     */
    public static boolean isSupportedType(String type) {
        return TYPE.equals(type);
    }
}
