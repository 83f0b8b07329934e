/*
 * Sets, clears and tests flag bits in an int mask.
 */
package com.valletro.util;

/**
 * A utilities to manipulate bit
 *
 */
public class BitUtilities {

  public static int markBit(int iMasks, int iBit) {
    return iMasks | iBit;
  }

  public static int clearBit(int iMasks, int iBit) {
    return iMasks & (~iBit);
  }

  public static boolean isBitSet(int iMasks, int iBit) {
    // True only when all bits of iBit are set; an iBit of 0 gives true.
    return (iMasks & iBit) == iBit;
  }

}
