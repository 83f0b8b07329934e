/*
 * Derives a challenge response from a secret and two hex-encoded 8-byte values. The secret is
 * hashed with SHA-1 or SHA-256 depending on the PIN version, and the hash bytes key a Blowfish ECB
 * cipher that decrypts both values. The decrypted random block is then encrypted again under the
 * SHA-256 of the decrypted session block and returned as hex. EncryptToString, EncryptToByte and
 * bytes2Hex supply the hashing and hex steps.
 */
package com.valletro.android;

import com.encrypt.blowfish.BinConverter;
import com.encrypt.blowfish.BlowfishECB;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GenerateE2Rnd {
	public static final int PIN_VERSION_1 = 1;
	public static final int PIN_VERSION_2 = 2;

	/**
	 * Hashes the string's default-charset bytes and returns the digest as lowercase hex: 40
	 * characters for version 1 (SHA-1) and 64 for version 2 (SHA-256).
	 */
	public static String EncryptToString(String strEncryedProtectionItem, int iPinVersion) {

		MessageDigest sha = null;
		byte[] data = strEncryedProtectionItem.getBytes();
		String eHEXPassword = null;
		try {
			switch (iPinVersion) {
			case PIN_VERSION_1:
				sha = MessageDigest.getInstance("SHA-1");
				break;
			case PIN_VERSION_2:
				sha = MessageDigest.getInstance("SHA-256");
				break;
			}
			sha.update(data);
			eHEXPassword = bytes2Hex(sha.digest());
		} catch (NoSuchAlgorithmException e) {
		}

		return eHEXPassword;

	}

	public static byte[] EncryptToByte(byte[] inBuffer, int iPinVersion) {
		MessageDigest sha = null;
		byte[] outDigest = null;
		try {
			switch (iPinVersion) {
			case PIN_VERSION_1:
				sha = MessageDigest.getInstance("SHA-1");
				break;
			case PIN_VERSION_2:
				sha = MessageDigest.getInstance("SHA-256");
				break;
			}

			sha.update(inBuffer);
			outDigest = sha.digest();

		} catch (NoSuchAlgorithmException e) {
		}
		return outDigest;
	}

	/**
	 * Each byte is masked with 0xFF to drop sign extension, then padded to two digits; for
	 * example, byte -1 gives "ff" and byte 10 gives "a", padded to "0a".
	 */
	public static String bytes2Hex(byte[] bts) {
		String des = "";
		String tmp = null;
		for (int i = 0; i < bts.length; i++) {
			tmp = (Integer.toHexString(bts[i] & 0xFF));
			if (tmp.length() == 1) {
				des += "0";
			}
			des += tmp;
		}
		return des;
	}

	public static String Generate_e2Rnd(String strProtectionItem, String eSESS, String eRND, int nPINVersion) {
		String result = "";

		String eHEXPassword = EncryptToString(strProtectionItem, nPINVersion);
		
		// The hex digest is halved back into raw bytes, 20 for SHA-1 or 32 for SHA-256, and these
		// serve as the first Blowfish key.
		byte[] ebytePwd = new byte[eHEXPassword.length()/2];
		BinConverter.BinHexToBytes(eHEXPassword, ebytePwd, 0, 0, ebytePwd.length);
		
		// Blowfish works on 8-byte blocks, so only the first 16 hex characters of eSESS and eRND
		// are converted.
		byte[] ebyteSESS = new byte[8];
		byte[] ebyteRND = new byte[8];
		
		// convert to byte from hex
		BinConverter.BinHexToBytes(eSESS, ebyteSESS, 0, 0, ebyteSESS.length);
		BinConverter.BinHexToBytes(eRND, ebyteRND, 0, 0, ebyteRND.length);
		
		//decrypt eRND, SESS to get pRND,pSESS
		byte[] pbyteRND = new byte[ebyteRND.length];
		byte[] pbyteSESS = new byte[ebyteSESS.length];

		BlowfishECB BFDecrypt = new BlowfishECB(ebytePwd);
		BFDecrypt.decrypt(ebyteRND, pbyteRND);
		BFDecrypt.decrypt(ebyteSESS, pbyteSESS);
		
		//return a hash value of pSESS
		byte[] SHAedSESS = EncryptToByte(pbyteSESS, PIN_VERSION_2);
		
		//encrypt plain rnd result with data be 256bit hashed pSESS
		byte[] ebyte2Rnd = new byte[pbyteRND.length];
		
		BlowfishECB EncryptBF = new BlowfishECB(SHAedSESS);
		EncryptBF.encrypt(pbyteRND, ebyte2Rnd);
		
		//set result
		result = BinConverter.BytesToBinHex(ebyte2Rnd, 0, ebyte2Rnd.length);
		return result;
	}

	public static void main(String[] args) {
		String strEncryedProtectionItem = "pass";
		
		//example that use to check lib
		String eSESS = "f27edf5a1402df73";
		String eRND = "0657224c61f986eb";
		int nPINVersion = PIN_VERSION_2;
		String e2Rnd = Generate_e2Rnd(strEncryedProtectionItem, eSESS, eRND, nPINVersion);
		System.out.println(e2Rnd);
	}
}
