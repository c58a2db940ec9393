/*
 * Singleton, process-wide key/value store for arbitrary objects, offering store, fetch, a presence
 * check and single-key removal over one Hashtable.
 */
package com.obrelia.moneynetwork.cache;

import java.io.Serializable;
import java.util.Hashtable;

public class ObjectCache implements Serializable {
		
	private static final long serialVersionUID = -34864179909643238L;

	private static ObjectCache _object_cache = null;

    private final Hashtable<String, Object> _hashtable = new Hashtable<String, Object>();
            
    private ObjectCache() {
    }
    
    /**
     * Created lazily. destroy only drops the static reference, so a later getInstance starts empty
     * while callers holding the old instance still see its entries.
     */
    public static ObjectCache getInstance() {
            if (_object_cache == null) {
                    _object_cache = new ObjectCache();
            }
            return _object_cache;
    }
    
    public void store(String key, Object value) {
            _hashtable.put(key, value);
    }
        
    /**
     * Because Hashtable rejects null values, a null result always means the key is absent. A null
     * key or value throws NullPointerException.
     */
    public Object fetch(String key) {
            Object value = null;
            if (_hashtable.containsKey(key)) {
                    value = _hashtable.get(key);
            }
            return value;
    }
    
    /**
     * Returns TRUE only when the key was present and removed, and FALSE when there was nothing to
     * remove.
     */
    public Boolean purge(final String key) {
        Boolean result = Boolean.FALSE;
        if (_hashtable.containsKey(key)) {
            _hashtable.remove(key);
            result = Boolean.TRUE;
        }
        return result;
    }
    
    public Boolean hasKey(final String key) {
        Boolean result = Boolean.FALSE;
        if (_hashtable.containsKey(key)) {
            result = Boolean.TRUE;
        }
        return result;
    }
    
    public void clear() {
            if (_hashtable != null) {
                    _hashtable.clear();
            }
    }
    
    public static void destroy() {
            if (_object_cache != null) {
                    _object_cache = null;
            }
    }

    public Object clone() throws CloneNotSupportedException {
            throw new CloneNotSupportedException("am a singleton!");
    }
}
