/*
 * Keeps key-value pairs in a doubly linked list in insertion order, with linear lookup and
 * iterators that survive removals. Each iterator handed out is registered in a weak map, and
 * remove notifies all of them before unlinking the entry. Appends never check for an existing key,
 * so find and remove act on the first match from the head.
 */
package app.cache;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class LinkedMap<K,V> implements Iterable<Map.Entry<K,V>> {
    /**
     * Immutable pair: setValue always throws, so only the links change; equality and hash use key
     * and value and ignore the links.
     */
    public static class Entry<K,V> implements Map.Entry<K,V> {
        public final K key;
        public final V value;
        public Entry<K,V> prev;
        public Entry<K,V> next;
        public Entry(K key, V value){
            this.key = key;
            this.value = value;
        }
        @Override
        public boolean equals(Object obj)
        {
            if (obj == this) return true;
            if (!(obj instanceof Entry)) return false;
            Entry en = (Entry) obj;
            return key.equals(en.key) && value.equals(en.value);
        }
        @Override
        public K getKey()  {
            return key;
        }
        @Override
        public V getValue()  {
            return value;
        }
        @Override
        public int hashCode() {
            return key.hashCode() ^ value.hashCode();
        }

        @Override
        public V setValue(V v){
            throw new UnsupportedOperationException("An entry modification is not supported");
        }
        @Override
        public String toString() {
            return key + "=" + value;
        }
    }
    /**
     * head and tail are null together exactly when the list is empty.
     */
    public Entry<K,V> head;
    public Entry<K,V> tail;
    public int size = 0;
    /**
     * Returns the first entry from head whose key equals the argument, or null.
     */
    public Entry<K,V> find(K key){
        Entry<K,V> v = head;
        while(v != null && !v.key.equals(key)){
            v = v.next;
        }
        return v;
    }
    public interface EntryRemovalListener<K,V> {
        void onRemoved(Entry<K,V> entry);
    }
    /**
     * Weak keys let a dropped iterator stop receiving callbacks once it is collected; the Boolean
     * value is always false.
     */
    public WeakHashMap<EntryRemovalListener<K,V>, Boolean> iterators = new WeakHashMap<EntryRemovalListener<K,V>, Boolean>();
    /**
     * next is the entry last returned; atStart means none has been returned yet.
     */
    public class ForwardIterator implements Iterator, EntryRemovalListener<K,V> {
        public Entry<K,V> next;
        public boolean atStart = true;
        @Override
        public void onRemoved(Entry<K,V> entry){
            // Runs before unlinking, so next.prev is still valid, and stepping back makes the
            // following next() return the successor. E.g. after B is returned from A,B,C, removing
            // B sets next to A, so next() yields C; with no predecessor it restarts at head.
            if(entry == next){
                next = (atStart = next.prev == null) ? null : next.prev;
            }
        }
        @Override
        public boolean hasNext(){
            return atStart ? head != null : (next != null && next.next != null);
        }
        @Override
        public Object next(){
            if(atStart){
                atStart = false;
                next = head;
            }else{
                next = next != null ? next.next : null;
            }
            return next;
        }
    }
    public ForwardIterator forwardIterator(){
        ForwardIterator ret = new ForwardIterator();
        iterators.put(ret, false);
        return ret;
    }
    public Entry<K,V> append(K key, V value){
        Entry<K,V> entry = new Entry<K,V>(key, value);
        size++;
        if(tail == null){
            head = entry;
            tail = entry;
        }else{
            tail.next = entry;
            entry.prev = tail;
            tail = entry;
        }
        return entry;
    }
    public V remove(K key){
        Entry<K,V> entry = find(key);
        if(entry == null){
            return null;
        }
        size--;
        // Listeners run before rewiring so they can still read the removed entry's prev and next.
        if(!iterators.isEmpty()){
            for(EntryRemovalListener<K,V> i : iterators.keySet()){
                i.onRemoved(entry);
            }
        }
        Entry<K,V> prev = entry.prev;
        if(prev != null){
            prev.next = entry.next;
        }else{
            head = entry.next;
        }
        Entry<K,V> next = entry.next;
        if(next != null){
            next.prev = prev;
        }else{
            tail = prev;
        }
        entry.next = null;
        entry.prev = null;
        return entry.value;
    }
    @Override
    public boolean equals(Object obj) {
        if(obj == this) {
            return true;
        }
        if(!(obj instanceof LinkedMap<?,?>)){
            return false;
        }
        LinkedMap<?,?> other = (LinkedMap<?,?>) obj;
        // After the sizes, entries are compared pairwise in order, so the same pairs reordered are
        // unequal.
        if(size != other.size){
            return false;
        }
        Iterator<Map.Entry<K,V>> i = iterator();
        Iterator<?> o = other.iterator();
        while(i.hasNext()){
            if(!o.hasNext()){
                return false;
            }
            Map.Entry<K,V> a = i.next();
            Object b = o.next();
            if((a == null && b != null) || (a != null && !a.equals(b))){
                return false;
            }
        }
        return !o.hasNext();
    }
    @Override
    public int hashCode() {
        // Summing ignores order: entries hashing to 3 and 5 give 8 in any order.
        int h = 0;
        for(Iterator<Map.Entry<K,V>> i  = iterator(); i.hasNext(); ) {
            h += i.next().hashCode();
        }
        return h;
    }
    /**
     * Walks from current to end inclusive in the direction advance gives; current is what next()
     * returns, and it is null once the walk passes end.
     */
    public static abstract class EntryIterator<K,V> implements Iterator, EntryRemovalListener<K,V> {
        public abstract Entry<K,V> retreat(LinkedMap.Entry<K,V> entry);
        public abstract Entry<K,V> advance(LinkedMap.Entry<K,V> entry);
        public Entry<K,V> current;
        public Entry<K,V> end;
        public EntryIterator(LinkedMap.Entry<K,V> current, LinkedMap.Entry<K,V> end){
            this.end = end;
            this.current = current;
        }
        @Override
        public void onRemoved(Entry<K,V> entry){
            //entry is the only one left
            if(end == entry && current == entry){
                current = end = null;
            }
            //entry is the last?
            if(end == entry){
                // A removed end moves one step back: ascending over A,B,C with end C, removing C
                // makes B the end.
                end = retreat(end);
            }
            if(current == entry){
                // A removed current steps forward; its neighbours are still linked because removal
                // notifies first.
                current = current != end && end != null ? advance(current) : null;
            }
        }
        @Override
        public boolean hasNext() {
            return current != null;
        }
        @Override
        public Object next() {
            Entry<K,V> ret = current;
            // After end is returned, current becomes null, so hasNext turns false.
            current = current != end && end != null ? advance(current) : null;
            return ret;
        }
    }
    public static class AscendingIterator<K,V> extends EntryIterator<K,V>  {
        public AscendingIterator(LinkedMap.Entry<K,V> current, LinkedMap.Entry<K,V> end) {
            super(current, end);
        }
        @Override
        public Entry<K,V> retreat(LinkedMap.Entry<K,V> entry){
            return entry.prev;
        }
        @Override
        public Entry<K,V> advance(LinkedMap.Entry<K,V> entry){
            return entry.next;
        }
    }
    /**
     * Swaps next and prev relative to AscendingIterator to walk toward head.
     */
    public static class DescendingIterator<K,V> extends EntryIterator<K,V> {
        public DescendingIterator(LinkedMap.Entry<K,V> current, LinkedMap.Entry<K,V> end) {
            super(current, end);
        }
        @Override
        public Entry<K,V> retreat(LinkedMap.Entry<K,V> entry){
            return entry.next;
        }
        @Override
        public Entry<K,V> advance(LinkedMap.Entry<K,V> entry){
            return entry.prev;
        }
    }
    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // Walks head to tail and is registered for removal callbacks; an empty list gives hasNext
        // false at once.
        AscendingIterator<K,V> ret = new AscendingIterator<K,V>(head, tail);
        iterators.put(ret, false);
        return ret;
    }
    @Override
    public String toString() {
        // Produces e.g. [a=1, b=2], or [] when empty.
        StringBuilder buffer = new StringBuilder("[");
        for(Iterator<Map.Entry<K, V>> i = iterator(); i.hasNext();){
            Map.Entry<K, V> obj = i.next();
            buffer.append(obj.toString());
            if(i.hasNext()){
                buffer.append(", ");
            }
        }
        return buffer.append("]").toString();
    }
}
