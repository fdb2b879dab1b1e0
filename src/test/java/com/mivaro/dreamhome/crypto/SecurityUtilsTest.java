/*
 * Pins two crypto helpers: md5 output as lower-case hex, and rsaEncrypt output that a standard RSA
 * PKCS#1 cipher can decrypt with the matching private key.
 */
package com.mivaro.dreamhome.crypto;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityUtilsTest {

    @Test
    public void md5IsLowerCaseHex() {
        // The expected value is the MD5 digest of abc, written as lower-case hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SecurityUtils.md5("abc"));
    }

    @Test
    public void rsaEncryptDecryptsWithThePrivateKey() throws Exception {
        // A fresh 1024-bit key pair is made on each run. The public key is passed as Base64 of its
        // X.509 encoding, without line breaks.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);

        String encrypted = SecurityUtils.rsaEncrypt("13800000000", publicKey);

        // Decrypting with RSA/ECB/PKCS1Padding means the test passes only if rsaEncrypt uses that
        // padding and returns standard Base64.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        byte[] plain = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT));
        assertEquals("13800000000", new String(plain, StandardCharsets.UTF_8));
    }
}
