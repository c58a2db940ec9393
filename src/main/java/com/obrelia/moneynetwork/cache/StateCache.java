/*
 * Singleton holding the State entries loaded at startup, keyed by their property names, with a
 * sorted list view of all of them.
 */
package com.obrelia.moneynetwork.cache;

import android.content.Context;

import com.obrelia.moneynetwork.vo.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

public class StateCache {

    private static StateCache _state_cache = null;

    private final Hashtable<String, Object> _hashtable = new Hashtable<String, Object>();
            
    private StateCache() {
    }
    
    public static StateCache getInstance() {
        if (_state_cache == null) {
                _state_cache = new StateCache();
        }
        return _state_cache;
    }
    
    public void store(String key, Object value) {
        _hashtable.put(key, value);
    }
    
    /**
     * Hashtable key order is unspecified, so the list is sorted by State's natural ordering to
     * give a stable order. Every stored value must be a State that is Comparable, or the cast or
     * the sort throws.
     */
    public ArrayList<State> getStateList(Context context) {
        final ArrayList<State> stateList = new ArrayList<State>();
        final Enumeration<String> enumer = _hashtable.keys();
        while (enumer.hasMoreElements()) {
            final String key = enumer.nextElement();
            stateList.add((State)_hashtable.get(key));
        }
        Collections.sort(stateList);
        return stateList;
    }
    
    public Object fetch(String key) {
        Object value = null;
        if (_hashtable.containsKey(key)) {
                value = _hashtable.get(key);
        }
        return value;
    }
    
    public void clear() {
        if (_hashtable != null) {
                _hashtable.clear();
        }
    }

    /**
     * Drops the singleton so the next getInstance builds an empty cache. The old instance's
     * entries are not cleared.
     */
    public static void destroy() {
        if (_state_cache != null) {
                _state_cache = null;
        }
    }

    public Object clone() throws CloneNotSupportedException {
            throw new CloneNotSupportedException("am a singleton!");
    }
}
