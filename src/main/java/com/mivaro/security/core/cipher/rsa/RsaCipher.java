/*
 * Encrypts bytes with RSA under a Base64 public key, parsing the key again on every call.
 */
package com.mivaro.security.core.cipher.rsa;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with PKCS#1 v1.5 padding under a Base64 X.509 (SubjectPublicKeyInfo) public key.
 */
public class RsaCipher {

    public byte[] encrypt(byte[] data, String publicKey) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // Padding caps input at the key's byte size minus 11, e.g. 245 bytes for a 2048-bit key;
        // more throws.
        return cipher.doFinal(data);
    }
}
