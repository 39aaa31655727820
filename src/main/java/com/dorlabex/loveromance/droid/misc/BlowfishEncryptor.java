/*
 * Encrypts a string with Blowfish in ECB mode with PKCS5 padding, using the key's UTF-8 bytes, and
 * returns lowercase hex. Padding fills whole 8-byte blocks, so 5 input bytes produce 16 hex
 * characters. A key length the cipher rejects surfaces as InvalidKeyException.
 */
package com.dorlabex.loveromance.droid.misc;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class BlowfishEncryptor {

    public static String encrypt(String key, String str) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec sk = new SecretKeySpec(key.getBytes("UTF-8"), "Blowfish");
        Cipher c = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, sk);
        byte[] cipherText = c.doFinal(str.getBytes("UTF-8"));
        return AppUtils.toHexString(cipherText).toLowerCase(Locale.US);
    }
}
