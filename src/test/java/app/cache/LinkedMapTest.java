/*
 * Unit tests for IndexedMap, a linked map kept in insertion order. One test checks that a live
 * iterator keeps working while entries are removed and added under it. The other checks put, find,
 * contains, remove, size, equality and hashing.
 */
package app.cache;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class LinkedMapTest {
    private static IndexedMap<String, Integer> map(String... keys) {
        IndexedMap<String, Integer> map = new IndexedMap<>();
        for (String key : keys) {
            // The value is the first letter's distance from 'a', so "b" gives 1 and "e" gives 4.
            map.put(key, key.charAt(0) - 'a');
        }
        return map;
    }

    private static List<Object> rest(Iterator<Map.Entry<String, Integer>> i) {
        List<Object> keys = new ArrayList<>();
        while (i.hasNext()) {
            keys.add(i.next().getKey());
        }
        return keys;
    }

    @Test
    public void iteratorSurvivesRemoval() {
        IndexedMap<String, Integer> map = map("a", "b", "c", "d");
        Iterator<Map.Entry<String, Integer>> i = map.iterator();
        assertEquals("a", i.next().getKey());
        map.remove("b");
        map.remove("d");
        map.put("e", 4);
        // The iterator, already past "a", yields only "c": "b" and "d" are skipped, and "e", added
        // after, is not reached.
        assertEquals(List.of("c"), rest(i));
        assertEquals("[a=0, c=2, e=4]", map.toString());
        Iterator<Map.Entry<String, Integer>> j = map.iterator();
        map.remove("a");
        map.remove("c");
        map.remove("e");
        // An iterator made before every entry is removed yields nothing, and head and tail both
        // end up null.
        assertFalse(j.hasNext());
        assertNull(map.head);
        assertNull(map.tail);
    }

    @Test
    public void putFindContainsRemove() {
        IndexedMap<String, Integer> map = map("a", "b");
        // put on an existing key returns the old value 1 and keeps it, as find still gives 1 and
        // not 9.
        assertEquals(Integer.valueOf(1), map.put("b", 9));
        assertEquals(Integer.valueOf(1), map.find("b").value);
        assertTrue(map.contains("a"));
        assertEquals(Integer.valueOf(0), map.remove("a"));
        assertFalse(map.contains("a"));
        assertNull(map.find("a"));
        assertNull(map.remove("a"));
        assertEquals(1, map.size);
        // Equality and hash follow content: map("b") holds b=1 like this map, while map("c") or an
        // extra key differ.
        assertEquals(map("b"), map);
        assertEquals(map("b").hashCode(), map.hashCode());
        assertNotEquals(map("b", "c"), map);
        assertNotEquals(map("c"), map);
    }
}
