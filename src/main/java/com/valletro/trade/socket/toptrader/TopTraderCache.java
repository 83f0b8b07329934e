package com.valletro.trade.socket.toptrader;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.impl.DefaultTradeModelFactory;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The class <code>TopTraderCache</code> represents the cache manager. It stores
 * the recent responses if a response as a parameter is needed to form
 * arequest.<br>
 *
 */
public class TopTraderCache {

    /**
     * Outer key is the trade message ID and inner key an ID within that type. getCache(short)
     * stores under "0".
     */
    private final Map<Short, Map<CharSequence, ITradeBaseModel>> m_hModel;

    public TopTraderCache() {
        m_hModel = new ConcurrentHashMap<>();
    }

    /**
     * This method retrieves the cache for a particular message type ID.
     *
     * @param bTradeMSGID Trade message ID
     * @return the response to a particular type of request
     */
    ITradeBaseModel getCache(short bTradeMSGID) {
        return getCache(bTradeMSGID, "0");
    }

    /**
     * This method retrieves the cache for a particular ID and message type.
     *
     * @param bTradeMSGID Trade message ID
     * @param sID ID defined
     * @return the response to a particular type of request
     */
    ITradeBaseModel getCache(short bTradeMSGID, String sID) {
        // The check and the create run under one lock, so concurrent callers for the same type and
        // ID receive one shared model, not two.
        synchronized (this) {
            Map<CharSequence, ITradeBaseModel> hMap = m_hModel.get(bTradeMSGID);

            if (hMap == null) {
                hMap = new ConcurrentHashMap<>();
                m_hModel.put(bTradeMSGID, hMap);
            }

            ITradeBaseModel oMdl = hMap.get(sID);

            if (oMdl == null) {
                // A missing entry gets a new factory model, which is stored so repeat lookups
                // return the same object.
                oMdl = createModel(bTradeMSGID);
                hMap.put(sID, oMdl);
            }

            return oMdl;
        }
    }

    /**
     * This method retrieves the caches for a particular message type.
     *
     * @param bTradeMSGID Trade message ID
     * @return the responses to a particular type of request
     */
    Iterator<ITradeBaseModel> getCaches(short bTradeMSGID) {
        synchronized (this) {
            Map<CharSequence, ITradeBaseModel> hMap = m_hModel.get(bTradeMSGID);

            if (hMap == null) {
                return Collections.<ITradeBaseModel>emptyList().iterator();
            } else {
                // This hands back a live iterator over the inner map. It is read outside the lock
                // and may see later changes, including a clear.
                return hMap.values().iterator();
            }
        }
    }

    /**
     * This method checks if the cache contains a particular ID value.
     *
     * @param bTradeMSGID Trade message ID
     * @param sID any 'ID' defined
     * @return the response to a particular type of request
     */
    ITradeBaseModel contain(short bTradeMSGID, String sID) {
        synchronized (this) {
            Map<CharSequence, ITradeBaseModel> hMap = m_hModel.get(bTradeMSGID);

            // This returns null for an unknown type or ID and, unlike getCache, adds nothing to
            // the cache.
            return hMap == null ? null : hMap.get(sID);
        }
    }

    /**
     * Creates the model by a trade message ID.
     *
     * @param bTradeMSGID the trade message ID
     * @return the model
     */
    public ITradeBaseModel createModel(short bTradeMSGID) {
        return DefaultTradeModelFactory.getInstance().createModel(bTradeMSGID);
    }

    /**
     * Release all caches
     *
     */
    public void releaseCaches() {
        // This runs without the lock. Callers keep any models they already hold, and later
        // getCache calls create new ones.
        m_hModel.clear();
    }

}
