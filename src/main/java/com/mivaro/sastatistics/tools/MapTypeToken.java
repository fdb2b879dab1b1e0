package com.mivaro.sastatistics.tools;

import java.util.Map;

/**
 * Captures the Map<String, String> generic type for map deserialization.
 */
final class MapTypeToken extends com.mivaro.c.a.a_2<Map<String, String>> {
}
