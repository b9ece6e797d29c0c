/*
 * encrypt and decrypt both go through crypt, which builds a Cipher from the algorithm name and the
 * UTF-8 bytes of the key. encrypt turns text into UTF-8 bytes, ciphers them and Base64-encodes the
 * result, and decrypt reverses those steps in the opposite order.
 */
package com.obvovex.robert.nyagendia;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The song database keeps stanzas and English titles encrypted with a symmetric cipher, stored as
 * Base64 text. Also puts text on the clipboard.
 */
public class Util {

    public static String encrypt(String algorithm, String key, String text) {
        byte[] bytes = crypt(Cipher.ENCRYPT_MODE, algorithm, key, text.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the Base64 on one line, so a stored value contains no line breaks.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String decrypt(String algorithm, String key, String text) {
        // A wrong key or corrupted text surfaces from crypt as IllegalArgumentException wrapping
        // the security error.
        byte[] bytes = crypt(Cipher.DECRYPT_MODE, algorithm, key, Base64.decode(text, Base64.DEFAULT));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static byte[] crypt(int mode, String algorithm, String key, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance(algorithm);
            // The same name serves Cipher.getInstance and the key spec, so a bare name such as the
            // tests' "DES" uses the provider's default mode and padding.
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void setClipboard(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }
}
