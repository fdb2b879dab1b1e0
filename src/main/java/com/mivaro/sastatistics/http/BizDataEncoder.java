package com.mivaro.sastatistics.http;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mivaro.sastatistics.encoding.Base64Encoder;
import com.mivaro.sastatistics.entity.BizData;
import com.mivaro.sastatistics.tools.GsonUtil;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Encodes business data for the wire and the offline queue.
 */
public final class BizDataEncoder {

    /**
     * Returns a copy of the data with every string value Base64-encoded (UTF-8 bytes); the keys of the
     * detail and ext maps stay plain.
     */
    public static BizData encodeBizData(BizData data) {
        // Round-tripping through a JSON tree leaves the input unchanged. The copy holds only what
        // Gson serializes.
        JsonElement tree = JsonParser.parseString(GsonUtil.toJson(data));
        return GsonUtil.fromJson(encode(tree).toString(), BizData.class);
    }

    private static JsonElement encode(JsonElement element) {
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                // Array elements are replaced in place.
                array.set(i, encode(array.get(i)));
            }
        } else if (element.isJsonObject()) {
            // Only values are replaced; keys stay plain.
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(encode(entry.getValue()));
            }
        } else if (element.isJsonPrimitive()) {
            // Numbers and booleans are encoded as well, in their string form. JsonNull falls
            // through unchanged.
            return new JsonPrimitive(Base64Encoder.encode(element.getAsString().getBytes(StandardCharsets.UTF_8)));
        }
        return element;
    }
}
