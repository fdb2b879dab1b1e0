/*
 * Stand-in routes for the app server's home-screen calls: the plant (m/p/s.do, harvest m/p/sub.do),
 * the stones (t/m/g.do, picks t/m/u.do), the operation slots (s/op/dis.do), the notice (s/pno.do)
 * and the brand entries (s/br/i.do), answered from the in-memory state below in the app API's
 * envelope ({"code":"XJ0000","data":...}).
 */
package com.mivaro.stub.server;

import com.mivaro.stub.server.StandInServer.Reply;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomeRoutes {

    /** Seconds a plant takes from sowing to harvest, and the mana a harvest brings. */
    public static volatile long growSeconds = 8 * 3600;
    public static volatile int harvestMana = 10;
    /** Per user id: the time (ms) the plant ripens, the mana, the stone total, the stones to pick by id. */
    public static final Map<String, Long> RIPE_AT = new ConcurrentHashMap<String, Long>();
    public static final Map<String, Integer> MANA = new ConcurrentHashMap<String, Integer>();
    public static final Map<String, BigDecimal> STONE_TOTAL = new ConcurrentHashMap<String, BigDecimal>();
    public static final Map<String, Map<String, String>> STONES = new ConcurrentHashMap<String, Map<String, String>>();
    /** Operation slots (items of rightList / bottomList), brand entries (brList items), the notice. */
    public static final List<String> RIGHT = new CopyOnWriteArrayList<String>();
    public static final List<String> BOTTOM = new CopyOnWriteArrayList<String>();
    public static final List<String> BRANDS = new CopyOnWriteArrayList<String>();
    public static volatile String notice = "";

    public static void install(final StandInServer server) {
        server.route("m/p/s.do", call -> Reply.json(ok(plant(user(call)))));
        server.route("m/p/sub.do", call -> {
            String user = user(call);
            if (remaining(user) > 0) {
                return Reply.json("{\"code\":\"XJ1101\",\"msg\":\"not ripe yet\"}");
            }
            MANA.merge(user, harvestMana, Integer::sum);
            RIPE_AT.put(user, System.currentTimeMillis() + growSeconds * 1000);
            return Reply.json(ok(plant(user)));
        });
        server.route("t/m/g.do", call -> {
            StringBuilder list = new StringBuilder();
            for (Map.Entry<String, String> stone : stones(user(call)).entrySet()) {
                list.append(list.length() == 0 ? "" : ",").append("{\"stoneId\":\"").append(stone.getKey())
                        .append("\",\"stoneVal\":\"").append(stone.getValue()).append("\"}");
            }
            return Reply.json(ok("{\"stoneList\":[" + list + "]}"));
        });
        server.route("t/m/u.do", call -> {
            String user = user(call);
            BigDecimal total = STONE_TOTAL.getOrDefault(user, BigDecimal.ZERO);
            for (String id : String.valueOf(call.params.get("stoneIds")).split(",")) {
                String value = stones(user).remove(id);
                total = value == null ? total : total.add(new BigDecimal(value));
            }
            STONE_TOTAL.put(user, total);
            return Reply.json(ok("{\"stone\":\"" + total.toPlainString() + "\"}"));
        });
        server.route("s/op/dis.do", call -> Reply.json(ok("{\"rightList\":" + RIGHT + ",\"bottomList\":" + BOTTOM + "}")));
        server.route("s/pno.do", call -> Reply.json(ok("{\"pubNotice\":\"" + notice + "\"}")));
        server.route("s/br/i.do", call -> Reply.json(ok("{\"brList\":" + BRANDS + "}")));
    }

    /** An operation slot whose image the image routes serve. */
    public static String op(StandInServer server, String id, String name, String linkUrl) {
        return "{\"opId\":\"" + id + "\",\"opName\":\"" + name + "\",\"imgUrl\":\"" + server.baseUrl() + "op/" + id
                + ".png?w=48&h=48\",\"linkUrl\":\"" + linkUrl + "\"}";
    }

    private static String ok(String data) {
        return "{\"code\":\"XJ0000\",\"data\":" + data + "}";
    }

    private static String user(StandInServer.Call call) {
        return String.valueOf(call.params.getOrDefault("userId", ""));
    }

    private static Map<String, String> stones(String user) {
        return STONES.computeIfAbsent(user, u -> new LinkedHashMap<String, String>());
    }

    private static long remaining(String user) {
        long ripeAt = RIPE_AT.computeIfAbsent(user, u -> System.currentTimeMillis() + growSeconds * 1000);
        return Math.max(0, (ripeAt - System.currentTimeMillis() + 999) / 1000);
    }

    /** Status "0" until a third of the time has passed, "1" until ripe, then "2". */
    private static String plant(String user) {
        long left = remaining(user);
        String status = left == 0 ? "2" : left < growSeconds * 2 / 3 ? "1" : "0";
        return "{\"status\":\"" + status + "\",\"remainderTime\":\"" + left + "\",\"timeTotal\":\"" + growSeconds
                + "\",\"mana\":\"" + MANA.getOrDefault(user, 0) + "\"}";
    }
}
