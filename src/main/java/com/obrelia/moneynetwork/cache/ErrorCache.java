/*
 * Process-wide singleton map from error keys to cached objects, filled by the bootstrap loader and
 * read through fetch.
 */
package com.obrelia.moneynetwork.cache;

import java.util.Hashtable;

public class ErrorCache {

    private static ErrorCache _error_cache = null;

    private final Hashtable<String, Object> _hashtable = new Hashtable<String, Object>();

    private ErrorCache() {
    }

    /**
     * Created lazily on first call. After destroy, the next call builds a new, empty instance,
     * while earlier references keep the old one.
     */
    public static ErrorCache getInstance() {
        if (_error_cache == null) {
            _error_cache = new ErrorCache();
        }
        return _error_cache;
    }

    public void store(String key, Object value) {
        _hashtable.put(key, value);
    }

    /**
     * Returns null for an absent key. A null key makes Hashtable throw NullPointerException.
     */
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

    public static void destroy() {
        if (_error_cache != null) {
            _error_cache = null;
        }
    }

    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException("am a singleton!");
    }
}
