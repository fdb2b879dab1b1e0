/*
 * Encrypts a string's default-charset bytes with DESede, using a key made from another string's
 * bytes. The ciphertext is returned as uppercase hex, two characters per byte.
 */
package com.mivaro.dreamhome.login.view.sliderbutton;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class TripleDesUtil {
    private static byte[] encryptDesEde(byte[] key,byte[] src,int mode) throws Exception{
        SecretKeySpec spec = new SecretKeySpec(key,"DESede");
        Cipher cipher = Cipher.getInstance("DESede");
        // mode only picks the transformation. ENCRYPT_MODE selects ECB without padding, so src
        // must be a multiple of 8 bytes or doFinal throws. init below sets up encryption in either
        // case.
        if(mode == Cipher.ENCRYPT_MODE){
            cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        }
        cipher.init(Cipher.ENCRYPT_MODE,spec);
        return cipher.doFinal(src);

    }
    private static String toHex(byte[] mi){
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mi.length; i++) {
            String hex = Integer.toHexString(0xFF&mi[i]);

            // toHexString drops the leading zero, so 0x0A gives "a"; it is padded to "0a" and then
            // upper-cased to "0A".
            if(hex.length()==1){
                hex = "0"+hex;
            }
            sb.append(hex.toUpperCase());
        }
        return  sb.toString();
    }
    public static String encrypt(String key,String data,int mode) throws Exception{
        byte[] bytes = key.getBytes();
        byte[] src = data.getBytes();
        byte[] en = encryptDesEde(bytes,src,mode);
        return toHex(en);
    }

}
