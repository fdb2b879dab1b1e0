/*
 * Provides string encryption with a built-in RSA public key, chosen by AppConfig.environment and
 * returned as Base64, plus a lowercase hex MD5 digest.
 */
package com.mivaro.dreamhome.crypto;

import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;
import com.mivaro.security.core.cipher.rsa.RsaCipher;
import com.mivaro.sastatistics.encoding.Base64Encoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtils {

	// Encrypts with the production public key in "prd", otherwise with the test key.
	public static String encryptParams(String values) throws Exception {
		// Any environment value other than exactly "prd", including null or "PRD", keeps this key.
		String publicKeyStr = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCq2qjM5x1HHML5L+1Y7QsC563+fYusjIMC/UGFD2qe9Kw7U2IngX7/7chkDGEvOoIgVtDKqc/0JcCQJtmHyAPXGj7Pw2xMt4oylsUID9ezkn70Ljjdh+jnkmjj2fXGVdyhyQ5ZfRq8KhnAYFyotUf9J3SjHlxX+2SPSg3QHiJqywIDAQAB";
		if("prd".equals(AppConfig.environment)) {
			publicKeyStr = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCCZBd7HDFWSvZn9qVaJEv/qKOam12d+ZQIxWjbH/HDESo7PoJW6kDr8fyjTE2bjDBUie/D+/UrhuEAT8IPyFrJjaGXGa7kBag+k6rDxH9BaztM97xwFDaJ1f6WfVcotEaH+6p8bkdT0Q9aLYXgWXEfxQy8Lwc5V8pb2kl+E4fJvwIDAQAB";
		}
		return rsaEncrypt(values, publicKeyStr);
	}

	/**
	 * Encrypts the UTF-8 bytes of input with RsaCipher under the given Base64 key text, then
	 * Base64-encodes the ciphertext. A null input throws NullPointerException.
	 */
	public static String rsaEncrypt(String input,String key) throws Exception {
		RsaCipher rsaCipher = new RsaCipher();
		// The decode and re-encode round trip leaves the same bytes as input.getBytes("UTF-8").
		byte[] cipherText = rsaCipher.encrypt(new String(input.getBytes("UTF-8"),"UTF-8").getBytes("UTF-8"), key);
		return Base64Encoder.encode(cipherText);
	}

	/**
	 * Returns 32 lowercase hex characters, two per digest byte, or an empty string when no MD5
	 * digest can be created.
	 */
	public static String md5(String value) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(value.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e1) {
			Logger.errorWithException("getMD5Str", e1);
		} catch (UnsupportedEncodingException e2) {
			Logger.errorWithException("getMD5Str", e2);
		}
		if (digest == null) {
			return "";
		}
		byte[] bytes = digest.digest();
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF turns a negative byte into 0 to 255; for example, -1 becomes "ff",
			// and 10 becomes "a", which is padded to "0a".
			if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
				buf.append("0").append(Integer.toHexString(0xFF & bytes[i]));
			} else {
				buf.append(Integer.toHexString(0xFF & bytes[i]));
			}
		}
		return buf.toString();
	}

}
