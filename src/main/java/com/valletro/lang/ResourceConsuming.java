package com.valletro.lang;

/**
 * Something that holds resources it can release on demand.
 */
public interface ResourceConsuming {

	public void clearResource();
}
