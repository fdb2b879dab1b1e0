/*
 * Encrypts with triple DES (DESede) in ECB mode without padding and renders bytes as uppercase
 * hex; desEncryptToHex joins the two, turning both strings into bytes with the platform default
 * charset.
 */
package com.mivaro.device.util;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {

	/**
	 * Returns null on any failure, for instance a key length the provider rejects or data whose
	 * length is not a multiple of the 8-byte block.
	 */
	public static byte[] desEncrypt(byte[] key, byte[] data) {
		try {
			Key secretKey = new SecretKeySpec(key, "DESede");
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, secretKey);
			return cipher.doFinal(data);
		} catch (NoSuchAlgorithmException e) {
		} catch (NoSuchPaddingException e) {
		} catch (Exception e) {
		}
		return null;
	}

	public static String toHexString(byte[] b) {
        String result = "";
        // Null input, such as a failed encryption, yields an empty string.
        if (b != null) {
            StringBuffer stringBuffer = new StringBuffer();
            String hexString = "";
            for (int i = 0; i < b.length; i++) {
                // Masking with 0xFF turns a byte of -1 into 255, giving ff rather than a
                // sign-extended value; a single digit gets a leading zero, so each byte adds
                // exactly two characters.
                hexString = Integer.toHexString(b[i] & 0xFF);
                if (hexString.length() == 1) {
                    hexString = '0' + hexString;
                }
                stringBuffer.append(hexString.toUpperCase());
            }
            result = stringBuffer.toString();
        }
        
        return result;
    }

	public static String desEncryptToHex(String key, String data) {
		return toHexString(desEncrypt(key.getBytes(), data.getBytes()));
	}
}
