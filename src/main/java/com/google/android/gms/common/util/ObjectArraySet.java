/*
 * A set backed by an ArrayMap whose key and value are the same element, so membership, removal and
 * iteration all go through the map's keys.
 */
package com.google.android.gms.common.util;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;

public class ObjectArraySet<E> extends AbstractSet<E> {

    /**
     * Each element is stored as both key and value.
     */
    private final ArrayMap<E, E> map;

    public boolean addAllFromSet(ObjectArraySet<? extends E> other) {
        // Size before adding, used to tell whether anything new arrived. If this set holds 2 and
        // the other holds 3 with 1 shared, the size ends at 4, which is more than 2, so the result
        // is true.
        int offset = size();
        
        SimpleArrayMap map = this.map;
        SimpleArrayMap otherMap = other.map;
        int N = otherMap.size();
        // Capacity is reserved for the worst case of no overlap.
        map.ensureCapacity(map.size() + N);
        // When this set is empty, the other map's entries can be copied in bulk with putAll.
        // They are already sorted by hash and hold no duplicates.
        if (map.size() == 0) {
            if (N > 0) {
                map.putAll(otherMap);
            }
        } else {
            for (int i=0; i<N; i++) {
                map.put(otherMap.keyAt(i), otherMap.valueAt(i));
            }
        }
        
        if (size() > offset) {
            return true;
        }
        
        return false;
    }

    public ObjectArraySet() {
        map = new ArrayMap<E, E>();
    }

    public ObjectArraySet(int minCapacity) {
        map = new ArrayMap<E, E>(minCapacity);
    }

    public ObjectArraySet(Collection<E> collection) {
        this(collection.size());
        // Capacity is preset to the collection's size before adding.
        addAll(collection);
    }

    @Override
    public boolean add(E object) {
        if (map.containsKey(object)) {
            return false;
        }

        map.put(object, object);
        return true;
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        // Another ObjectArraySet takes the map-to-map path; any other collection goes through
        // AbstractSet's element-by-element add.
        if (collection instanceof ObjectArraySet) {
            return addAllFromSet((ObjectArraySet<? extends E>) collection);
        } else {
            return super.addAll(collection);
        }
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public boolean contains(Object object) {
        return map.containsKey(object);
    }

    @Override
    public Iterator<E> iterator() {
        return map.keySet().iterator();
    }

    @Override
    public boolean remove(Object object) {
        // The membership check lets the return value report whether the element was present.
        if (!map.containsKey(object)) {
            return false;
        }
        map.remove(object);
        return true;
    }

    @Override
    public int size() {
        return map.size();
    }
}
