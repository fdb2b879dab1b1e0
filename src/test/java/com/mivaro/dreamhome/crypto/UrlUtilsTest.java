/*
 * Checks how URL query strings become a map or a Bundle, and how http addresses are told apart
 * from others.
 */
package com.mivaro.dreamhome.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlUtilsTest {

    @Test
    public void parsesQueryIntoMapAndBundle() {
        String url = "https://m.example.test/page?adId=01010001&title=Dream%20Home&bad&empty=";
        // Values are percent-decoded, so %20 becomes a space, and a pair without = is dropped.
        HashMap<String, String> map = UrlUtils.parseUrlParams(url);
        assertEquals("01010001", map.get("adId"));
        assertEquals("Dream Home", map.get("title"));
        assertFalse(map.containsKey("bad"));
        Bundle bundle = UrlUtils.parseUrlBundle(url);
        assertEquals("Dream Home", bundle.getString("title"));
        // An empty value leaves its key out of the Bundle; how the map treats that key is not
        // checked.
        assertFalse(bundle.containsKey("empty"));
        // A URL with no query gives null, not an empty map.
        assertNull(UrlUtils.parseUrlParams("https://m.example.test/page"));
    }

    @Test
    public void recognisesHttpUrls() {
        // https counts as http, while a custom scheme and null both give false.
        assertTrue(UrlUtils.isHttpUrl("https://m.example.test"));
        assertFalse(UrlUtils.isHttpUrl("dreamhome://home"));
        assertFalse(UrlUtils.isHttpUrl(null));
    }
}
