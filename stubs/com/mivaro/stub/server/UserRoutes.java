/*
 * Stand-in routes for the app server's user pages: mana records (m/u/mana.do), stone records
 * (m/u/stone.do), the mana and stone rankings (p/ph.do) and the friends ranking (p/ph/f.do), in the
 * app API's envelope, answered from the records below, the profiles AppRoutes.MEMBERS holds and the
 * friends TaskRoutes.FRIENDS says each user invited (members matched by nickname).
 */
package com.mivaro.stub.server;

import com.mivaro.stub.server.StandInServer.Call;
import com.mivaro.stub.server.StandInServer.Reply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRoutes {

    /** Records ({desc,type,updateTime,upVal}) by userId: mana received, mana not yet effective, stones. */
    public static final Map<String, List<String>> MANA = new ConcurrentHashMap<String, List<String>>();
    public static final Map<String, List<String>> MANA_PENDING = new ConcurrentHashMap<String, List<String>>();
    public static final Map<String, List<String>> STONES = new ConcurrentHashMap<String, List<String>>();

    /** A route whose JSON building may throw. */
    interface JsonRoute {
        Reply handle(Call call) throws JSONException;
    }

    public static void install(StandInServer server) {
        route(server, "m/u/mana.do", call -> records(call.params.get("userId"), "mana", "receList", MANA, "notEffectList", MANA_PENDING));
        route(server, "m/u/stone.do", call -> records(call.params.get("userId"), "stone", "stoneList", STONES, null, null));
        route(server, "p/ph.do", call -> {
            String field = "1".equals(call.params.get("type")) ? "mana" : "stone";
            JSONArray list = new JSONArray();
            for (JSONObject member : ranked(members(), field)) {
                list.put(new JSONObject().put("rank", list.length() + 1).put("nickName", member.optString("nickName"))
                        .put("cnt", member.optString(field)));
            }
            return ok(new JSONObject().put("updateTime", now()).put("phList", list));
        });
        route(server, "p/ph/f.do", call -> {
            List<String> names = new ArrayList<String>();
            for (String[] invited : TaskRoutes.FRIENDS.getOrDefault(call.params.get("userId"), Collections.<String[]>emptyList())) {
                names.add(invited[0]);
            }
            List<JSONObject> friends = new ArrayList<JSONObject>();
            for (JSONObject member : members()) {
                if (names.contains(member.optString("nickName"))) {
                    friends.add(member);
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject friend : ranked(friends, "mana")) {
                list.put(new JSONObject().put("rank", list.length() + 1).put("nickName", friend.optString("nickName"))
                        .put("magic", friend.optString("mana")).put("stone", friend.optString("stone"))
                        .put("updateTime", now()));
            }
            return ok(list);
        });
    }

    private static Reply records(String userId, String total, String key, Map<String, List<String>> records,
                                 String otherKey, Map<String, List<String>> others) throws JSONException {
        for (JSONObject member : members()) {
            if (member.optString("userId").equals(userId)) {
                JSONObject data = new JSONObject().put(total, member.optString(total))
                        .put(key, new JSONArray(records.getOrDefault(userId, Collections.<String>emptyList()).toString()));
                if (otherKey != null) {
                    data.put(otherKey, new JSONArray(others.getOrDefault(userId, Collections.<String>emptyList()).toString()));
                }
                return ok(data);
            }
        }
        return Reply.json("{\"code\":\"XJ1101\",\"msg\":\"not registered\"}");
    }

    /** The profiles of the members whose session stands. */
    private static List<JSONObject> members() throws JSONException {
        List<JSONObject> members = new ArrayList<JSONObject>();
        for (Map.Entry<String, String> member : AppRoutes.MEMBERS.entrySet()) {
            if (!AppRoutes.LOGGED_OUT.contains(member.getKey())) {
                members.add(new JSONObject(member.getValue()));
            }
        }
        return members;
    }

    /** Highest number first. */
    private static List<JSONObject> ranked(List<JSONObject> members, String field) {
        members.sort((a, b) -> Double.compare(b.optDouble(field, 0), a.optDouble(field, 0)));
        return members;
    }

    private static Reply ok(Object data) {
        return Reply.json("{\"code\":\"XJ0000\",\"data\":" + data + "}");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static void route(StandInServer server, String path, JsonRoute route) {
        server.route(path, call -> {
            try {
                return route.handle(call);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        });
    }
}
