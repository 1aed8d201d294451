package com.evmetix.luckymagic.activity;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the ids that the spin and earn requests carry: AES/CBC with the key and IV that the
 * backend shares, sent as hex text.
 */
public class CryptoHelper {
    private static final String KEY = "LuckyMagicKey#16";
    private static final String IV = "LuckyMagicIv#016";
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * The key and IV are fixed, so the same text always gives the same bytes. PKCS5 padding adds 1
     * to 16 bytes: a 5-byte input gives 16 bytes, a 16-byte input gives 32.
     */
    public byte[] encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Gives two lowercase digits per byte, high nibble first. The & 0xf drops sign extension, so
     * byte -1 becomes "ff", and an empty array gives "".
     */
    public static String encode(byte[] data) {
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data) {
            hex.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
        }
        return hex.toString();
    }
}
