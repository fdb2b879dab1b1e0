/*
 * Gathers device, hardware, network and app details for statistics data. Static methods read Build
 * fields, system files, shell output and network interfaces and need no Context. Instance methods
 * run on a singleton that keeps the Context from its first creation and creates system service
 * handles only when first needed. Several getters catch failures and return an empty string or a
 * default label instead of throwing.
 */
package com.mivaro.sastatistics.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.mivaro.sastatistics.a.ShellExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DeviceInfo {

    /**
     * The field is volatile so the double-checked locking in getInstance hands other threads a
     * fully built instance.
     */
    private static volatile DeviceInfo instance;

    private TelephonyManager telephonyManager;

    private PackageManager packageManager;

    private WindowManager windowManager;

    private ConnectivityManager connectivityManager;

    private WifiManager wifiManager;

    private Context context;

    private DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's Context is stored. Later calls ignore their argument and return the
     * same instance.
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo(context);
                }
            }
        }
        return instance;
    }

    /**
     * Rounds the data partition's size up to a standard label. Up to 256 MB gives "256MB", under
     * 1024 MB gives "512MB", and larger sizes go up to the next power-of-two GB, to at most
     * 1024GB. A zero total or anything above 1024 GB gives "".
     */
    public static String getRomSize() {
        // 获得ROM大小
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long blockCount = stat.getBlockCount();
        long total = blockCount * blockSize;

        if (total > 0) {
            // The long division truncates to whole MB first. For example, 30,000 MB is about 29.3
            // GB, which the loop rounds up to "32GB".
            long mbSize = (int) Math.ceil(new Float(total / (1024 * 1024)).doubleValue());
            if (mbSize < 1024) {
                if (mbSize <= 256) {
                    return "256MB";
                }
                return "512MB";
            }
            double gbSize = mbSize / 1024d;
            for (int i = 0; i < 11; i++) {
                double standardSize = Math.pow(2f, i);
                if (gbSize <= standardSize) {
                    return Math.round(standardSize) + "GB";
                }
            }
        }
        return "";
    }

    /**
     * Reads the first line of /proc/meminfo, takes its second whitespace-separated token as
     * kilobytes, and rounds up to whole MB. Under 256 MB gives "256MB", under 1024 MB gives
     * "512MB", and larger sizes round up to a multiple of 1024 MB, to at most 8192MB. Anything
     * larger, or a failed read, gives "".
     */
    public static String getRamSize() {
        // 获得RAM大小
        String str = null;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            // A missing file, a null first line or a line that is too short throws here. The error
            // is logged and str stays null, so the method returns "".
            str = br.readLine().split("\\s+")[1];// get value
            br.close();
        } catch (Exception e) {
            Logger.logError(e.getMessage(), e);
        }

        if (!TextUtils.isEmpty(str)) {
            // For example, 3,900,000 kB is 3808.6 MB, which rounds up to 3809 and gives "4096MB".
            float mbSize = Float.valueOf(str) / 1024f;
            int standardSize = (int) Math.ceil(new Float(mbSize).doubleValue());
            if (standardSize <= 0) {
                return "";
            }
            if (standardSize < 1024) {
                if (standardSize < 256) {
                    return "256MB";
                }
                return "512MB";
            }
            for (int i = 1; i < 9; i++) {
                int s = i * 1024;
                if (standardSize <= s) {
                    return s + "MB";
                }
            }
        }
        return "";
    }

    /**
     * Reads cpu0's maximum frequency in kHz by running cat on the sysfs file, then turns it into
     * MHz. For example, "1800000" becomes "1800MHz". A failed read returns "". Text that is not a
     * positive integer is returned trimmed but not converted.
     */
    public static String getCpuMaxFreq() {
        String maxFreq = "";
        try {
            String[] args = { "/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq" };
            ProcessBuilder cmd = new ProcessBuilder(args);
            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                maxFreq = maxFreq + new String(re);
            }
            in.close();
        } catch (IOException e) {
            Logger.logError(e.getMessage(), e);
        }
        // trim also strips the NUL characters from the unused part of the byte buffer.
        maxFreq = maxFreq.trim();
        if (!TextUtils.isEmpty(maxFreq)) {
            try {
                int f = Integer.valueOf(maxFreq).intValue();
                if (f > 0) {
                    maxFreq = String.valueOf(f / 1000) + "MHz";
                }
            } catch (Throwable t) {
                Logger.logError(t.getMessage(), t);
            }
        }
        return maxFreq;
    }

    /**
     * The output of the command is used only when the exit code is 0. Otherwise the result is "".
     */
    public static String getCpuInfo() {
        String cpuInfo = "";
        ShellExecutor.CommandResult commandResult = ShellExecutor.execute(new String[] { "cat /proc/cpuinfo" });
        if (commandResult.exitCode == 0) {
            cpuInfo = commandResult.output;
        }
        return cpuInfo;
    }

    public static String getDeviceModel() {
        // The two values are joined with no separator.
        return Build.MANUFACTURER + Build.MODEL;
    }

    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Scans the network interfaces for one named wlan0 (in any letter case) and returns its
     * hardware address as uppercase hex pairs joined by colons. For example, bytes 0x0A and 0x1B
     * give "0A:1B". The result is "" when no such interface has an address, or when the scan
     * fails.
     */
    public static String getMacAddress() {
        String macSerial = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes != null) {
                        StringBuilder hex = new StringBuilder();
                        for (byte b : macBytes) {
                            hex.append(String.format("%02X:", b));
                        }

                        if (hex.length() > 0) {
                            // This drops the colon added after the last byte.
                            hex.deleteCharAt(hex.length() - 1);
                        }
                        macSerial = hex.toString();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (TextUtils.isEmpty(macSerial)) {
            return "";
        }
        return macSerial;
    }

    /**
     * The package and telephony managers are looked up once, on first use, and then reused.
     */
    private PackageManager getPackageManager() {
        if (packageManager == null) {
            packageManager = context.getPackageManager();
        }
        return packageManager;
    }

    private TelephonyManager getTelephonyManager() {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        return telephonyManager;
    }

    private PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        return getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public final ConnectivityManager getConnectivityManager() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }

    /**
     * 网络运营商
     */
    public final String getProvidersName() {
        String providersName = "其他";
        try {
            // IMSI号前面3位460是国家，紧接着后面2位00 02是中国移动，01是中国联通，03是中国电信。
            String IMSI = getTelephonyManager().getSubscriberId();
            if (!TextUtils.isEmpty(IMSI)) {
                if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
                    providersName = "移动";
                } else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
                    providersName = "联通";
                } else if (IMSI.startsWith("46003")) {
                    providersName = "电信";
                }
                Logger.log("---getProvidersName called---IMSI=" + IMSI);
            }
        } catch (Throwable t) {
            providersName = "其他";
            Logger.log("---getProvidersName called---providersName=" + providersName);
        }
        return providersName;
    }

    public final String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the telephony device ID, but changes it to "" when it is fifteen copies of one
     * digit. A null from the service is returned as it is, and an exception leaves "".
     */
    @SuppressLint("MissingPermission")
    public final String getImei() {
        TelephonyManager telephonyManager = getTelephonyManager();
        String imeiID = "";
        try {
            imeiID = telephonyManager.getDeviceId();
            Logger.logDebug("imeiID = " + imeiID);
            // Arrays.binarySearch works here only because the literal array is already in
            // ascending order.
            if ((!TextUtils.isEmpty(imeiID) && imeiID.length() == 15)
                    && (Arrays.binarySearch(new String[] { "000000000000000", "111111111111111", "222222222222222",
                                    "333333333333333", "444444444444444", "555555555555555", "666666666666666",
                                    "777777777777777", "888888888888888", "999999999999999" }, imeiID) >= 0)) {
                imeiID = "";
            }
        } catch (Throwable t) {
            Logger.logError(context, t.getMessage());
        }
        return imeiID;
    }

    /**
     * 硬件ID（IMEI），优先级为：IMEI、AndroidID、其他ID，优先级逐级降低
     */
    public final String getDeviceId() {
        String deviceID = getImei();
        Logger.log("deviceID = " + deviceID);
        String androidID = getAndroidId();
        if (TextUtils.isEmpty(deviceID)) {
            deviceID = androidID;
        }
        if (TextUtils.isEmpty(deviceID) || deviceID.equals("0000000000000000") || deviceID.equals("000000000000000")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The expression starts with a String, so each term is appended as one digit
                // instead of being added. The result is "S" plus 13 digits. Each digit is a Build
                // field's length mod 10, so a BOARD of seven characters gives 7 as the first
                // digit.
                deviceID = "S" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                        + Build.SUPPORTED_ABIS[0].length() % 10 + Build.DEVICE.length() % 10
                        + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10
                        + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
                        + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
            } else {
                deviceID = "S" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10
                        + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
                        + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
                        + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
                        + Build.USER.length() % 10;
            }
        }
        Logger.log("androidID = " + androidID);
        return deviceID;
    }

    /**
     * Returns "" if the package lookup or loading the label fails.
     */
    public final String getAppLabel() {
        String appName = "";
        try {
            appName = getPackageInfo().applicationInfo.loadLabel(getPackageManager()).toString();
        } catch (Throwable t) {
            Logger.logError("getAppLabel Error ", t);
        }
        return appName;
    }

    public final String getAppVersion() {
        String versionName = "";
        try {
            versionName = getPackageInfo().versionName;
        } catch (Throwable t) {
            Logger.logError("getAppVersion Error ", t);
        }
        return versionName;
    }

    /**
     * Returns the resolution as width "x" height, for example "1080x2340". On API levels above 16
     * it uses getRealSize, and falls back to the display metrics if either dimension is 0.
     */
    public final String getScreenResolution() {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        StringBuffer screenResolution = new StringBuffer();
        final String s;
        // API 16 and below lack getRealSize, so the resolution comes from the display metrics.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            display.getMetrics(metrics);
            screenResolution.append(metrics.widthPixels).append("x").append(metrics.heightPixels);
            s = screenResolution.toString();
            Logger.log("version <= 16" + "宽：" + metrics.widthPixels + "，高：" + metrics.heightPixels);
        } else {
            // get screen size
            Point size = new Point();
            display.getRealSize(size);
            Logger.log("info size.x:" + size.x + "  size.y:" + size.y);
            if (size.x == 0 || size.y == 0) {
                display.getMetrics(metrics);
                screenResolution.append(metrics.widthPixels).append("x").append(metrics.heightPixels);
                s = screenResolution.toString();
            } else {
                s = size.x + "x" + size.y;
            }
        }
        return s;
    }

    /**
     * A missing meta-data bundle or key throws when get or toString is called. The error is
     * logged, and the method then returns the fixed default "11000".
     */
    public final String getChannel() {
        String channelIDs = "";
        try {
            channelIDs = getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .get("Suning_MobAd_CHANNEL").toString();
        } catch (Throwable throwable) {
            Logger.logDebug("channel throwable " + throwable.toString());
        }
        return TextUtils.isEmpty(channelIDs) ? "11000" : channelIDs;
    }

    /**
     * Reports whether the Wi-Fi radio is switched on, not whether it is connected.
     */
    public final boolean isWifiEnabled() {
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
        return wifiManager.isWifiEnabled();
    }
}
