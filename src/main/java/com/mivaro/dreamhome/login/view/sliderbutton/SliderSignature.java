/*
 * Builds a Base64 token from a seed plus device, network and OS details captured once at
 * construction. Each buildSignature call stamps a fresh millisecond timestamp and joins ten fields
 * with '^'. It then prefixes the joined string with an MD5 value computed over that string plus a
 * fixed suffix.
 */
package com.mivaro.dreamhome.login.view.sliderbutton;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.mivaro.mobile.components.view.sliderbutton.SliderUtils;

class SliderSignature {
    private String timestamp;

    private String reservedA;

    /**
     * Never reassigned, so the joined string always starts with "0".
     */
    private String sequence = "0";
    private String seed;
    private String deviceId;
    private String reservedB;
    private String reservedC;
    private String networkInfo;
    private String osVersion;
    private String deviceInfo;

    public SliderSignature(String seed,Context context) {
        this.seed = seed;
        this.deviceId = SliderUtils.getDeviceId(context);
        this.reservedA = "-";
        this.reservedB = "-";
        this.reservedC = "-";
        this.networkInfo = SliderUtils.getNetworkInfo(context);
        this.osVersion = Build.VERSION.RELEASE;
        this.deviceInfo = SliderUtils.getDeviceInfo(context);
    }
    public String buildSignature() {
        // The timestamp is refreshed on every call, so two calls on the same instance produce
        // different tokens.
        timestamp = System.currentTimeMillis()+"";
        StringBuilder signature = new StringBuilder();
        signature.append(sequence).append("^")
                .append(seed).append("^")
                .append(deviceId).append("^")
                .append(reservedA).append("^")
                .append(reservedB).append("^")
                .append(timestamp).append("^")
                .append(reservedC).append("^")
                .append(networkInfo).append("^")
                .append(osVersion).append("^")
                .append(deviceInfo);
        String signed = signature.toString();
        String md5Key = "slide";
        // Before encoding, the layout is the hash, an underscore, then the joined fields.
        signed = SliderUtils.md5(signed + md5Key) + "_" + signed;
        // Base64.DEFAULT inserts a line break every 76 output characters and a trailing newline.
        return new String(Base64.encode(signed.getBytes(),Base64.DEFAULT));
    }
}
