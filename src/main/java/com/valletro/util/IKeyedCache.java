package com.valletro.util;

import com.valletro.lang.ResourceConsuming;

public interface IKeyedCache<T> extends ResourceConsuming {

  /** This flag indicates whether users want to print only debug message to stdout every time acquire() is invoked. */
  public static final boolean LOG_ACCESS_CACHE = false;

  /**
   * Acquires cache according to given key.<br>
   * Note that implementation of this method must be synchronized as the caller assume that it is thread-safe.
   * <p>
   * This method will invoke <code>createCache</code> when necessary.
   */
  public T acquire(Object oKey);

  /**
   * Creates a cache for a given key.<br>
   * You should not invoke this method if you want to share the instance.
   */
  public T createCache(Object oKey);

  /**
   * Invalidate this instance.<br>
   * Implementation should drop and release all internal cache object.<br>
   * This class have default implementation that will remove all entry inside the internal hash table, which is useful
   * to garbage the memory and force re-create cache upon next acquire().
   * <p>
   * This method will be invoked at {@link #clearResource()}.
   */
  public void invalidate();

}
