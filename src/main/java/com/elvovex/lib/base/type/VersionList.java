package com.elvovex.lib.base.type;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of version objects.
 */
public class VersionList extends ArrayList<Version> {

    /**
     * Constructs a new, empty version list with an initial capacity of ten.
     */
    public VersionList() {
        // Versions stay in insertion order. Nothing here sorts them or removes duplicates.
        super();
    }
    
    /**
     * Constructs an empty list with the specified initial capacity.
     *
     * @param initialCapacity the initial capacity of the list.
     * @exception IllegalArgumentException if the specified initial capacity is
     *      negative
     */
    public VersionList(int initialCapacity) {
        super(initialCapacity);
    }
    
    /**
     * Constructs a list containing the elements of the specified collection.
     *
     * @param list the collection whose elements are to be placed into this list.
     * @exception NullPointerException if the specified collection is null.
     */
    public VersionList(Collection<? extends Version> list) {
        // Elements are copied in the collection's iteration order.
        super(list);
    }
    
}
