package cn.zalmedor.workspace;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class ProtectedStrings {
    private static final ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<>();


    public ProtectedStrings() {
    }


    public static String decrypt(String ciphertext) {
        String cached = cache.get(ciphertext);
        if (cached != null) {
            return cached;
        }
        byte[] key = ByteTable.getBytes();
        try {
            byte[] blob = Base64.getDecoder().decode(ciphertext);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    new SecretKeySpec(key, "AES"),
                    new GCMParameterSpec(128, Arrays.copyOfRange(blob, 0, 12))
            );
            String plaintext = new String(
                    cipher.doFinal(blob, 12, blob.length - 12),
                    StandardCharsets.UTF_8
            ).intern();
            cache.putIfAbsent(ciphertext, plaintext);
            return plaintext;
        } catch (Exception e) {
            throw new IllegalStateException("Protected data invalid");
        } finally {
            Arrays.fill(key, (byte) 0);
        }
    }
}
