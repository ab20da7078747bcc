/*
 * Turns a hex string into bytes and decrypts them with AES in CBC mode with PKCS5 padding. The key
 * and IV are read once from string resources when the object is built, and decrypt returns the
 * plain bytes or throws if the hex cannot be parsed or the cipher fails.
 */
package com.qualevan.paydayloans;

import android.content.Context;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the fields that the server sends encrypted: hex text of AES/CBC with the app's key and IV.
 */
public class MCrypt {

    private final SecretKeySpec keySpec;
    private final IvParameterSpec ivSpec;

    public MCrypt(Context context) {
        keySpec = new SecretKeySpec(context.getString(R.string.crypt_key).getBytes(), "AES");
        ivSpec = new IvParameterSpec(context.getString(R.string.crypt_iv).getBytes());
    }

    public byte[] decrypt(String code) throws Exception {
        // Two hex digits make one byte, so "0aff" gives the bytes 0x0a and 0xff; an odd trailing
        // digit is dropped by the integer division.
        byte[] encrypted = new byte[code.length() / 2];
        for (int i = 0; i < encrypted.length; i++) {
            encrypted[i] = (byte) Integer.parseInt(code.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(encrypted);
    }
}
