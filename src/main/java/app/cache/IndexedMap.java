/*
 * Indexes LinkedMap entries by key in a HashMap for constant-time lookup; put only inserts new
 * keys and otherwise returns the existing value.
 */
package app.cache;

import java.util.HashMap;

public class IndexedMap<K,V> extends LinkedMap<K,V> {
    public HashMap<K,Entry<K,V>> index = new HashMap<K,Entry<K,V>>();
    @Override
    public Entry<K,V> find(K key){
        return index.get(key);
    }
    public boolean contains(K key){
        return index.containsKey(key);
    }
    @Override
    public V remove(K key){
        // super.remove locates the entry through the overridden find, so the index entry may be
        // cleared only afterwards.
        V value = super.remove(key);
        index.remove(key);
        return value;
    }
    public V put(K key, V value){
        Entry<K,V> v = index.get(key);
        if(v != null){
            return v.value;
        }
        index.put(key, append(key, value));
        return null;
    }
}
