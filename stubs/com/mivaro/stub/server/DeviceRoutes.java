/*
 * Stand-in for the device binding service (sslserver/device/binding.do): reads the posted device ids and
 * answers `success` and `key` ("<keyInfo>_<deviceSign>", a 24-character sign) as BindResponseHandler reads them.
 * A device keeps its keyInfo across binds; a post without type "Android" or without odin is refused.
 */
package com.mivaro.stub.server;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class DeviceRoutes {

    public static void install(StandInServer server) {
        Map<String, Integer> keyInfos = new HashMap<String, Integer>();
        server.route("device/binding.do", call -> {
            String odin = call.params.get("odin");
            if (!"Android".equals(call.params.get("type")) || odin == null || odin.isEmpty()) {
                return StandInServer.Reply.json("{\"success\":\"false\"}");
            }
            int keyInfo;
            synchronized (keyInfos) {
                keyInfo = keyInfos.computeIfAbsent(odin, k -> 1000 + keyInfos.size());
            }
            String ids = odin + call.params.get("androidId") + call.params.get("mac") + call.params.get("imei");
            return StandInServer.Reply.json("{\"success\":\"true\",\"key\":\"" + keyInfo + "_" + sign(ids) + "\"}");
        });
    }

    private static String sign(String ids) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(ids.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest)).substring(0, 24);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
