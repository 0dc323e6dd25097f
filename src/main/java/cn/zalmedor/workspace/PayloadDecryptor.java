package cn.zalmedor.workspace;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class PayloadDecryptor {
    public static final byte[] associatedData =
            ProtectedStrings.decrypt("").getBytes(StandardCharsets.UTF_8);
    public static final byte[] keyMask = {};
    public static final byte[] keyPartA = {};
    public static final byte[] keyPartB = {};

    public static String decrypt(byte[] source) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (source == null || source.length <= 12) {
            return "";
        }
        byte[] key = new byte[32];
        System.arraycopy(keyPartA, 0, key, 0, 16);
        System.arraycopy(keyPartB, 0, key, 16, 16);
        for (int i = 0; i < key.length; i++) {
            key[i] ^= keyMask[i];
        }
        try {
            Cipher cipher = Cipher.getInstance(ProtectedStrings.decrypt(""));
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    new SecretKeySpec(key, "AES"),
                    new GCMParameterSpec(128, Arrays.copyOfRange(source, 0, 12))
            );
            cipher.updateAAD(associatedData);
            return new String(cipher.doFinal(source, 12, source.length - 12), StandardCharsets.UTF_8);
        } finally {
            Arrays.fill(key, (byte) 0);
        }
    }
}
