/*
 * Static helpers for Triple DES in CBC mode with PKCS5 padding, plus a helper that pads text with
 * spaces. decrypt only reverses encrypt when it is given the same key and IV.
 */
package com.obrelia.moneynetwork;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

public class TripleDESEncryptor {
	
	public static byte[] encrypt(byte[] text, Key secretKey,
			IvParameterSpec iv) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
		byte[] cipherText = cipher.doFinal(text);

		return cipherText;
	}

	public static byte[] decrypt(byte[] text, Key secretKey,
			IvParameterSpec iv) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
		byte[] decryptedText = cipher.doFinal(text);

		return decryptedText;
    }
	
	public static String padString(String source, int blockSize) throws Exception {
		String paddedString = String.valueOf(source);
		// x is the gap to the next block boundary, e.g. length 5 with block 8 gives 3 spaces and
		// length 8; a length already on a boundary gives x equal to blockSize, so the text is
		// returned unpadded.
		int x = blockSize - source.length() % blockSize;
		if (x < blockSize) {
			for (int i=0; i<x; i++) {
				paddedString = paddedString + " ";
			}
			return paddedString;
		}
		return paddedString;
	}
	
}
