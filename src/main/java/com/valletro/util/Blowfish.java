/*
 * Blowfish ECB encryption and decryption of byte arrays with a caller-supplied key, plus hex
 * string conversion; each call builds a fresh cipher from the key.
 */
package com.valletro.util;

import com.encrypt.blowfish.BlowfishECB;

import java.nio.ByteBuffer;

public class Blowfish {

  public static BlowfishECB blowFish;

  public static byte[] encryptBytes(byte[] key, byte[] data) {
    BlowfishECB blowFish;
    blowFish = new BlowfishECB(key);
    return encryptBytes(blowFish, data);
  }

  private static byte[] encryptBytes(BlowfishECB blowFish, byte[] data) {
    // Pads to a multiple of the 8-byte block with zero bytes from the freshly allocated buffer.
    // For example, 13 bytes give nMod 5 and length 16, while 16 bytes stay 16. Decryption does not
    // strip this padding.
    int nByte = 16;
    int iBlockSize = nByte / 2;
    int nMod = data.length % iBlockSize;
    int length;
    if (nMod == 0) {
      length = data.length;
    } else {
      length = ((data.length - nMod) + iBlockSize);
    }

    ByteBuffer buf = ByteBuffer.allocate(length);
    buf.put(data);
    buf.flip();
    // array() returns the whole padded backing array regardless of flip().
    byte[] nbyte = buf.array();
    byte encrypted_data[] = new byte[length];
    blowFish.encrypt(nbyte, encrypted_data);

    return encrypted_data;
  }

  public static byte[] decryptBytes(byte[] key, byte[] data) {
    BlowfishECB blowFish;
    blowFish = new BlowfishECB(key);
    return decryptBytes(blowFish, data);
  }

  private static byte[] decryptBytes(BlowfishECB blowFish, byte[] data) {
    int blocksize = 8;
    // Input must be a whole number of 8-byte blocks; otherwise IllegalArgumentException is thrown.
    if (data.length % blocksize > 0) {
      throw new IllegalArgumentException("cannot decrypt, data not in multiple of block size");
    }
    byte decrypted_data[] = new byte[data.length];
    blowFish.decrypt(data, decrypted_data);
    return decrypted_data;
  }

  /**
   * Decode a HEX string to byte array
   */
  public static byte[] HexString2Bytes(String src) {
    return Hex.decodeHex(src.toCharArray());
  }

  /**
   * Encode byte array as HEX string
   */
  public static String bytes2HexString(byte[] b) {
    return new String(Hex.encodeHex(b, false));
  }
}
