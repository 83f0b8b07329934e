package com.valletro.trade.socket.ebroker;

import com.valletro.trade.ITradeBaseModel;
import com.valletro.trade.impl.DefaultTradeModelFactory;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The class <code>EBrokerCache</code> represents the cache manager. It stores
 * the recent responses if a response as a parameter is needed to form
 * arequest.<br>
 *
 */
public class EBrokerCache {

    /**
     * Outer key is the trade message ID and inner key an ID within that type. getCache(short)
     * always uses "0" as the inner key, so single-entry types share one slot.
     */
    private final Map<Short, Map<CharSequence, ITradeBaseModel>> m_hModel;

    public EBrokerCache() {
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
        // The lock makes the lookup-then-create steps one unit, so two callers asking for the same
        // type and ID get the same model. The concurrent maps alone would let both create and
        // store one.
        synchronized (this) {
            Map<CharSequence, ITradeBaseModel> hMap = m_hModel.get(bTradeMSGID);

            if (hMap == null) {
                hMap = new ConcurrentHashMap<>();
                m_hModel.put(bTradeMSGID, hMap);
            }

            ITradeBaseModel oMdl = hMap.get(sID);

            if (oMdl == null) {
                // A miss is filled with a new model from the factory and kept, so later calls for
                // the same type and ID return that instance.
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
                // The iterator is a live view of the inner map and is used after the lock is
                // released, so it can reflect later puts or a clear.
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

            // Unlike getCache, this never creates an entry. The result is null when either the
            // type or the ID is unknown.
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
        // This does not take the lock. Models already handed out stay with their holders, and the
        // next getCache builds fresh ones.
        m_hModel.clear();
    }

}
