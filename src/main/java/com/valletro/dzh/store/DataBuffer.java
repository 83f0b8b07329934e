package com.valletro.dzh.store;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Byte buffer of the legacy Storage records: a byte is one byte; a string is a 2-byte length and
 * its UTF-8 bytes (length -1 for null); a string array is a 2-byte count and its strings; a 2-D
 * array is a 2-byte count of string arrays. Numbers are big-endian when HL is set, else little-endian.
 */
public class DataBuffer {

	private byte[] mData;
	private int mPos;
	private boolean mHL;
	private ByteArrayOutputStream mOut;

	public DataBuffer() {
		mOut = new ByteArrayOutputStream();
	}

	public DataBuffer(byte[] data) {
		mData = data;
	}

	public void setHL(boolean hl) {
		mHL = hl;
	}

	public int getByte() {
		return mData[mPos++];
	}

	private int getShort() {
		int a = mData[mPos++] & 0xff, b = mData[mPos++] & 0xff;
		return (short) (mHL ? (a << 8 | b) : (b << 8 | a));
	}

	private String getString() {
		int len = getShort();
		if (len < 0) {
			return null;
		}
		try {
			String s = new String(mData, mPos, len, "UTF-8");
			mPos += len;
			return s;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public String[] getStrings() {
		String[] s = new String[getShort()];
		for (int i = 0; i < s.length; i++) {
			s[i] = getString();
		}
		return s;
	}

	public String[][] getStrings2() {
		String[][] s = new String[getShort()][];
		for (int i = 0; i < s.length; i++) {
			s[i] = getStrings();
		}
		return s;
	}

	public void putByte(int b) {
		mOut.write(b);
	}

	private void putShort(int v) {
		mOut.write(mHL ? v >> 8 : v);
		mOut.write(mHL ? v : v >> 8);
	}

	private void putString(String s) {
		if (s == null) {
			putShort(-1);
			return;
		}
		try {
			byte[] b = s.getBytes("UTF-8");
			putShort(b.length);
			mOut.write(b, 0, b.length);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public void putStrings(String[] s) {
		int n = s == null ? 0 : s.length;
		putShort(n);
		for (int i = 0; i < n; i++) {
			putString(s[i]);
		}
	}

	public void putStrings2(String[][] s) {
		int n = s == null ? 0 : s.length;
		putShort(n);
		for (int i = 0; i < n; i++) {
			putStrings(s[i]);
		}
	}

	public byte[] getData() {
		return mOut != null ? mOut.toByteArray() : mData;
	}
}
