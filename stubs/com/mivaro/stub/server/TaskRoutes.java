/*
 * Stand-in routes for the app server's task centre: the task lists (act/l.do, both arrays always
 * present), the daily sign-in (act/sn/s.do), the member status (p/su.do) and the user's own invite
 * summary and invited friends (p/m/inv.do, p/m/f.do), answered from the in-memory state below in
 * the app API's envelope ({"code":"XJ0000","data":...}).
 */
package com.mivaro.stub.server;

import com.mivaro.stub.server.StandInServer.Reply;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskRoutes {

    /** Tasks as {list ("daily"/"custom"), taskCode, taskName, mana, status when not done}. */
    public static final List<String[]> TASKS = new CopyOnWriteArrayList<String[]>(new String[][] {
            {"daily", "walk", "健康行走", "10", "1"}, {"daily", "harvest", "收获魔力", "5", "1"},
            {"daily", "spread", "邀请好友", "20", "1"}, {"daily", "shop", "逛商城", "5", "1"},
            {"custom", "interactcity", "互动城市", "8", "1"}, {"custom", "supper", "超级会员", "30", "1"},
            {"custom", "interactcity", "城市新玩法", "8", "2"}, {"custom", "interactcity", "城市旧活动", "8", "3"}});
    /** Steps that complete the walk task. */
    public static volatile int stepGoal = 5000;
    /** Task codes each user (userId) has done, and the step values each one sent. */
    public static final Map<String, Set<String>> DONE = new ConcurrentHashMap<String, Set<String>>();
    public static final Map<String, List<String>> STEPS = new ConcurrentHashMap<String, List<String>>();
    /** Member numbers with the member status ("0" from p/su.do). */
    public static final Set<String> MEMBERS = ConcurrentHashMap.newKeySet();
    /** Friends each user invited, as {nickName, joinTime}; how many a user may invite. */
    public static final Map<String, List<String[]>> FRIENDS = new ConcurrentHashMap<String, List<String[]>>();
    public static volatile int inviteLimit = 10;
    /** When true the task list answers a maintenance page in place of JSON. */
    public static volatile boolean down;

    public static void install(final StandInServer server) {
        server.route("act/l.do", call -> {
            if (down) {
                return new Reply(200, "text/html", "<html>busy</html>".getBytes("UTF-8"));
            }
            String user = String.valueOf(call.params.get("userId"));
            String steps = String.valueOf(call.params.get("stepVal"));
            STEPS.computeIfAbsent(user, k -> new CopyOnWriteArrayList<String>()).add(steps);
            if (Integer.parseInt(steps) >= stepGoal) {
                done(user).add("walk");
            }
            return Reply.json("{\"code\":\"XJ0000\",\"data\":{\"dailyList\":" + list(server, user, "daily")
                    + ",\"customList\":" + list(server, user, "custom") + "}}");
        });
        server.route("act/sn/s.do", call -> {
            done(String.valueOf(call.params.get("userId"))).add("shop");
            return Reply.json("{\"code\":\"XJ0000\"}");
        });
        server.route("p/su.do", call -> {
            boolean member = MEMBERS.contains(call.params.get("memNo"));
            if (member) {
                done(String.valueOf(call.params.get("userId"))).add("supper");
            }
            return Reply.json("{\"code\":\"XJ0000\",\"data\":{\"status\":\"" + (member ? "0" : "1") + "\"}}");
        });
        server.route("p/m/inv.do", call -> {
            String user = String.valueOf(call.params.get("userId"));
            return Reply.json("{\"code\":\"XJ0000\",\"data\":{" + invite(user) + ",\"shareUrl\":\""
                    + server.baseUrl() + "invite.htm?code=" + code(user) + "\"}}");
        });
        server.route("p/m/f.do", call -> {
            String user = String.valueOf(call.params.get("userId"));
            StringBuilder friends = new StringBuilder();
            for (String[] friend : friends(user)) {
                friends.append(friends.length() == 0 ? "" : ",").append("{\"nickName\":\"").append(friend[0])
                        .append("\",\"joinTime\":\"").append(friend[1]).append("\"}");
            }
            return Reply.json("{\"code\":\"XJ0000\",\"data\":{" + invite(user) + ",\"friList\":[" + friends + "]}}");
        });
    }

    private static Set<String> done(String user) {
        return DONE.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet());
    }

    private static List<String[]> friends(String user) {
        return FRIENDS.computeIfAbsent(user, k -> new CopyOnWriteArrayList<String[]>());
    }

    private static String code(String user) {
        return "INV" + Integer.toString(Math.abs(user.hashCode()) % 100000, 36).toUpperCase();
    }

    private static String invite(String user) {
        return "\"inviteCode\":\"" + code(user) + "\",\"limit\":\"" + inviteLimit + "\",\"used\":\""
                + friends(user).size() + "\"";
    }

    private static String list(StandInServer server, String user, String which) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < TASKS.size(); i++) {
            String[] task = TASKS.get(i);
            if (!task[0].equals(which)) {
                continue;
            }
            boolean done = "1".equals(task[4]) && (done(user).contains(task[1])
                    || "spread".equals(task[1]) && friends(user).size() >= inviteLimit);
            String link = "interactcity".equals(task[1]) || "supper".equals(task[1])
                    ? server.baseUrl() + task[1] + ".htm" : "";
            json.append(json.length() == 1 ? "" : ",").append("{\"taskId\":\"").append(i)
                    .append("\",\"taskName\":\"").append(task[2]).append("\",\"taskCode\":\"").append(task[1])
                    .append("\",\"taskDesc\":\"").append(task[2]).append("，得").append(task[3])
                    .append("魔力\",\"taskStatus\":\"").append(done ? "0" : task[4])
                    .append("\",\"mana\":\"").append(task[3]).append("\",\"taskMark\":\"")
                    .append(done ? "已完成" : "+" + task[3]).append("\",\"note\":\"").append(task[2])
                    .append("规则：每日一次\",\"popupNote\":\"").append(task[2])
                    .append("说明\",\"noteShowFlag\":\"1\",\"popupShowFlag\":\"1\",\"pageType\":\"1\",\"linkUrl\":\"")
                    .append(link).append("\",\"imgUrl\":\"").append(server.baseUrl()).append("task/")
                    .append(task[1]).append(".png\"}");
        }
        return json.append("]").toString();
    }
}
