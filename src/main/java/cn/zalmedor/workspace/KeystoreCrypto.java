package cn.zalmedor.workspace;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public abstract class KeystoreCrypto {
	public static final int RESERVED;

	private static final int TAG_LENGTH_BITS = 128;
	private static final byte[] MAGIC = new byte[]{68, 75, 83, 67};
	private static final int HEADER_LENGTH = 17;
	private static final int IV_LENGTH = 12;
	private static final byte VERSION_LEGACY = 1;
	private static final byte VERSION_CHUNKED = 2;
	private static final int CHUNK_SIZE = 16 * 1024;
	private static final int MAX_PLAINTEXT_LENGTH = 16 * 1024 * 1024;
	private static final int TAG_LENGTH_BYTES = TAG_LENGTH_BITS / 8;

	static {
		RESERVED = 0;
		ProtectedStrings.decrypt("");
	}

	/**
	 * Blob layout: 4 magic bytes, 1 version byte, then either a single GCM block
	 * (12-byte IV + ciphertext) or, for the chunked version, the plaintext length
	 * followed by length-prefixed chunks, each with its own IV.
	 */
	public static byte[] decrypt(byte[] blob, String associatedData)
			throws IOException, GeneralSecurityException {
		if (blob.length < 9 || !hasMagicHeader(blob)) {
			throw new GeneralSecurityException(ProtectedStrings.decrypt(""));
		}
		byte version = blob[4];
		if (version == VERSION_LEGACY) {
			Cipher cipher = Cipher.getInstance(ProtectedStrings.decrypt(""));
			cipher.init(
					Cipher.DECRYPT_MODE,
					loadOrCreateKey(false),
					new GCMParameterSpec(TAG_LENGTH_BITS, Arrays.copyOfRange(blob, 5, HEADER_LENGTH)));
			cipher.updateAAD(associatedData.getBytes(StandardCharsets.UTF_8));
			return cipher.doFinal(blob, HEADER_LENGTH, blob.length - HEADER_LENGTH);
		}
		if (version != VERSION_CHUNKED) {
			throw new GeneralSecurityException(ProtectedStrings.decrypt(""));
		}

		DataInputStream input = new DataInputStream(new ByteArrayInputStream(blob, 5, blob.length - 5));
		int declaredLength = input.readInt();
		if (declaredLength < 0 || declaredLength > MAX_PLAINTEXT_LENGTH) {
			throw new GeneralSecurityException(ProtectedStrings.decrypt(""));
		}
		ByteArrayOutputStream plainText = new ByteArrayOutputStream(declaredLength);
		SecretKey key = loadOrCreateKey(false);
		int chunkIndex = 0;
		while (plainText.size() < declaredLength) {
			int encryptedLength = input.readInt();
			if (encryptedLength < TAG_LENGTH_BYTES || encryptedLength > CHUNK_SIZE + TAG_LENGTH_BYTES) {
				throw new GeneralSecurityException(ProtectedStrings.decrypt(""));
			}
			byte[] chunkIv = new byte[IV_LENGTH];
			byte[] encrypted = new byte[encryptedLength];
			input.readFully(chunkIv);
			input.readFully(encrypted);
			Cipher cipher = Cipher.getInstance(ProtectedStrings.decrypt(""));
			cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH_BITS, chunkIv));
			// Each chunk is bound to its position and the total length.
			cipher.updateAAD((associatedData + ":" + chunkIndex + ":" + declaredLength).getBytes(StandardCharsets.UTF_8));
			byte[] decrypted = cipher.doFinal(encrypted);
			if (decrypted.length != Math.min(CHUNK_SIZE, declaredLength - plainText.size())) {
				throw new GeneralSecurityException(ProtectedStrings.decrypt(""));
			}
			plainText.write(decrypted);
			chunkIndex++;
		}
		if (input.available() != 0) {
			throw new GeneralSecurityException(ProtectedStrings.decrypt(""));
		}
		return plainText.toByteArray();
	}

	public static boolean hasMagicHeader(byte[] blob) {
		return blob.length >= MAGIC.length
				&& blob[0] == MAGIC[0]
				&& blob[1] == MAGIC[1]
				&& blob[2] == MAGIC[2]
				&& blob[3] == MAGIC[3];
	}

	public static SecretKey loadOrCreateKey(boolean allowCreate)
			throws IOException, InvalidAlgorithmParameterException, KeyStoreException,
			NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
		KeyStore keyStore = KeyStore.getInstance(ProtectedStrings.decrypt(""));
		keyStore.load(null);
		if (keyStore.containsAlias(ProtectedStrings.decrypt(""))) {
			return (SecretKey) keyStore.getKey(ProtectedStrings.decrypt(""), null);
		}
		if (!allowCreate) {
			throw new KeyStoreException(ProtectedStrings.decrypt(""));
		}
		KeyGenerator generator = KeyGenerator.getInstance(
				KeyProperties.KEY_ALGORITHM_AES,
				ProtectedStrings.decrypt(""));
		generator.init(new KeyGenParameterSpec.Builder(
				ProtectedStrings.decrypt(""),
				KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
				.setKeySize(256)
				.setBlockModes(KeyProperties.BLOCK_MODE_GCM)
				.setEncryptionPaddings(ProtectedStrings.decrypt(""))
				.setRandomizedEncryptionRequired(true)
				.build());
		return generator.generateKey();
	}
}
