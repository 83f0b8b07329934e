/*
 * Stand-in for com.encrypt.blowfish.BlowfishECB (a Blowfish ECB library not on Maven Central): hands the cipher
 * on to the JDK's "Blowfish/ECB/NoPadding".
 */
package com.encrypt.blowfish;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BlowfishECB {

	public static final int BLOCKSIZE = 8;

	private final Cipher m_oEncrypt;
	private final Cipher m_oDecrypt;

	/** The whole array is the key (4 to 56 bytes). */
	public BlowfishECB(byte[] key) {
		try {
			SecretKeySpec oKey = new SecretKeySpec(key, "Blowfish");
			m_oEncrypt = Cipher.getInstance("Blowfish/ECB/NoPadding");
			m_oEncrypt.init(Cipher.ENCRYPT_MODE, oKey);
			m_oDecrypt = Cipher.getInstance("Blowfish/ECB/NoPadding");
			m_oDecrypt.init(Cipher.DECRYPT_MODE, oKey);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Encrypts every whole 8-byte block of in into out. */
	public void encrypt(byte[] in, byte[] out) {
		run(m_oEncrypt, in, out);
	}

	/** Decrypts every whole 8-byte block of in into out. */
	public void decrypt(byte[] in, byte[] out) {
		run(m_oDecrypt, in, out);
	}

	private static void run(Cipher oCipher, byte[] in, byte[] out) {
		try {
			oCipher.doFinal(in, 0, in.length - in.length % BLOCKSIZE, out, 0);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
