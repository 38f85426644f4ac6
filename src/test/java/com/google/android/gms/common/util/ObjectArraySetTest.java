/*
 * Checks ObjectArraySet against the Set contract: duplicates collapse, and add, remove and addAll
 * report whether the set changed.
 */
package com.google.android.gms.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObjectArraySetTest {
    @Test
    public void setRules() {
        // The repeated "a" is kept once, so three inputs give size 2.
        ObjectArraySet<String> set = new ObjectArraySet<String>(Arrays.asList("a", "b", "a"));
        assertEquals(2, set.size());
        assertTrue(set.add("c"));
        assertFalse(set.add("c"));
        assertTrue(set.contains("b"));
        assertTrue(set.remove("b"));
        assertFalse(set.remove("b"));
        assertFalse(set.contains("b"));
        // Copying both sides into a HashSet compares contents without depending on the set's
        // order.
        assertEquals(new HashSet<String>(Arrays.asList("a", "c")), new HashSet<String>(set));
        set.clear();
        assertEquals(0, set.size());
        assertFalse(set.iterator().hasNext());
    }

    @Test
    public void addAllFromSetsInBulkOrOneByOne() {
        ObjectArraySet<String> other = new ObjectArraySet<String>(Arrays.asList("x", "y", "z"));
        ObjectArraySet<String> empty = new ObjectArraySet<String>();
        // True because all three elements are new to the empty set.
        assertTrue(empty.addAll(other));
        assertEquals(3, empty.size());
        assertTrue(empty.containsAll(other));
        assertTrue(empty.add("w"));
        assertFalse(empty.add("x"));
        // Adding an empty set changes nothing, so addAll reports false.
        assertFalse(empty.addAll(new ObjectArraySet<String>()));

        ObjectArraySet<String> some = new ObjectArraySet<String>(Arrays.asList("y", "q"));
        // "y" is already present, so only "x" and "z" are added: 2 + 2 = 4.
        assertTrue(some.addAll(other));
        assertEquals(4, some.size());
        assertFalse(some.addAll(other));

        List<String> list = Arrays.asList("q", "r");
        // Only "r" is new ("q" is already present), which brings the size to 5 and makes the
        // second call report false.
        assertTrue(some.addAll(list));
        assertFalse(some.addAll(list));
        assertEquals(5, some.size());
    }
}
