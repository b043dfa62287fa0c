/* Stand-in for the Scoreloop SDK: its local storage encryption (AES, key from two strings); written for this project. */
package com.scoreloop.client.android.core.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with a random IV written before the data. The key is the first 16 bytes of the SHA-256 of
 * the two strings; strings are Base64.
 */
public class CryptoUtil {
	private static final int IV_LENGTH = 16;
	private final SecretKeySpec mKey;

	public CryptoUtil(String pFirst, String pSecond) {
		try {
			byte[] lHash = MessageDigest.getInstance("SHA-256").digest((pFirst + "/" + pSecond).getBytes(StandardCharsets.UTF_8));
			this.mKey = new SecretKeySpec(lHash, 0, 16, "AES");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private Cipher cipher(int pMode, byte[] pIv) throws GeneralSecurityException {
		Cipher lCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		lCipher.init(pMode, this.mKey, new IvParameterSpec(pIv));
		return lCipher;
	}

	public byte[] encryptToBytes(String pText) {
		try {
			byte[] lIv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(lIv);
			byte[] lData = cipher(Cipher.ENCRYPT_MODE, lIv).doFinal(pText.getBytes(StandardCharsets.UTF_8));
			byte[] lResult = Arrays.copyOf(lIv, IV_LENGTH + lData.length);
			System.arraycopy(lData, 0, lResult, IV_LENGTH, lData.length);
			return lResult;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public String decryptBytes(byte[] pData) {
		try {
			byte[] lText = cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(pData, IV_LENGTH)).doFinal(pData, IV_LENGTH, pData.length - IV_LENGTH);
			return new String(lText, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public String encryptToString(String pText) {
		return Base64.encodeToString(encryptToBytes(pText), Base64.NO_WRAP);
	}

	public String decryptString(String pText) {
		return decryptBytes(Base64.decode(pText, Base64.NO_WRAP));
	}
}
