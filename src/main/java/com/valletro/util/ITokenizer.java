package com.valletro.util;

public interface ITokenizer {

  /**
   * Returns the next token from this string tokenizer.<br>
   * If no delimeter specified when <code>setSource()</code> is invoked, then this will use the default delimiter ','
   */
  public String nextToken();

  public float nextToken2F();

  public int nextToken2I();

  public long nextToken2L();

  public double nextToken2D();

  /**
   * Skips the next token; i.e. prevent this token be returned in the next <code>nextToken()</code> call.<br>
   * This method is faster than <code>nextToken()</code> cause it do not return the token. This method can be used as
   * to change the sequence of unsure token. If the skip amount is unknown or beyond the boundary of the source, then
   * the skipping will be abort immediately.<br>
   * For example, the source string is "abcdef", if <code>nextToken(void)</code> is invoked, it will return "a", the
   * next invocation will return "b" ... If <code>skipToken(n)</code> is invoked, it will result in: <br>
   * skipToken(1), "a" is skipped; e.g. nextToken(void) will next return "b" instead of "a" <br>
   * skipToken(3), "a", "b", "c" are skipped; e.g. nextToken(void) will next return "d" instead of "a" <br>
   * skipToken(7), "a", "b", "c", "d", "e", "f" is skipped; e.g. nextToken(void) will not be affected and always
   * returns EMPTY_STRING.<br>
   *
   * @param n, the number of token to be skipping, which accept any int value.
   * @return remain, the remaining token to skip in the next <code>nextToken()</code> call in order to skip all tokens.
   */
  public int skipToken(int n);

  /**
   * Skips the next token; i.e. avoid this token return in the next <code>nextToken()</code> call.<br>
   * This method is faster than <code>nextToken()</code> cause it do not return the token. This method can be used as to
   * change the order of unsure token; alternative if token count > 1 - use <code>skipToken(n)</code>.
   *
   * @see #skipToken(int)
   */
  public boolean skipToken();

  /**
   * Check if there are more elements.
   */
  public boolean hasMoreElements();

  /**
   * Check if there are more tokens.
   */
  public boolean hasMoreTokens();

  /**
   * Returns the next token.
   */
  public Object nextElement();
}
