/*
 * Stand-in routes for the network stack's own jobs: the SMS-login service's pre-login check, which
 * hands out a token the later SMS calls carry, and files handed out for download (update packages,
 * ad images), kept in memory.
 */
package com.mivaro.stub.server;

import com.mivaro.stub.server.StandInServer.Reply;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetRoutes {

    /** Tokens the pre-login check has handed out, oldest first. */
    public static final List<String> TOKENS = new CopyOnWriteArrayList<String>();

    public static void install(StandInServer server) {
        server.route("common/sms/login/needVerifyCode.do", call -> {
            if (call.params.get("sysCode") == null || call.params.get("channel") == null) {
                return Reply.json("{\"code\":\"SL9999\",\"msg\":\"missing sysCode or channel\"}");
            }
            String token = call.params.get("sysCode") + "-" + (TOKENS.size() + 1);
            TOKENS.add(token);
            return Reply.json("{\"code\":\"SL0000\",\"data\":{\"isEnableSiller\":false,\"token\":\"" + token + "\"}}");
        });
    }

    /** Serves {@code bytes} at the server's base URL + "files/" + name; returns that URL. */
    public static String file(StandInServer server, String name, byte[] bytes) {
        server.route("files/" + name, call -> new Reply(200, "application/octet-stream", bytes));
        return server.baseUrl() + "files/" + name;
    }
}
