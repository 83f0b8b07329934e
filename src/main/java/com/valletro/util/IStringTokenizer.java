package com.valletro.util;

import com.valletro.lang.ResourceConsuming;

/**
 * A string tokenizer that can be reused using <code>setSource()</code>.
 */
public interface IStringTokenizer extends ResourceConsuming, ITokenizer {

  /** The tokenizing order following the SOURCE character ordering. */
  public static final byte TOKENIZE_ORDER_FORWARD = 1;
  /** The tokenizing order according to the reverse SOURCE character ordering. */
  public static final byte TOKENIZE_ORDER_REVERSE = -1;

  /**
   * Sets the SOURCE string and the DEFAULT DELIMITER.
   *
   * @return the SOURCE is set or reset.
   */
  public boolean setSource(String sSource);

  /**
   * Sets the SOURCE string and the DELIMITER.
   *
   * @return the SOURCE is set or reset.
   */
  public boolean setSource(String sSource, String sDelim);

  /**
   * Sets the SOURCE string and the DEFAULT DELIMITER.
   *
   * @return the SOURCE is set or reset.
   */
  public boolean setSource(CharSequence sSource);

  /**
   * Gets the SOURCE string that will be tokenized.
   */
  public String getSource();

  /**
   * Returns the next token from this string tokenizer, using the default delimiter only.<br>
   * If no delimeter specified when <code>setSource()</code> is invoked, then the default delimiter ',' will be used.
   *
   * @see #nextToken()
   */
  @Deprecated
  public String nextToken(String sDelim);

  /**
   * Get the number of token, using the previous delimiter.<br>
   * Not recommended to combine with <code>nextToken(String)</code>
   */
  public int countTokens();

  public byte getTokenizeOrder();

  /**
   * The tokenizing order reference to the SOURCE character ordering.<br>
   * For example, <br>
   * the <code>TOKENIZE_ORDER_FORWARD</code> means the <code>nextToken(*)</code> and <code>skipToken(n)</code> follows
   * the SOURCE character order;<br>
   * the <code>TOKENIZE_ORDER_REVERSE</code> means the <code>nextToken(*)</code> and <code>skipToken(n)</code> will
   * follows the reverse of SOURCE character ordering.
   * <p>
   * For example, <br>
   * Sample source string: "1,2,3,4,a,b,a,4,3,2,1" <br>
   * When order = TOKENIZE_ORDER_FORWARD, invoking <code>nextToken(*)</code> will returns from left to right; i.e.
   * nextToken() will returns "1", the enxt call will returns "2", the next call will return "3" ... <br>
   * Similarly, when order = TOKENIZE_ORDER_REVERSE, invoking <code>nextToken(*)</code> will returns from right to left;
   * i.e. nextToken() will returns "1", the following nextToken() must returns "2", the next call will return "3" ...
   *
   * @param b allowed values are {@link #TOKENIZE_ORDER_FORWARD} and {@link #TOKENIZE_ORDER_REVERSE}
   */
  public boolean setTokenizeOrder(byte b);

}
