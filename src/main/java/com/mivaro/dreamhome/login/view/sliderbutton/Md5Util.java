/*
 * Computes the MD5 digest of a string's bytes in the platform default charset and returns it as 32
 * uppercase hex characters. Any exception, including one from a null input, is logged and yields
 * null.
 */
package com.mivaro.dreamhome.login.view.sliderbutton;

import com.mivaro.mobile.ebuy.snsdk.util.Logger;

import java.security.MessageDigest;

public class Md5Util {
    /**
     * 返回字符串MD5摘要的大写十六进制形式，出错时返回 null
     */

    public static final String md5(String inputStr) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] strTemp = inputStr.getBytes();
            // 使用MD5创建MessageDigest对象
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                //无符号右移: 最左边空出的用0补充
                //(0x000F: 0000 0000 0000 1111)
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            Logger.error("Exception e " + e);
        }
        return null;
    }

}
