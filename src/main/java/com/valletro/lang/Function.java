package com.valletro.lang;

/**
 * A function from A to R.
 */
public interface Function<A, R> {

	public R apply(A a);
}
