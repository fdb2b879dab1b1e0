/*
 * Holds one direct-mail entry: an image URL, a link URL and a display window in epoch
 * milliseconds. It is built either from a server JSON object or from its own toString form.
 * joinItems and splitItems turn a list into one string and back, so the whole list can be stored
 * as a single preference value. isValid is the filter applied after both kinds of parsing.
 */
package com.mivaro.dreamhome.index.ad;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DirectMailItem {

    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public final String imageUrl;
    public final String linkUrl;
    public final long startTime;
    public final long endTime;

    /**
     * Missing keys read as empty strings through optString, and any time that fails to parse
     * becomes 0, which makes the item invalid.
     */
    public DirectMailItem(JSONObject data) {
        this.imageUrl = data.optString("imgUrl");
        this.linkUrl = data.optString("linkUrl");
        this.startTime = parseTime(data.optString("startTime"));
        this.endTime = parseTime(data.optString("endTime"));
    }

    /**
     * Expects exactly four "==v==" fields, as toString writes them; any other count yields an
     * empty item that isValid rejects.
     */
    public DirectMailItem(String data) {
        String[] params = data.split("==v==");
        if (params.length == 4) {
            this.imageUrl = params[0];
            this.linkUrl = params[1];
            this.startTime = Long.valueOf(params[2]);
            this.endTime = Long.valueOf(params[3]);

        } else {
            this.imageUrl = "";
            this.linkUrl = "";
            this.startTime = 0;
            this.endTime = 0;
        }
    }

    public boolean isValid() {
        // Requires a non-empty image URL and a start strictly before the end, so an item whose
        // times both failed to parse (0 and 0) fails.
        return !TextUtils.isEmpty(imageUrl) && startTime < endTime;
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer(imageUrl);
        buf.append("==v==").append(linkUrl);
        buf.append("==v==").append(startTime);
        buf.append("==v==").append(endTime);
        return buf.toString();
    }

    private static long parseTime(String time) {
        long timestamp = 0;

        try {
            timestamp = DATE_FORMAT.parse(time).getTime();
        } catch (ParseException ignored) {}

        return timestamp;
    }

    public static String joinItems(List<DirectMailItem> items) {
        if (items == null || items.isEmpty()) {
            return "";
        }

        final int size = items.size();

        StringBuffer buf = new StringBuffer(128);

        for (int i = 0; i < size; i ++) {
            buf.append(items.get(i).toString());
            if (i < (size - 1)) {
                buf.append("==w==");
            }
        }

        return buf.toString();
    }

    public static List<DirectMailItem> splitItems(String data) {

        // The guard matters because splitting an empty string yields one empty element, which
        // would otherwise become a placeholder item.
        if (TextUtils.isEmpty(data)) {
            return new ArrayList<DirectMailItem>();
        }

        String[] items = data.split("==w==");

        List<DirectMailItem> result = new ArrayList<DirectMailItem>();

        for(String item : items) {
            result.add(new DirectMailItem(item));
        }

        return result;
    }
}
