package com.mivaro.sastatistics.h5parse;

import com.mivaro.sastatistics.tools.GsonUtil;
import com.mivaro.sastatistics.tools.Tracker;

import java.util.Map;

/**
 * Hands an H5 page's analytics message to the tracker as an H5 record.
 */
public final class JSBridgeDispatcher {

    /**
     * The message is a flat JSON object whose "type" is "page" (curl, pn, ext), "order" (order_id,
     * item_id), "search" (the info_search keys) or "customevent" (event_name, event_detail as JSON text).
     * The tracker already runs when a page sends one.
     */
    public static void dispatch(String json) {
        // All values are strings; event_detail is itself JSON text.
        Map<String, String> msg = GsonUtil.fromJsonToMap(json);
        Tracker tracker = Tracker.getInstance(null);
        // A missing or unknown type is ignored.
        String type = msg.get("type");
        if ("page".equals(type)) {
            tracker.postPageInfo(msg);
        } else if ("order".equals(type)) {
            tracker.trackOrder(msg.get("order_id"), msg.get("item_id"), "h5");
        } else if ("search".equals(type)) {
            // Missing keys are passed as null.
            tracker.trackSearch(msg.get("keyword"), msg.get("resultnum"), msg.get("searchType"),
                    msg.get("zssearchType"), msg.get("zskeyWord"), msg.get("tgsearchType"), msg.get("tgkeyword"),
                    msg.get("ab_test"), "h5");
        } else if ("customevent".equals(type)) {
            // The nested JSON text is parsed into a map of its own.
            tracker.trackCustomEvent(msg.get("event_name"), GsonUtil.fromJsonToMap(msg.get("event_detail")), "h5");
        }
    }
}
