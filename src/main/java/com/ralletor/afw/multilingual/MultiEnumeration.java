package com.ralletor.afw.multilingual;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * This class is a way to port the common HashTable structure to a support Bundle hierarchy.
 */
public class MultiEnumeration<E> implements Enumeration {
    /**
     * The enumerations over which this enumeration iterates.
     */
    private final Enumeration<String>[] enums;

    /**
     * The index of the enumeration from which the next element will be grabbed.
     */
    private int currentEnum = 0;

    /**
     * Creates an enumeration over the given enumerations, skipping null and duplicate entries.
     */
    public MultiEnumeration(Enumeration<String>[] enums) {
        // enums itself must not be null. contains compares with equals, so unless equals is
        // overridden, only the same enumeration object counts as a duplicate.
        List<Enumeration<String>> enu = new ArrayList<Enumeration<String>>(enums.length);
        for (Enumeration<String> e : enums) {
            if ((e != null) && (!enu.contains(e)))
                enu.add(e);
        }
        this.enums = enu.toArray(new Enumeration[enu.size()]);
    }

    public boolean hasMoreElements() {
        if (this.currentEnum >= this.enums.length)
            return false;

        // This skips exhausted enumerations and leaves currentEnum on the first one that still has
        // elements. It never moves back to an earlier one.
        boolean hasMore = this.enums[this.currentEnum].hasMoreElements();
        while ((!hasMore) && (this.currentEnum < this.enums.length - 1)) {
            this.currentEnum++;
            hasMore = this.enums[this.currentEnum].hasMoreElements();
        }
        return hasMore;
    }

    public Object nextElement() {
        // The order matters: this call advances currentEnum, and the next line reads from that
        // enumeration.
        if (!hasMoreElements())
            throw new NoSuchElementException();

        // Because hasMoreElements was called immediately before,
        // I assume that I can return the value that it determined
        return this.enums[this.currentEnum].nextElement();
    }
}
