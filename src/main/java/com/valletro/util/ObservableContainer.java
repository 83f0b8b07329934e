/*
 * Keeps two ordered, duplicate-free observer lists, normal and final, under one lock and hands out
 * cached array snapshots of them. Adding or removing an observer sets a dirty flag, and a snapshot
 * is rebuilt when that flag is set or none is cached yet. The full snapshot lists normal observers
 * first, then final ones. Subclasses supply the typed array through createSnapshotsArray.
 */
package com.valletro.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ObservableContainer<T> {

  private Object m_oLock = new Object();

  /**
   * Set by any add or successful removal; buildSnapshots reads it to decide whether the cached
   * arrays must be rebuilt.
   */
  private boolean m_bObserverSetDirty = false;

  private T[] m_aFullObserverSnapshot;

  private T[] m_aFinalObserverSnapshot;

  private T[] m_aObserversSnapshot;

  private List<T> m_vObservers;

  private List<T> m_vLastObservers;

  protected boolean m_bNotificationFailFast = false;

  /** Take both normal and final observers. */
  private static final int FULL = 0;
  /** Take only normal observers. */
  private static final int NORMAL = 1;
  /** Take only final observers. */
  private static final int FINAL = 2;

  public ObservableContainer(boolean bFailFastNotification, int iSize) {
    m_bNotificationFailFast = bFailFastNotification;
    // A size of -1 leaves the normal list null; the first addObserver then creates it with
    // capacity 2.
    if (iSize != -1) {
      m_vObservers = new ArrayList<T>(iSize);
    }
  }

  public ObservableContainer() {
    this(false, -1);
  }

  public void addObserver(T oObserver) {
    synchronized (m_oLock) {
      // The helper may return a new list, so its result is stored back into the field.
      m_vObservers = createOrAddObserverTo(m_vObservers, oObserver);
    }
  }

  public void addFinalObserver(T oObserver) {
    synchronized (m_oLock) {
      m_vLastObservers = createOrAddObserverTo(m_vLastObservers, oObserver);
    }
  }

  private List<T> createOrAddObserverTo(List<T> vObserver, T oObserver) {
    // Null observers and observers already present by equals are ignored and leave the dirty flag
    // untouched.
    if (oObserver != null) {
      synchronized (m_oLock) {
        if (vObserver == null) {
          vObserver = new ArrayList<T>(2);
        }
        if (!vObserver.contains(oObserver)) {
          vObserver.add(oObserver);
          m_bObserverSetDirty |= true;
        }
      }
    }
    return vObserver;
  }

  public int countObservers() {
    int iSize = 0;
    synchronized (m_oLock) {
      if (m_vObservers != null) {
        iSize += m_vObservers.size();
      }
      if (m_vLastObservers != null) {
        iSize += m_vLastObservers.size();
      }
      return iSize;
    }
  }

  public Iterator<T> iterator() {
    // Covers normal observers only, and is null until one has been added.
    return m_vObservers == null ? null : m_vObservers.iterator();
  }

  public boolean deleteObserver(T oObserver) {
    boolean bResult;
    if (oObserver != null) {
      if (m_vObservers != null || m_vLastObservers != null) {
        synchronized (m_oLock) {
          bResult = false;
          // The normal list is tried first and the final list is searched only if nothing was
          // removed, so at most one entry is removed.
          if (m_vObservers != null) {
            bResult = m_vObservers.remove(oObserver);
          }
          if (!bResult && m_vLastObservers != null) {
            bResult = m_vLastObservers.remove(oObserver);
          }
          m_bObserverSetDirty |= bResult;
        }
      } else {
        bResult = false;
      }
    } else {
      bResult = false;
    }
    return bResult;
  }

  public T getObserver(int iIdx) {
    // Indexes the normal list only.
    return m_vObservers.get(iIdx);
  }

  public void deleteAllObserver() {
    if (m_vObservers != null) {
      m_vObservers.clear();
    }
    if (m_vLastObservers != null) {
      m_vLastObservers.clear();
    }
    // Dropping the cached arrays makes the next snapshot call rebuild from the now empty lists.
    clearSnapshots();
  }

  public T[] getSnapshots() {
    return buildSnapshots(FULL);
  }

  public T[] getFinalSnapshots() {
    return buildSnapshots(FINAL);
  }

  public T[] getNormalSnapshots() {
    return buildSnapshots(NORMAL);
  }

  /**
   * Returns null when the chosen list or lists were never created. Example: normal [A, B] and
   * final [C] give FULL [A, B, C], NORMAL [A, B] and FINAL [C].
   */
  protected T[] buildSnapshots(int iMode) {
    T[] aoSnapshot = null;
    synchronized (m_oLock) {
      switch (iMode) {
      case FULL:
        if (m_vObservers != null || m_vLastObservers != null) {
          if (m_bObserverSetDirty || m_aFullObserverSnapshot == null) {
            m_aFullObserverSnapshot = buildSnapshots(m_vObservers, m_vLastObservers);
          }
          aoSnapshot = m_aFullObserverSnapshot;
        }
        break;
      case NORMAL:
        if (m_vObservers != null) {
          if (m_bObserverSetDirty || m_aObserversSnapshot == null) {
            m_aObserversSnapshot = buildSnapshots(m_vObservers);
          }
          aoSnapshot = m_aObserversSnapshot;
        }
        break;
      case FINAL:
        if (m_vLastObservers != null) {
          if (m_bObserverSetDirty || m_aFinalObserverSnapshot == null) {
            m_aFinalObserverSnapshot = buildSnapshots(m_vLastObservers);
          }
          aoSnapshot = m_aFinalObserverSnapshot;
        }
      }
    }
    return aoSnapshot;
  }

  protected T[] buildSnapshots(List<T>... avObservers) {
    // The total length is counted first so that one array holds every list.
    int iLen = 0;
    for (List<T> vObserver : avObservers) {
      iLen += vObserver != null ? vObserver.size() : 0;
    }
    T[] aoSnapshot = createSnapshotsArray(iLen);
    T[] aoObserver;
    int iObserverListLen = avObservers.length;
    int iObserverLen;
    int iCount = 0;

    /* Init snapshot. */
    if (iObserverListLen > 0) {
      if (avObservers[0] != null) {
        // The first list is copied with toArray into the full-length array, filling its front in
        // place; later lists are appended at offset iCount with arraycopy. With sizes 2 and 1,
        // indices 0 and 1 come from the first list and index 2 from the second.
        aoSnapshot = avObservers[0].toArray(aoSnapshot);
        iObserverLen = avObservers[0].size();
        iCount += iObserverLen;
      }
    }

    for (int i = 1; i < iObserverListLen; i++) {
      if (avObservers[i] != null) {
        iObserverLen = avObservers[i].size();
        if (iObserverLen != 0) {
          aoObserver = createSnapshotsArray(avObservers[i].size());
          aoObserver = avObservers[i].toArray(aoObserver);
          System.arraycopy(aoObserver, 0, aoSnapshot, iCount, aoObserver.length);
          iCount += iObserverLen;
        }
      }
    }
    return aoSnapshot;
  }

  /**
   * This is for implementation to create array type.<br>
   * Implementation should create array as simple as <code>return new T[iSize];</code>
   */
  protected abstract T[] createSnapshotsArray(int iSize);

  /**
   * Forces the next snapshot request of each kind to rebuild its array.
   */
  protected void clearSnapshots() {
    m_aFinalObserverSnapshot = null;
    m_aFullObserverSnapshot = null;
    m_aObserversSnapshot = null;
  }
}
