package com.mivaro.mobile.ebuy.snsdk.net.request;

/**
 * A SimpleRequest answered with a JSON object; {@link JsonArrayRequest} is the one answered with
 * a JSON array.
 */
public abstract class JsonRequest extends SimpleRequest {
}
