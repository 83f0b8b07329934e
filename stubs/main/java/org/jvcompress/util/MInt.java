/*
 * Stand-in for org.jvcompress.util.MInt (jvcompress, not on Maven Central): a mutable int.
 */
package org.jvcompress.util;

public class MInt {

	public int v;

	public MInt() {}
}
