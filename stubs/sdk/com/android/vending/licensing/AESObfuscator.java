/*
 * STAND-IN for Google Play licensing (License Verification Library), which cannot be had here.
 * Encrypts values with AES under a key made from the salt, the application id and the device id,
 * so that they read back only on the same device for the same app.
 */
package com.android.vending.licensing;

import com.android.vending.licensing.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESObfuscator implements Obfuscator {

    private static final String HEADER = "obfuscated:";

    private final SecretKeySpec key;

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
        try {
            // The key is one SHA-256 digest cut to 16 bytes, whereas the library derives it with
            // PBKDF2, so values the library encrypted do not read back here, nor the reverse.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt);
            digest.update((applicationId + "/" + deviceId).getBytes("UTF-8"));
            key = new SecretKeySpec(Arrays.copyOf(digest.digest(), 16), "AES");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String obfuscate(String original) {
        try {
            return Base64.encode(cipher(Cipher.ENCRYPT_MODE).doFinal((HEADER + original).getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String unobfuscate(String obfuscated) throws ValidationException {
        String plain;
        try {
            plain = new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(obfuscated)), "UTF-8");
        } catch (Exception e) {
            throw new ValidationException(e.getMessage());
        }
        if (!plain.startsWith(HEADER)) {
            throw new ValidationException("not obfuscated here: " + obfuscated);
        }
        return plain.substring(HEADER.length());
    }

    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, key, new IvParameterSpec(new byte[16]));
        return cipher;
    }
}
