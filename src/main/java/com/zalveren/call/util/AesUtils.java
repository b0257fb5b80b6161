package com.zalveren.call.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request bodies for the API: AES (key length from the key, 32 bytes = AES-256) in ECB
 * mode with PKCS5 padding over the UTF-8 text, and the cipher text sent as Base64 (no line
 * breaks), so the form body stays ASCII.
 */
public class AesUtils {

    private static final AesUtils instance = new AesUtils();

    public static AesUtils getInstance() {
        return instance;
    }

    private AesUtils() {
    }

    public byte[] encrypt(byte[] key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] encrypted = cipher.doFinal(text.getBytes(Charset.forName("UTF-8")));
            return Base64.encode(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
