package com.valletro.util;

import com.valletro.lang.ResourceConsuming;

/**
 * IArrayPool
 *
 * @param <T> The the element/object that managed by this pool.
 */
public interface IArrayPool<T> extends ResourceConsuming {

  /**
   * Acquires the instance.<br>
   * It will create instance if it is empty.
   */
  public T acquire(int iSize, boolean bCreate);

  public int getSize();

  public int getNumberOfIdle();

  public int getNumberOfAcquire();

  public int getTotalByteUsed();

  /**
   * Creates instance of pool element when necessary.<br>
   * It will be invoked by <code>acquire()</code> when the pool create the object.
   */
  public T[] create(int iSize);

  /**
   * Resets the value before put back into the pool so that the object will be ready for the next thread uses it.
   *
   * @return The false value will cause the pool DOES NOT put back the instance into pool.
   */
  public boolean release(T oObject);

}
