/*
 * Binds BaseRequest to JSONArray responses; subclasses still build and parse.
 */
package com.mivaro.mobile.ebuy.snsdk.net.request;

import org.json.JSONArray;

public abstract class JsonArrayRequest extends BaseRequest<JSONArray> {
}
