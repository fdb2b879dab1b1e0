/*
 * Stand-in for the SMS-login service (pre-login check, SMS send, SMS code check, login with its
 * remember-me cookie ids_r_me, and the auto login ids/login that checks that cookie), the picture
 * code image (vcs/imageCode.htm) and the app API's registration calls (s/b/inv.do, p/r/inv.do,
 * p/r/v.do, p/r/sub.do; the profile itself is AppRoutes'), answered from the in-memory state below.
 * The app sends the phone RSA-encrypted, which a stand-in cannot read: the SMS send finds the phone
 * among the phones this service delivers to (PHONES) by the sign that binds it to the token, as
 * does the SMS code check.
 */
package com.mivaro.stub.server;

import com.mivaro.stub.server.StandInServer.Call;
import com.mivaro.stub.server.StandInServer.Reply;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class LoginRoutes {

    /** Phones the SMS service delivers to, each with the customer number it logs in as. */
    public static final Map<String, String> PHONES = new ConcurrentHashMap<String, String>();
    /** The last SMS code sent to each phone (what the user reads on the phone). */
    public static final Map<String, String> SMS = new ConcurrentHashMap<String, String>();
    /** The code each picture shows, by the picture's uuid. */
    public static final Map<String, String> PIC_CODES = new ConcurrentHashMap<String, String>();
    /** Phones the login refuses as high-risk accounts. */
    public static final Set<String> HIGH_RISK = ConcurrentHashMap.newKeySet();
    /** Invite codes that registration accepts. */
    public static final Set<String> INVITE_CODES = ConcurrentHashMap.newKeySet();
    /** What the pre-login check asks for before an SMS: "" nothing, "pic" a picture code, "slider". */
    public static volatile String check = "";
    /** Whether registration needs an invite code. */
    public static volatile boolean inviteRequired;

    /** The phone each token handed out belongs to ("" before the SMS send names it). */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<String, String>();
    /** Customer numbers by remember-me cookie. */
    private static final Map<String, String> REMEMBERED = new ConcurrentHashMap<String, String>();
    private static final AtomicInteger COUNTER = new AtomicInteger();
    private static final Random RANDOM = new Random();

    public static void install(StandInServer server) {
        server.route("common/sms/login/needVerifyCode.do", call -> Reply.json("{\"code\":\""
                + (check.isEmpty() ? "SL0000" : "SL2001") + "\",\"data\":{\"isEnableSiller\":"
                + check.equals("slider") + ",\"token\":\"" + token("") + "\"}}"));
        server.route("common/sms/login/sendSms.do", LoginRoutes::sendSms);
        server.route("common/sms/login/register.do", call -> {
            String phone = phoneBySign(call, "YOUR_PRD_SIGN_KEY", "YOUR_SIT_SIGN_KEY");
            if (phone == null || !call.params.get("smsCode").equals(SMS.get(phone))) {
                return Reply.json("{\"code\":\"SL1004\",\"msg\":\"短信验证码错误\",\"data\":{\"token\":\""
                        + call.params.get("token") + "\"}}");
            }
            SMS.remove(phone);
            TOKENS.remove(call.params.get("token"));
            return Reply.json("{\"code\":\"SL0000\",\"data\":{\"token\":\"" + token(phone) + "\",\"custNum\":\""
                    + PHONES.get(phone) + "\"}}");
        });
        server.route("common/sms/login/syncLogin.do", call -> {
            String phone = TOKENS.remove(String.valueOf(call.params.get("token")));
            if (phone == null || phone.isEmpty()) {
                return Reply.json("{\"success\":false,\"msg\":\"登录已过期\",\"errorCode\":\"tokenExpired\"}");
            }
            if (HIGH_RISK.contains(phone)) {
                return Reply.json("{\"success\":false,\"msg\":\"账户异常\",\"errorCode\":\"highRiskAccount\"}");
            }
            String cookie = "R" + COUNTER.incrementAndGet() + Long.toHexString(RANDOM.nextLong());
            REMEMBERED.put(cookie, PHONES.get(phone));
            AppRoutes.LOGGED_OUT.remove(PHONES.get(phone));
            Reply reply = Reply.json("{\"success\":true,\"msg\":\"\"}");
            reply.headers.put("Set-Cookie", "ids_r_me=" + cookie + "; Path=/");
            return reply;
        });
        server.route("ids/login", call -> {
            String cookies = String.valueOf(call.headers.get("cookie"));
            for (Map.Entry<String, String> r : REMEMBERED.entrySet()) {
                if (cookies.contains("ids_r_me=" + r.getKey()) && !AppRoutes.LOGGED_OUT.contains(r.getValue())) {
                    return Reply.json("{\"success\":true,\"code\":\"1\",\"data\":[{\"status\":\"1\"}]}");
                }
            }
            return Reply.json("{\"success\":false,\"code\":\"0\"}");
        });
        server.route("vcs/imageCode.htm", LoginRoutes::picture);
        server.route("s/b/inv.do", call -> Reply.json("{\"code\":\"XJ0000\",\"data\":{\"status\":\""
                + (inviteRequired ? "1" : "0") + "\",\"invDisplay\":\"1\",\"invNote\":\"向已注册的好友索要邀请码\"}}"));
        server.route("p/r/inv.do", call -> {
            String code = call.params.get("inviteCode");
            if (memberWith("nickName", call.params.get("nickName")) != null) {
                return Reply.json("{\"code\":\"XJ2001\",\"frontMsg\":\"昵称已被使用\",\"data\":{\"status\":\"10\"}}");
            }
            if (code.isEmpty() ? inviteRequired : !INVITE_CODES.contains(code)) {
                return Reply.json("{\"code\":\"XJ2002\",\"frontMsg\":\"邀请码无效\",\"data\":{\"status\":\"20\"}}");
            }
            return Reply.json("{\"code\":\"XJ0000\",\"data\":{\"status\":\"" + (code.isEmpty() ? "30" : "00") + "\"}}");
        });
        server.route("p/r/v.do", call -> Reply.json(call.params.get("name").isEmpty() || call.params.get("idCard").isEmpty()
                ? "{\"code\":\"XJ2003\",\"frontMsg\":\"身份信息不完整\",\"data\":{\"status\":\"01\"}}"
                : "{\"code\":\"XJ0000\",\"data\":{\"status\":\"00\"}}"));
        server.route("p/r/sub.do", call -> {
            String memNo = call.params.get("memNo");
            String phone = memberWith(null, memNo);
            if (phone == null || AppRoutes.MEMBERS.containsKey(memNo) || call.params.get("vStatus").isEmpty()) {
                return Reply.json("{\"code\":\"XJ1102\",\"frontMsg\":\"注册失败\"}");
            }
            String profile = "{\"userId\":\"" + (100000 + COUNTER.incrementAndGet()) + "\",\"telephone\":\"" + phone
                    + "\",\"nickName\":\"" + call.params.get("nickName") + "\",\"memNo\":\"" + memNo
                    + "\",\"residentType\":\"01\",\"rank\":\"" + (AppRoutes.MEMBERS.size() + 1)
                    + "\",\"stone\":\"0\",\"mana\":\"0\",\"rewardMana\":\"0\"}";
            AppRoutes.MEMBERS.put(memNo, profile);
            return Reply.json("{\"code\":\"XJ0000\",\"data\":" + profile + "}");
        });
    }

    /** With a field: the member whose profile has that value; without: the phone of a customer number. */
    private static String memberWith(String field, String value) {
        if (field == null) {
            for (Map.Entry<String, String> p : PHONES.entrySet()) {
                if (p.getValue().equals(value)) {
                    return p.getKey();
                }
            }
            return null;
        }
        for (String profile : AppRoutes.MEMBERS.values()) {
            if (profile.contains("\"" + field + "\":\"" + value + "\"")) {
                return profile;
            }
        }
        return null;
    }

    private static Reply sendSms(Call call) {
        String token = String.valueOf(call.params.get("token"));
        if (!TOKENS.containsKey(token)) {
            return Reply.json("{\"code\":\"SL1002\",\"msg\":\"请求已过期\",\"data\":{\"token\":\"\"}}");
        }
        String phone = phoneBySign(call, "PRD_SIGN_KEY_PLACEHOLDER", "TEST_SIGN_KEY_PLACEHOLDER");
        String uuid = call.params.get("uuid");
        String imgCode = call.params.get("imgCode");
        String refused = phone == null ? "SL1003\",\"msg\":\"该手机号无法接收短信"
                : check.equals("pic") && !imgCode.equalsIgnoreCase(PIC_CODES.remove(uuid)) ? "SL2002\",\"msg\":\"图形验证码错误"
                : check.equals("slider") && !("siller".equals(uuid) && isSliderToken(imgCode)) ? "SL2003\",\"msg\":\"滑块验证失败"
                : null;
        if (refused != null) {
            return Reply.json("{\"code\":\"" + refused + "\",\"data\":{\"token\":\"" + token + "\"}}");
        }
        TOKENS.remove(token);
        // No text message goes out here, unlike the real SMS service. The code is only stored in
        // SMS, where a test reads it in place of the phone.
        SMS.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
        return Reply.json("{\"code\":\"SL0000\",\"msg\":\"\",\"data\":{\"token\":\"" + token(phone) + "\",\"lessTimes\":4}}");
    }

    /** The phone of PHONES that the call's sign binds to its token (the token must be one handed out). */
    private static String phoneBySign(Call call, String... keys) {
        String token = String.valueOf(call.params.get("token"));
        for (String p : PHONES.keySet()) {
            for (String key : keys) {
                if (TOKENS.containsKey(token) && md5(p + call.params.get("channel") + call.params.get("sysCode") + token + key)
                        .equalsIgnoreCase(call.params.get("sign"))) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * A slider token is the drag track 3DES-encrypted (hex) under the first 24 characters of the
     * signature's MD5, then "_" and the Base64 signature "md5(signed + slide)_signed".
     */
    private static boolean isSliderToken(String token) {
        int cut = token.indexOf('_');
        try {
            String signature = token.substring(cut + 1);
            String signed = new String(Base64.getDecoder().decode(signature), StandardCharsets.UTF_8);
            int mark = signed.indexOf('_');
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(signature).toUpperCase().substring(0, 24)
                    .getBytes(StandardCharsets.UTF_8), "DESede"));
            String track = new String(cipher.doFinal(new BigInteger("1" + token.substring(0, cut), 16).toByteArray(), 1, cut / 2),
                    StandardCharsets.UTF_8);
            return md5(signed.substring(mark + 1) + "slide").equalsIgnoreCase(signed.substring(0, mark)) && track.startsWith("[[");
        } catch (Exception e) {
            return false;
        }
    }

    /** A picture showing a new 4-character code for the uuid. */
    private static Reply picture(Call call) throws IOException {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(32)));
        }
        PIC_CODES.put(String.valueOf(call.params.get("uuid")), code.toString());
        BufferedImage image = new BufferedImage(96, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 96, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(code.toString(), 12, 29);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    private static String token(String phone) {
        String token = "T" + COUNTER.incrementAndGet() + Long.toHexString(RANDOM.nextLong());
        TOKENS.put(token, phone);
        return token;
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                    .digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
