/*
 * Captures the generic type Map<String, String> for Gson, which a Class literal cannot express.
 */
package com.mivaro.sastatistics.tools;

import java.util.Map;

final class MapTypeToken extends com.google.gson.reflect.TypeToken<Map<String, String>> {
}
