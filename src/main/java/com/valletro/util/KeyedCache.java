/*
 * Lazily creates and keeps one value per key in a concurrent map, building each through
 * createCache on its first acquire.
 */
package com.valletro.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * This acts as a skeletal implementation of {@link IKeyedCache}
 *
 */
public abstract class KeyedCache<T> implements IKeyedCache<T> {

  private ConcurrentHashMap<Object, T> m_hBackedCache = new ConcurrentHashMap<Object, T>(1);

  @Override
  public synchronized T acquire(Object oKey) {
    T oCache = m_hBackedCache.get(oKey);
    if (oCache == null) {
      oCache = createCache(oKey);
      m_hBackedCache.put(oKey, oCache);
      if (IKeyedCache.LOG_ACCESS_CACHE) {
        System.out.printf("Create new cache for index %s\n", oKey);
      }
    } else if (IKeyedCache.LOG_ACCESS_CACHE) {
      System.out.printf("Use cache for index %s\n", oKey);
    }
    return oCache;
  }

  @Override
  public void invalidate() {
    if (m_hBackedCache != null) {
      m_hBackedCache.clear();
    }
  }

  @Override
  public void clearResource() {
    // After this the map is null, so a later invalidate's null check makes it do nothing.
    invalidate();
    m_hBackedCache = null;
  }

}
