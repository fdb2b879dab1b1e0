package com.mivaro.mobile.ebuy.snsdk.net.request;

/**
 * SimpleRequest under the name the JSON-object calls use; {@link JsonArrayRequest} is its twin.
 */
public abstract class JsonRequest extends SimpleRequest {
}
